/*
 * Every call to advertise reaches each running scan's callback directly as a match, so any
 * ScanFilter or ScanSettings the app passed is ignored, unlike Android's scanner, which delivers
 * only results that pass the filters.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * STAND-IN DEVICE (test scope): a simulated Tippy child-seat sensor, the BLE hardware the app
 * pairs with, which is not rebuilt. It drives Robolectric's Bluetooth shadows so that the app's
 * own scan, GATT and alarm code runs against it: it advertises the iBeacon frame the app accepts,
 * answers a connection with a GATT holding the battery level (0x180F/0x2A19), the device
 * information serial number (0x180A/0x2A25) and the proprietary seat characteristic
 * (43BA1A00/43BA4000, first byte 1 child on, 0 child off), sends seat notifications once the app
 * has enabled them, and drops the link.
 */
public class TippyDevice {
    public static final UUID BEACON_UUID = UUID.fromString("b8104348-494c-4452-454e-205041440007");
    static final UUID BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB");
    static final UUID BATTERY_LEVEL = UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB");
    static final UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB");
    static final UUID SERIAL_NUMBER = UUID.fromString("00002A25-0000-1000-8000-00805F9B34FB");
    static final UUID SEAT_SERVICE = UUID.fromString("43BA1A00-4CF5-46D8-A887-A846D9DE712D");
    static final UUID SEAT = UUID.fromString("43BA4000-4CF5-46D8-A887-A846D9DE712D");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String address;
    public final BluetoothDevice device;
    private final BluetoothGattService[] services;
    private final BluetoothGattCharacteristic seat;
    private BluetoothGatt gatt;

    public TippyDevice(String address, String serialNumber, int batteryLevel, int seatState) {
        this.address = address;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        BluetoothGattService batteryService = service(BATTERY_SERVICE,
                characteristic(BATTERY_LEVEL, new byte[]{(byte) batteryLevel}));
        BluetoothGattService infoService = service(DEVICE_INFO_SERVICE,
                characteristic(SERIAL_NUMBER, serialNumber.getBytes(StandardCharsets.UTF_8)));
        seat = characteristic(SEAT, new byte[]{(byte) seatState});
        BluetoothGattDescriptor config = new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        config.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        seat.addDescriptor(config);
        services = new BluetoothGattService[]{batteryService, infoService, service(SEAT_SERVICE, seat)};
        // A connection attempt is answered after the app's call returns, as a radio would.
        shadowOf(device).setGattConnectionInterceptor(newGatt -> {
            gatt = newGatt;
            for (BluetoothGattService s : services) {
                shadowOf(newGatt).addDiscoverableService(s);
            }
            shadowOf(newGatt).allowCharacteristicNotification(seat);
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(newGatt).notifyConnection(address));
        });
    }

    /** The advertising frame: flags, then manufacturer data holding the iBeacon block. */
    public static byte[] beaconFrame(UUID uuid) {
        ByteBuffer frame = ByteBuffer.allocate(30);
        frame.put(new byte[]{0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x02, 0x15});
        frame.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        frame.put(new byte[]{0x00, 0x01, 0x00, 0x01, (byte) 0xC5});
        return frame.array();
    }

    /** One advertisement heard at the given signal strength by every scan that is running. */
    public void advertise(int rssi) {
        advertise(rssi, beaconFrame(BEACON_UUID));
    }

    public void advertise(int rssi, byte[] frame) {
        // The timestamp comes from System.nanoTime, whereas Android stamps scan results with time
        // since boot from SystemClock.elapsedRealtimeNanos.
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(frame), rssi, System.nanoTime());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** The seat changes; a notification goes out only when the app has enabled it. */
    public void setSeat(int seatState) {
        seat.setValue(new byte[]{(byte) seatState});
        byte[] config = seat.getDescriptor(CLIENT_CONFIG).getValue();
        if (gatt != null && shadowOf(gatt).isConnected()
                && Arrays.equals(config, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            // Only the stored descriptor value is checked, not whether the app called
            // setCharacteristicNotification, without which Android delivers no notification to the
            // callback.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, seat, seat.getValue());
        }
    }

    /** The device goes out of range: the link drops. */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(address);
    }

    public BluetoothGatt gatt() {
        return gatt;
    }

    private static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic characteristic) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic);
        return service;
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(value);
        return characteristic;
    }
}
