/*
 * Immutable pair of an advertising identifier and the limit-ad-tracking flag, with equality and
 * hashing over both fields so two readings can be compared.
 */
package app.advertising;

public class AdvertisingInfo {
    /**
     * 广告标识符
     */
    public final String advertisingId;
    /**
     * 限制广告追踪启用
     */
    public final boolean limitAdTrackingEnabled;

    public AdvertisingInfo(String advertisingId, boolean limitAdTrackingEnabled) {
        this.advertisingId = advertisingId;
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || AdvertisingInfo.class != o.getClass()) {
            return false;
        }

        AdvertisingInfo that = (AdvertisingInfo) o;

        if (limitAdTrackingEnabled != that.limitAdTrackingEnabled) {
            return false;
        }
        // A null id equals only another null id; otherwise String equality decides.
        return advertisingId != null ? advertisingId.equals(that.advertisingId) : that.advertisingId == null;

    }

    @Override
    public int hashCode() {
        int result = advertisingId != null ? advertisingId.hashCode() : 0;
        // Objects that are equal get the same hash; for example, a null id with tracking limited
        // hashes to 31 * 0 + 1 = 1.
        result = 31 * result + (limitAdTrackingEnabled ? 1 : 0);
        return result;
    }
}
