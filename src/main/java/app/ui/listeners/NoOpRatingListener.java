package app.ui.listeners;

import com.galvavel.antiabandon.ui.MainActivity;

public class NoOpRatingListener implements b.c.a.i.a_2.a_3 {
    public NoOpRatingListener(MainActivity activity) {
    }

    /**
     * Feedback text is discarded; the activity argument is not kept.
     */
    @Override
    public void O(String feedback) {

    }
}
