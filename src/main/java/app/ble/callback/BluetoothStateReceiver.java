/*
 * Turns adapter-state and location-provider broadcasts into calls on the owning
 * BackgroundBLEService. When the adapter turns on, it re-initializes, stops any scan, restarts
 * scanning, updates the notification and records an event. When it turns off, it clears the
 * tracked addresses and GATTs, sets the off flag, schedules ConnectionResetTask and cancels
 * notifications. While turning off, it only stops the scan and flags Bluetooth as off. Location
 * changes are checked in a separate if, so one broadcast can be tested for both actions.
 */
package app.ble.callback;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.ble.BackgroundBLEService;
import com.galvavel.antiabandon.model.Event;

import app.helper.DeviceUtils;
import app.helper.EventRecorder;

import java.util.Timer;

@SuppressWarnings("all")
public class BluetoothStateReceiver extends BroadcastReceiver {
    /**
     * The service every branch drives; it is set once in the constructor and also read by
     * ConnectionResetTask.
     */
    public final BackgroundBLEService service;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null)
            return;

        /*
         * Bluetooth adapter state has changed - reset everything
         */
        if (action.equals(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // An intent without the extra yields ERROR, which falls through to the default case
            // and does nothing.
            final int state = intent.getIntExtra(android.bluetooth.BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    BackgroundBLEService.callInitializeBle(service);

                    /*
                     * Stop scanning
                     */
                    BackgroundBLEService.callStopScan(service, true);

                    // Also stops the platform scan registered with the service's own callback
                    // object, through the default adapter's scanner, which is available here
                    // because the adapter has just reported STATE_ON.
                    BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(BackgroundBLEService.getScanCallback(service));
                    // A pending scan request gets a fast scan; otherwise normal scanning is
                    // restarted.
                    if (BackgroundBLEService.isScanRequested(service)) {
                        service.startFastScan();
                    } else {
                        service.restartScanning();
                    }

                    BackgroundBLEService.callShowServiceNotification(service, service.getString(R.string.service_running), "");
                    EventRecorder.record(BackgroundBLEService.getServiceInstance(service), Event.BLE_ON, "", "", 0L, "", true);

                    break;

                case BluetoothAdapter.STATE_OFF: {
                    /*
                     * Clear devices being handled data
                     * Reset scanning settings
                     */
                    NotificationManager notificationManager;
                    // ScanResultCallback skips devices whose address is in this set, so clearing
                    // it lets every device be connected again once the adapter returns.
                    BackgroundBLEService.getDeviceAddresses(service).clear();
                    BackgroundBLEService.getConnectedGatts(service).clear();
                    // The flag is set before the timer is scheduled; ConnectionResetTask runs
                    // about 1000 ms later on the Timer's thread and resets Tippy data only if the
                    // flag is still set then.
                    BackgroundBLEService.setBluetoothOff(service, true);
                    (new Timer()).schedule(new ConnectionResetTask(this), 1000);

                    BackgroundBLEService.callShowServiceNotification(service, service.getResources().getString(R.string.service_not_available), service.getResources().getString(R.string.bluetooth_is_off));
                    EventRecorder.record(BackgroundBLEService.getServiceInstance(service), Event.BLE_OFF, "", "", 0L, "", true);

                    notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

                    // getSystemService can return null, and the cancel is skipped in that case;
                    // otherwise every notification this app has posted is removed.
                    if (notificationManager != null)
                        notificationManager.cancelAll();
                    break;
                }
                case BluetoothAdapter.STATE_TURNING_OFF:
                    /*
                     * Stop scanning
                     */
                    // Scanning is stopped and its flag cleared while the adapter is still turning
                    // off.
                    BackgroundBLEService.callStopScan(service, false);
                    BackgroundBLEService.setScanning(service, false);
                    // Setting the flag this early also makes DiscoveryCheckTask skip its alarm for
                    // links that drop while the adapter is shutting down.
                    BackgroundBLEService.setBluetoothOff(service, true);
                    break;
                default:
                    break;
            }
        }
        // matches() takes a regex, but the dots also match themselves, so the exact action string
        // still matches.
        if (action.matches("android.location.PROVIDERS_CHANGED")) {
            /*
             * Location has changed
             */
            if (DeviceUtils.isLocationEnabled(BackgroundBLEService.getServiceInstance(service))) {
                // Location state is read from the service at the moment the broadcast arrives, not
                // from the intent.
                EventRecorder.record(BackgroundBLEService.getServiceInstance(service), Event.LOCATION_ON, "", "", 0L, "", true);
            } else {
                EventRecorder.record(BackgroundBLEService.getServiceInstance(service), Event.LOCATION_OFF, "", "", 0L, "", true);
            }
        }
    }

    public BluetoothStateReceiver(BackgroundBLEService service) {
        this.service = service;
    }
}
