// Stand-in for the toast helper the app calls as f.a.a.e_2 (a Toasty-style helper): b = success toast,
// d = info toast, e = error toast (the boolean is the helper's "with icon" flag). Each gives a plain
// android.widget.Toast for the caller to show.
package f.a.a;

import android.content.Context;
import android.widget.Toast;

public class e_2 {
    public static Toast b(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast d(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast e(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
