package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** AlertDialog under its short names, shown with the framework's dialog builder. */
public class d_2 {
    /** The builder: a = its parameters, b = setPositiveButton, c = show. */
    public static class a_2 {
        public final Params a;
        private int positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public a_2(Context context) {
            a = new Params(context);
        }

        public a_2 b(int textId, DialogInterface.OnClickListener listener) {
            positiveText = textId;
            positiveListener = listener;
            return this;
        }

        public AlertDialog c() {
            return new AlertDialog.Builder(a.a).setTitle(a.e).setMessage(a.g)
                    .setPositiveButton(positiveText, positiveListener).show();
        }
    }

    /** The dialog's parameters: a = context, e = title, g = message. */
    public static class Params {
        public final Context a;
        public CharSequence e;
        public CharSequence g;

        Params(Context context) {
            a = context;
        }
    }
}
