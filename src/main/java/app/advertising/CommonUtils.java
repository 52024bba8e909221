/*
 * Static helpers that read app facts from a Context and hash text; the private constructor keeps
 * the class from being instantiated.
 */
package app.advertising;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Facts about the app and a hash.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** The icon that the manifest gives the application. */
    public static int getAppIconResourceId(Context context) {
        return context.getApplicationInfo().icon;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** The SHA-1 of the text, in lower-case hex. */
    public static String hashString(String value) {
        try {
            // UTF-8 is fixed, so the same text hashes alike on every device; a null value throws
            // NullPointerException here.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and prints a negative byte unsigned, so 0x0a
                // gives "0a", -1 gives "ff", and the 20-byte digest always gives 40 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform is required to provide SHA-1, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * What tells this instance of the app from others: its package, version code and first
     * install time.
     */
    public static String getInstanceSource(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.packageName + "/" + info.versionCode + "/" + info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Without package info the result is only the package name, with no version or install
            // time.
            return context.getPackageName();
        }
    }
}
