/*
 * Sorts the installer package into three sources, each carrying a fixed numeric id.
 */
package app.advertising;

/**
 * Where the app was installed from, told by the installer's package.
 */
public enum InstallerSource {
    /** No installer: put on the device by the developer's tools. */
    DEVELOPER(1),
    /** Installed by another app. */
    USER_SIDELOAD(2),
    /** Installed by the store app. */
    APP_STORE(3);

    public final int id;

    InstallerSource(int id) {
        this.id = id;
    }

    public static InstallerSource fromPackage(String installerPackageName) {
        // Null and empty both mean no installer, matching the "" that IdentifierSource caches when
        // there is none.
        if (installerPackageName == null || installerPackageName.isEmpty()) {
            return DEVELOPER;
        }
        // Only an exact match of the store's package counts as the store; any other non-empty name
        // is a sideload.
        return "com.android.vending".equals(installerPackageName) ? APP_STORE : USER_SIDELOAD;
    }
}
