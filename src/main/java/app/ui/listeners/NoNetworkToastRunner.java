/*
 * Shows the same short "No Network" toast as NoNetworkToastRunnable through TippyActivity's host
 * activity; the two classes behave identically.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.galvavel.antiabandon.ui.TippyActivity;

public class NoNetworkToastRunner implements Runnable {
    public final TippyActivity tippyActivity;

    public NoNetworkToastRunner(TippyActivity activity) {
        tippyActivity = activity;
    }

    public void run() {
        Toast.makeText(TippyActivity.getHostActivity(tippyActivity), "No Network", Toast.LENGTH_SHORT).show();
    }
}
