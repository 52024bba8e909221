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
        BackgroundBLEService.getTag(service);
        String statusStr = "onScanFailed :: code: " + i;
        BackgroundBLEService.setScanning(service, false);

    }

    /**
     * Connects only to devices advertising the fixed beacon UUID; results are dropped while
     * Bluetooth is disabled or when the device or scan record is missing.
     */
    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        if (!BackgroundBLEService.callIsBluetoothEnabled(service)) {
            BackgroundBLEService.getTag(service);
            return;
        }

        if (result.getDevice() == null) {
            BackgroundBLEService.getTag(service);
            return;
        }
        if (result.getScanRecord() == null) {
            BackgroundBLEService.getTag(service);
            return;
        }

        ScanRecord scanRecord = result.getScanRecord();
        // The string is compared in lowercase because UUID.toString returns lowercase hex.
        if (BeaconParser.parseBeaconUuid(scanRecord.getBytes()) != null &&
                (BeaconParser.parseBeaconUuid(scanRecord.getBytes()).equals("b8104348-494c-4452-454e-205041440007"))) {

            BluetoothDevice device = result.getDevice();
            Tippy tippy = BackgroundBLEService.callFindTippy(service, device.getAddress());
            // A known Tippy needs a connection only while it is active and has no GATT.
            if (tippy != null) {
                if (tippy.active && tippy.btGatt == null) {
                    BackgroundBLEService.getTag(service);
                    String debugStr = "TEST_ASSOCIATION: found device and need to connect: " + device.getAddress()
                            + " :: " + Thread.currentThread().getId();
                    BackgroundBLEService.setConnected(service, true);
                } else {
                    BackgroundBLEService.setConnected(service, false);
                }
            } else {
                // An unknown device is accepted only during a requested scan and only with RSSI
                // strictly above the service threshold.
                if (BackgroundBLEService.isScanRequested(service)) {
                    BackgroundBLEService.getTag(service);
                    String debugStr = "TEST_ASSOCIATION: connect to unknown device: " + result.getDevice()
                            .getAddress() + " with RSSI: " + result.getRssi();
                    if (result.getRssi() > service.rssiThreshold) {
                        BackgroundBLEService.getTag(service);
                        String debugStr2 = "TEST_ASSOCIATION: found near device: " + result.getDevice()
                                .getAddress() + " with RSSI: " + result.getRssi();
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
                BackgroundBLEService.getTag(service);
                String debugStr = "TEST_ASSOCIATION: needToConnectToDevice: " + result.getDevice().getAddress();
                // The address list prevents a second connectGatt for the same device while one
                // attempt is pending.
                if (!BackgroundBLEService.getDeviceAddresses(service).contains(result.getDevice()
                        .getAddress())) {
                    BackgroundBLEService.getTag(service);
                    String debugStr2 = "TEST_ASSOCIATION: needToConnectToDevice: " + result.getDevice()
                            .getAddress() + " - first attempt!";
                    // connectGatt is called with autoConnect false.
                    BluetoothGatt GATT = device.connectGatt(service.getApplicationContext(), false,
                            BackgroundBLEService.getGattCallback(service));
                    // On a null GATT the address is not recorded, so a later scan result can try
                    // again.
                    if (GATT == null) {
                        return;
                    }
                    BackgroundBLEService.getDeviceAddresses(service).add(result.getDevice().getAddress());
                    // Only a known Tippy keeps the GATT; for an unknown device it is tracked by
                    // address only.
                    if (tippy != null) {
                        tippy.btGatt = GATT;
                    }
                } else {
                    BackgroundBLEService.getTag(service);
                    String debugStr2 = "TEST_ASSOCIATION: needToConnectToDevice: " + result.getDevice()
                            .getAddress() + " - connection already in progress";
                }
            }

        }
    }

    public ScanResultCallback(BackgroundBLEService service) {
        this.service = service;
    }
}
