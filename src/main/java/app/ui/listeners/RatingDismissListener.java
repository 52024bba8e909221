package app.ui.listeners;

import com.galvavel.antiabandon.ui.MainActivity;

public class RatingDismissListener implements b.c.a.i.a_2.d {
    /**
     * The activity argument is not kept; the rating is discarded and the dialog dismissed.
     */
    public RatingDismissListener(MainActivity activity) {
    }

    @Override
    public void a(b.c.a.i dialog, float rating, boolean thanksPopupCanceled) {
        dialog.dismiss();
    }
}
