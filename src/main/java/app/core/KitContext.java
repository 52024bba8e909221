/*
 * Keeps only the application context, so an Activity passed in is never held.
 */
package app.core;

import android.content.Context;

/**
 * The context that a part of the SDK works in.
 */
public class KitContext {
    private final Context context;

    public KitContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
