package app.ui.listeners;

import com.galvavel.antiabandon.ui.MainActivity;

public class RatingCancelListener implements b.c.a.i.a_2.c_2 {
    /**
     * The activity argument is not kept; the rating is discarded and the dialog dismissed.
     */
    public RatingCancelListener(MainActivity activity) {
    }

    @Override
    public void b(b.c.a.i dialog, float rating, boolean commentSkipped) {
        dialog.dismiss();
    }
}
