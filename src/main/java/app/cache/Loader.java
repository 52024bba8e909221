/*
 * A single-method supplier that takes a Context, so a cache can load its value lazily.
 */
package app.cache;

import android.content.Context;

/**
 * Loads the value that a cache keeps; it must not answer null.
 */
public interface Loader<T> {
    T load(Context context);
}
