/*
 * Stand-in for Crashlytics (com.crashlytics.android), which no registry serves. A crash-report
 * service is not rebuilt: log() keeps the line in the device log and sends nothing.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public static void log(String message) {
        Log.i("Crashlytics", message);
    }
}
