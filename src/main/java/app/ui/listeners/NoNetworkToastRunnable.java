/*
 * Shows a short "No Network" toast in TippyActivity's host activity; Toast.show needs a thread
 * with a Looper, normally the UI thread.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.galvavel.antiabandon.ui.TippyActivity;

public class NoNetworkToastRunnable implements Runnable {
    public final TippyActivity tippyActivity;

    public NoNetworkToastRunnable(TippyActivity tippyActivity) {
        this.tippyActivity = tippyActivity;
    }

    @Override
    public void run() {
        Toast.makeText(TippyActivity.getHostActivity(tippyActivity), "No Network", Toast.LENGTH_SHORT).show();
    }
}
