/*
 * Reloads advertising info through its owner and stores the result only when it differs from the
 * info captured at construction.
 */
package app.advertising;

public class InfoRefreshTask extends BackgroundTask {

    public final AdvertisingInfoProvider owner;
    public final AdvertisingInfo info;

    public InfoRefreshTask(AdvertisingInfoProvider owner, AdvertisingInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onRun() {
        final AdvertisingInfo infoToCompare = this.owner.loadAdvertisingInfo();
        // info must be non-null; a null reload never equals it, so null is stored.
        if (!this.info.equals(infoToCompare)) {
            this.owner.storeAdvertisingInfo(infoToCompare);
        }
    }
}
