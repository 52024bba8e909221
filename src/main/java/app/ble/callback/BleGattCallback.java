/*
 * Receives the GATT events of every link the service opens and takes each link through one chain:
 * connect, discover services, enable seat notifications, read the serial, then read the battery.
 * Known devices are found by MAC through callFindTippy. Their state changes are recorded as events
 * and broadcast to the app. The service's connected-GATT and address collections are changed here:
 * on connect directly, on disconnect through the main handler.
 */
package app.ble.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.galvavel.antiabandon.ble.BackgroundBLEService;
import com.galvavel.antiabandon.model.ConstantManager;
import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Event;
import com.galvavel.antiabandon.model.Tippy;

import app.helper.EventRecorder;

/*
 * The device logic: connection, seat notifications, serial and battery reads of every GATT that
 * the service opens
 */
public class BleGattCallback extends BluetoothGattCallback {
    public final BackgroundBLEService service;

    public BleGattCallback(BackgroundBLEService service) {
        this.service = service;
    }

    /**
     * A connection is tracked and its services discovered. A drop of the link that a known Tippy
     * still holds marks it disconnected and starts the 5 s check that may raise the alarm.
     */
    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
        final String mac = gatt.getDevice().getAddress();
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Added even for an unknown device, because the serial read decides later whether the
            // link is kept.
            BackgroundBLEService.getConnectedGatts(service).add(gatt);
            Tippy tippy = BackgroundBLEService.callFindTippy(service, mac);
            if (tippy != null) {
                tippy.setDisconnected(false);
                // On a reconnect while the alarm is up, ALARM_ENDED is recorded before CONNECTED,
                // so the log shows the alarm ending first.
                if (tippy.isAllarmed()) {
                    record(Event.ALARM_ENDED, tippy);
                }
                record(Event.CONNECTED, tippy);
                BackgroundBLEService.callBroadcastTippyAction(service, "ACTION_START_CONNECTED_MODE", mac);
            }
            // Discovery runs for known and unknown devices alike; onServicesDiscovered continues
            // the chain.
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Handled on the main thread after the caller returns: a disconnection that the
            // service asked for has cleared the Tippy's GATT by then and raises nothing.
            BackgroundBLEService.getMainHandler(service).post(new Runnable() {
                @Override
                public void run() {
                    BackgroundBLEService.getConnectedGatts(service).remove(gatt);
                    BackgroundBLEService.getDeviceAddresses(service).remove(mac);
                    Tippy tippy = BackgroundBLEService.callFindTippy(service, mac);
                    // A stale drop is ignored: if the Tippy now holds another GATT, for example
                    // after a reconnect, the old link must not mark it disconnected.
                    if (tippy == null || tippy.getBtGatt() != gatt) {
                        return;
                    }
                    // The GATT is released, so the next scan result of this device connects again.
                    tippy.setBtGatt(null);
                    // Closing releases the client's GATT resources; a disconnect alone does not.
                    gatt.close();
                    tippy.setDisconnected(true);
                    record(Event.DISCONNECTED, tippy);
                    // Runs on its own thread so the 5 s check does not hold up the main thread;
                    // the task reaches the service through this callback.
                    new Thread(new DiscoveryCheckTask(BleGattCallback.this, tippy)).start();
                }
            });
        }
    }

    /**
     * The seat notifications are enabled first; the serial is read once the descriptor is
     * written, or at once when the device has no seat characteristic.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // A false answer means there was nothing to enable, and only then is the serial read at
        // once.
        if (!BackgroundBLEService.callEnableNotifications(service, gatt)) {
            BackgroundBLEService.callReadDeviceInfo(service, gatt);
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Writes to other descriptors are ignored, so the serial read starts once, after the
        // notification config is written.
        if (BleUuids.CLIENT_CONFIG_DESCRIPTOR.equals(descriptor.getUuid())) {
            BackgroundBLEService.callReadDeviceInfo(service, gatt);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // A failed read or a missing value ends the chain for this link; no retry is made here.
        if (status != BluetoothGatt.GATT_SUCCESS || characteristic.getValue() == null) {
            return;
        }
        String mac = gatt.getDevice().getAddress();
        if (BleUuids.SERIAL_NUMBER_CHARACTERISTIC.equals(characteristic.getUuid())) {
            // Decodes the whole value, from the first byte to the end, as text.
            String serial = characteristic.getStringValue(0);
            if (BackgroundBLEService.callFindTippy(service, mac) == null) {
                // An unknown device is kept only when a serial search asked for its serial
                if (!BackgroundBLEService.isScanRequested(service) || !serial.equals(service.cachedAddress)) {
                    BackgroundBLEService.callDisconnectGatt(service, gatt);
                    return;
                }
                Tippy found = new Tippy();
                found.setMac_address(mac);
                found.setSerial_number(serial);
                found.setBtGatt(gatt);
                // The new device keeps this GATT, so the link stays open for whoever handles the
                // found broadcast.
                DataManager.getinstance().setNewTippy(found);
                BackgroundBLEService.callBroadcastAction(service, "com.b810group.tippy.tippyfound");
                return;
            }
            // The battery is read once the serial read has ended
            BackgroundBLEService.getMainHandler(service).post(new BatteryReadTask(this, gatt));
        } else if (BleUuids.BATTERY_LEVEL_CHARACTERISTIC.equals(characteristic.getUuid())) {
            Tippy tippy = BackgroundBLEService.callFindTippy(service, mac);
            if (tippy == null) {
                return;
            }
            // UINT8 reads the first byte as 0 to 255, so no negative level reaches the check.
            int level = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            tippy.setBatteryLevel(level);
            // Recorded on every read at or below the limit, not only when the level first crosses
            // it.
            if (level <= ConstantManager.CRITIC_BATTERY_LEVEL) {
                record(Event.BATTERY_LOW, tippy);
            }
            BackgroundBLEService.callBroadcastTippyAction(service, "ACTION_BATTERY_READ", mac);
        }
    }

    /**
     * The first byte of the seat notification is the seat state: 1 child on, 0 child off.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (!BleUuids.PROPRIETARY_CHARACTERISTIC.equals(characteristic.getUuid())
                || characteristic.getValue() == null || characteristic.getValue().length == 0) {
            return;
        }
        String mac = gatt.getDevice().getAddress();
        Tippy tippy = BackgroundBLEService.callFindTippy(service, mac);
        // The byte is widened with its sign, so values above 127 turn negative and are rejected
        // with the other unknown states.
        int seat = characteristic.getValue()[0];
        if (tippy == null || (seat != Tippy.STATUS_SEAT_CHILD_ON && seat != Tippy.STATUS_SEAT_CHILD_OFF)) {
            return;
        }
        // An event is recorded only on a change, but the broadcast below goes out on every
        // accepted notification.
        if (tippy.getStatus() != seat) {
            record(seat == Tippy.STATUS_SEAT_CHILD_ON ? Event.CHILD_ON : Event.CHILD_OFF, tippy);
        }
        tippy.setStatus(seat);
        BackgroundBLEService.callBroadcastTippyAction(service, seat == Tippy.STATUS_SEAT_CHILD_ON
                ? "ACTION_START_CONNECTED_SEATED_MODE" : "ACTION_START_NOT_SITTED_MODE", mac);
    }

    private void record(int code, Tippy tippy) {
        // All events of this class go through this call, so they differ only in code and serial;
        // the location is read at the moment of recording.
        EventRecorder.record(BackgroundBLEService.getServiceInstance(service), code, tippy.getSerial_number(),
                service.getLocation(), 0L, "", true);
    }
}
