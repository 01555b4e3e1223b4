/*
 * Shows a titled message dialog with a single confirm button, callable from any thread.
 */
package jalverel.zhxit.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

public class AlertHelper {
    public static void show(final Activity activity, final String title, final String message) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
                dialog.setTitle(title);
                dialog.setMessage(message);
                // A null listener means the button only dismisses the dialog.
                dialog.setPositiveButton("确定", null);
                dialog.show();
            }
        };
        // The dialog is built on the UI thread: the runnable runs inline when already on the main
        // looper's thread and is posted through runOnUiThread otherwise.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            activity.runOnUiThread(runnable);
        }
    }
}
