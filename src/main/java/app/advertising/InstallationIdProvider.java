/*
 * Returns a random UUID string for this install; the first call creates it and saves it in a
 * private preferences file.
 */
package app.advertising;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id of this installation of the app: made once, kept in the app's preferences.
 */
public class InstallationIdProvider {
    private static final String PREFERENCES = "installation";
    private static final String KEY_ID = "installation_id";

    public synchronized String getInstallationId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk later, but the in-memory preferences hold the id at once, so
            // the next read in this process sees it.
            preferences.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
