/*
 * Holds the service, characteristic and descriptor UUIDs used by the BLE code as constants that
 * are built once when the class loads; the static blocks build values that are then thrown away.
 */
package app.ble.callback;

import java.util.UUID;

@SuppressWarnings("all")
public class BleUuids {
    public static final UUID BATTERY_SERVICE = UUID
            .fromString("0000180F-0000-1000-8000-00805F9B34FB");
    public static final UUID DEVICE_INFO_SERVICE = UUID
            .fromString("0000180A-0000-1000-8000-00805F9B34FB");

    // Immediate Alert service, parsed but not kept
    static {
        UUID.fromString("00001802-0000-1000-8000-00805F9B34FB");
    }

    public static final UUID SERIAL_NUMBER_CHARACTERISTIC = UUID
            .fromString("00002A25-0000-1000-8000-00805F9B34FB");

    public static final UUID BATTERY_LEVEL_CHARACTERISTIC = UUID
            .fromString("00002A19-0000-1000-8000-00805F9B34FB");

    // Alert Level characteristic, parsed but not kept
    static {
        UUID.fromString("00002A06-0000-1000-8000-00805F9B34FB");
    }

    /**
     * UUID.fromString ignores case and UUID equality compares numeric value, so mixing uppercase
     * and lowercase literals here has no effect on comparisons; a malformed literal would throw
     * during class initialization and make every access to this class fail.
     */
    public static final UUID PROPRIETARY_SERVICE = UUID.fromString("43BA1A00-4CF5-46D8-A887-A846D9DE712D");

    public static final UUID PROPRIETARY_CHARACTERISTIC = UUID.fromString("43BA4000-4CF5-46D8-A887-A846D9DE712D");

    public static final UUID CLIENT_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // Disconnect alert interval (90 days), boxed but not kept
    static {
        Long.valueOf(60 * 60 * 24 * 90L);
    }

}
