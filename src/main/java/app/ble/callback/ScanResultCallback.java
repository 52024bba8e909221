/*
 * Scan callback that accepts only advertisements whose parsed beacon UUID equals one fixed value.
 * It then uses the service's connected flag as scratch state to decide whether to open a GATT
 * connection. A known Tippy is connected when it is active and has no GATT. An unknown device is
 * connected only while a scan request is pending and its signal beats the service's RSSI
 * threshold. Each address gets at most one connection attempt until the address set is cleared
 * elsewhere.
 */
package app.ble.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.galvavel.antiabandon.ble.BackgroundBLEService;
import com.galvavel.antiabandon.model.Tippy;

import java.util.List;

@SuppressWarnings("all")
public class ScanResultCallback extends ScanCallback {
    public final BackgroundBLEService service;

    @Override
    public void onBatchScanResults(List<ScanResult> list) {
        super.onBatchScanResults(list);
    }

    @Override
    public void onScanFailed(int i) {
        super.onScanFailed(i);
        // Clearing the flag after a failure keeps PeriodicCheckTask from trying to stop a scan
        // that never started.
        BackgroundBLEService.setScanning(service, false);

    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        if (!BackgroundBLEService.callIsBluetoothEnabled(service)) {
            return;
        }

        if (result.getDevice() == null) {
            return;
        }
        if (result.getScanRecord() == null) {
            return;
        }

        ScanRecord scanRecord = result.getScanRecord();
        // The literal must stay lowercase because UUID.toString produces lowercase and
        // String.equals is case-sensitive.
        if (BeaconParser.parseBeaconUuid(scanRecord.getBytes()) != null &&
                (BeaconParser.parseBeaconUuid(scanRecord.getBytes()).equals("b8104348-494c-4452-454e-205041440007"))) {

            BluetoothDevice device = result.getDevice();
            Tippy tippy = BackgroundBLEService.callFindTippy(service, device.getAddress());
            // A known Tippy needs a connection only while it is active and has no GATT.
            if (tippy != null) {
                if (tippy.active && tippy.btGatt == null) {
                    BackgroundBLEService.setConnected(service, true);
                } else {
                    BackgroundBLEService.setConnected(service, false);
                }
            } else {
                if (BackgroundBLEService.isScanRequested(service)) {
                    // The comparison is strict, so with a threshold of -70 a device at -65 is
                    // accepted and one at -70 is rejected.
                    if (result.getRssi() > service.rssiThreshold) {
                        BackgroundBLEService.setConnected(service, true);
                    } else {
                        BackgroundBLEService.setConnected(service, false);
                    }
                } else {
                    BackgroundBLEService.setConnected(service, false);
                }
            }

            // The connection step reads the flag set above through isConnected.
            if (BackgroundBLEService.isConnected(service)) {
                // This set stops a second connectGatt to the same device; BluetoothStateReceiver
                // and the serial-search action clear it.
                if (!BackgroundBLEService.getDeviceAddresses(service).contains(result.getDevice()
                        .getAddress())) {
                    // autoConnect false asks for a direct connection attempt, and all callbacks go
                    // to the service's shared GATT callback.
                    BluetoothGatt gatt = device.connectGatt(service.getApplicationContext(), false,
                            BackgroundBLEService.getGattCallback(service));
                    if (gatt == null) {
                        // Returning before the address is recorded lets the next advertisement
                        // from this device retry the connection.
                        return;
                    }
                    BackgroundBLEService.getDeviceAddresses(service).add(result.getDevice().getAddress());
                    // For an unknown device only the address is recorded; the GATT is not attached
                    // to any Tippy here.
                    if (tippy != null) {
                        tippy.btGatt = gatt;
                    }
                }
            }

        }
    }

    public ScanResultCallback(BackgroundBLEService service) {
        this.service = service;
    }
}
