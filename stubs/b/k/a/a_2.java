package b.k.a;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/** Stand-in for AndroidX's DocumentFile, over DocumentsContract and the content resolver. */
public abstract class a_2 {

    /** The folder at the top of a tree Uri that the document picker returned. */
    public static a_2 a(Context context, Uri treeUri) {
        String id = DocumentsContract.getTreeDocumentId(treeUri);
        return new b_2(null, context, DocumentsContract.buildDocumentUriUsingTree(treeUri, id));
    }

    /** The child with that display name, or null. */
    public abstract a_2 a(String displayName);

    public abstract boolean a();

    public abstract Uri b();
}
