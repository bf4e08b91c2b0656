// Stand-in for the logger that the RTC screens use (not served): A logs, g logs an error, both
// through android.util.Log.
package q.f;

import android.util.Log;

public class c_2 {
    private final String tag;

    c_2(String tag) {
        this.tag = tag;
    }

    public void A(String message) {
        Log.d(tag, message);
    }

    public void g(String message) {
        Log.e(tag, message);
    }
}
