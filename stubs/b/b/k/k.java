package b.b.k;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/** Stand-in for AppCompat's AlertDialog, over the framework's AlertDialog. */
public class k extends AlertDialog {
    /** The dialog's controller; a(which) gives the button of a shown dialog. */
    public final c_2 d = new c_2();

    public k(Context context) {
        super(context);
    }

    public class c_2 {
        public Button a(int which) {
            return getButton(which);
        }
    }

    /** The settings the builder collects: title, message h, custom view z. */
    public static class b_2 {
        public final Context a;
        public CharSequence title;
        public CharSequence h;
        public int y;
        public View z;
        public boolean E;
        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;

        public b_2(Context context) {
            this.a = context;
        }
    }

    public static class a_2 {
        public final b_2 a;

        public a_2(Context context) {
            a = new b_2(context);
        }

        public a_2 b(int titleId) {
            a.title = a.a.getText(titleId);
            return this;
        }

        public a_2 a(int messageId) {
            a.h = a.a.getText(messageId);
            return this;
        }

        public a_2 b(int textId, DialogInterface.OnClickListener listener) {
            a.positiveText = a.a.getText(textId);
            a.positiveListener = listener;
            return this;
        }

        public a_2 a(int textId, DialogInterface.OnClickListener listener) {
            a.negativeText = a.a.getText(textId);
            a.negativeListener = listener;
            return this;
        }

        /**
         * Only the title, message, custom view and two buttons reach the dialog; y and E are kept
         * but never applied, whereas AppCompat's create applies every builder setting.
         */
        public k a() {
            k dialog = new k(a.a);
            dialog.setTitle(a.title);
            if (a.h != null) {
                dialog.setMessage(a.h);
            }
            if (a.z != null) {
                dialog.setView(a.z);
            }
            if (a.positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, a.positiveText, a.positiveListener);
            }
            if (a.negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, a.negativeText, a.negativeListener);
            }
            return dialog;
        }

        public k b() {
            k dialog = a();
            dialog.show();
            return dialog;
        }
    }
}
