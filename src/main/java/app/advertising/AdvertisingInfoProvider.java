/*
 * Answers the advertising id and limit-tracking flag from a private preferences file, so most
 * callers don't wait for the fetch. When an id is stored, getAdvertisingInfo returns that info at
 * once and also hands it to an InfoRefreshTask started on a new thread. With nothing stored, it
 * fetches through AdvertisingInfoFetcher on the calling thread and saves the result with
 * storeAdvertisingInfo. The preferences file is the only state these methods share.
 */
package app.advertising;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The advertising info, kept in the app's preferences: the stored info is answered at once and
 * refreshed on a background thread; with none stored it is fetched now.
 */
public class AdvertisingInfoProvider {
    private static final String PREFERENCES = "advertising_info";
    private static final String KEY_ID = "advertising_id";
    private static final String KEY_LIMITED = "limit_ad_tracking_enabled";

    public final Context context;
    private final SharedPreferences preferences;

    public AdvertisingInfoProvider(Context context) {
        // Only the application context is kept, so an Activity passed in is not held for the
        // provider's life.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public AdvertisingInfo getAdvertisingInfo() {
        // Only the id decides whether stored info exists; a missing flag reads as false.
        String id = preferences.getString(KEY_ID, null);
        if (id != null) {
            AdvertisingInfo stored = new AdvertisingInfo(id, preferences.getBoolean(KEY_LIMITED, false));
            new Thread(new InfoRefreshTask(this, stored)).start();
            return stored;
        }
        // With nothing stored, this blocks the calling thread for the whole fetch.
        AdvertisingInfo info = loadAdvertisingInfo();
        storeAdvertisingInfo(info);
        return info;
    }

    public AdvertisingInfo loadAdvertisingInfo() {
        return new AdvertisingInfoFetcher(context).fetchInfo();
    }

    /**
     * Keeps the info; info that is null or has no id clears what was kept.
     */
    public void storeAdvertisingInfo(AdvertisingInfo info) {
        // An empty id counts as none, so it is never stored and the next call fetches again.
        if (info != null && info.advertisingId != null && !info.advertisingId.isEmpty()) {
            preferences.edit().putString(KEY_ID, info.advertisingId)
                    .putBoolean(KEY_LIMITED, info.limitAdTrackingEnabled).apply();
        } else {
            preferences.edit().remove(KEY_ID).remove(KEY_LIMITED).apply();
        }
    }
}
