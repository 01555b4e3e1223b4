/*
 * Shows a Toast from any thread: inline on the main thread, and posted through runOnUiThread from
 * other threads.
 */
package jalverel.zhxit.utility;

import android.app.Activity;
import android.os.Looper;
import android.widget.Toast;

public class ToastHelper {
    public static void show(final Activity activity, final String message, final int duration) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, duration).show();
            }
        };
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            activity.runOnUiThread(runnable);
        }
    }

    public static void show(final Activity activity, final String message) {
        // Convenience overload that uses Toast.LENGTH_SHORT as the duration.
        ToastHelper.show(activity, message, Toast.LENGTH_SHORT);
    }
}
