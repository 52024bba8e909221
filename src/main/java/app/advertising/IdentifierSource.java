/*
 * Gathers device and install identifiers for one app context. The device model and the secure
 * Android id are read on each call. Advertising info comes from an AdvertisingInfoProvider built
 * once in the constructor. The installation id comes from a new InstallationIdProvider on each
 * call. Only the installer package is cached.
 */
package app.advertising;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

import app.cache.ValueCache;

/**
 * The ids and device facts that the settings request carries. The installer's package is read
 * once and kept in a ValueCache ("" when there is none).
 */
public class IdentifierSource {
    public final String appIdentifierId;
    public final boolean collectAdId;
    private final Context context;
    private final AdvertisingInfoProvider advertisingInfoProvider;
    private final ValueCache<String> installerPackageName = new ValueCache<>();

    public IdentifierSource(Context context, boolean collectAdId) {
        this.context = context.getApplicationContext();
        this.appIdentifierId = this.context.getPackageName();
        this.collectAdId = collectAdId;
        this.advertisingInfoProvider = new AdvertisingInfoProvider(this.context);
    }

    /** Manufacturer and model, as "manufacturer/model". */
    public String getDeviceModel() {
        // Each part is stripped of slashes first, so for example manufacturer "A/B" and model "C"
        // give "AB/C", with exactly one slash between the parts.
        return String.format(Locale.US, "%s/%s", sanitizeValue(Build.MANUFACTURER), sanitizeValue(Build.MODEL));
    }

    /** The value without the "/" that separates the parts of a device model. */
    public String sanitizeValue(String value) {
        return value == null ? "" : value.replace("/", "");
    }

    public AdvertisingInfo getAdvertisingInfo() {
        return advertisingInfoProvider.getAdvertisingInfo();
    }

    public String getInstallerPackageName() {
        // The loader runs with the context passed here; a null installer is stored as "" because a
        // Loader must not answer null.
        return installerPackageName.get(context, loaderContext -> {
            String name = loaderContext.getPackageManager().getInstallerPackageName(loaderContext.getPackageName());
            return name == null ? "" : name;
        });
    }

    public String getInstallationId() {
        // A new provider on each call still returns the same id, because the id is read from
        // preferences once it has been written.
        return new InstallationIdProvider().getInstallationId(context);
    }

    public String getAndroidId() {
        // Read fresh on every call from the system's secure settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
