/*
 * Hides MainActivity's loading layout by setting it to GONE, which also frees the space it took in
 * the layout.
 */
package app.ui.listeners;

import android.view.View;

import com.galvavel.antiabandon.ui.MainActivity;

public class MainHideViewRunnable implements Runnable {
    public final MainActivity mainActivity;

    public MainHideViewRunnable(MainActivity activity) {
        mainActivity = activity;
    }

    public void run() {
       MainActivity.getLoadingLayout(mainActivity).setVisibility(View.GONE);
    }
}
