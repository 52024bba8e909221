package app.ui.listeners;

import android.widget.Toast;

import com.galvavel.antiabandon.ui.TippyActivity;

/**
 * Shows a short "No Network" toast, reaching TippyActivity through the tippyActivity field of the
 * ButtonClickListener it was built with.
 */
public class TippyNoNetworkRunnable implements Runnable {
    public final TippyActivity.ButtonClickListener buttonClickListener;


    public TippyNoNetworkRunnable(TippyActivity.ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void run() {
        Toast.makeText(TippyActivity.getHostActivity(buttonClickListener.tippyActivity), "No Network", Toast.LENGTH_SHORT).show();
    }

}
