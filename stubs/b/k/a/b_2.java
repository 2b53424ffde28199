package b.k.a;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

/** Stand-in for AndroidX's TreeDocumentFile: a document inside a granted tree. */
public class b_2 extends a_2 {
    public final a_2 parent;
    public Context a_5;
    public Uri b;

    public b_2(a_2 parent, Context context, Uri uri) {
        this.parent = parent;
        this.a_5 = context;
        this.b = uri;
    }

    /** Creates a document in the folder self; its Uri, or null when the provider refuses. */
    public static Uri a(Context context, Uri self, String mimeType, String displayName) {
        try {
            return DocumentsContract.createDocument(context.getContentResolver(), self, mimeType, displayName);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public a_2 a(String displayName) {
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(b, DocumentsContract.getDocumentId(b));
        String[] columns = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME};
        try (Cursor cursor = a_5.getContentResolver().query(children, columns, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (displayName.equals(cursor.getString(1))) {
                    return new b_2(this, a_5, DocumentsContract.buildDocumentUriUsingTree(b, cursor.getString(0)));
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public boolean a() {
        String[] columns = {Document.COLUMN_DOCUMENT_ID};
        try (Cursor cursor = a_5.getContentResolver().query(b, columns, null, null)) {
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Uri b() {
        return b;
    }
}
