/*
 * Stand-in for Fabric (io.fabric.sdk.android), which no registry serves. with() takes the kits
 * and contacts no server.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        // Kits are neither initialized nor kept, unlike Fabric, which starts each kit it is given.
        return new Fabric();
    }
}
