package G5;

import android.util.Log;

/** A logcat logger under its short name: b = isLoggable, a = log; a_2.b is the installed logger. */
public class b_2 {
    public static final a_2 a = new a_2();

    public boolean b(int priority) {
        return priority >= Log.INFO;
    }

    public void a(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static final class a_2 {
        public static b_2 b = new b_2();
    }
}
