/*
 * Click handler tied to one list row: it keeps the position given at construction and, on click,
 * asks MainActivity to show the GPS dialog for that position.
 */
package app.ui.listeners;

import android.view.View;

import com.galvavel.antiabandon.ui.MainActivity;

public class MainItemClickListener implements View.OnClickListener {
    public final MainActivity mainActivity;
    public final int position;

    public MainItemClickListener(MainActivity activity, int position) {
        mainActivity = activity;
        this.position = position;
    }

    public void onClick(View v) {
       MainActivity.showGpsDialog(mainActivity, position);
    }
}
