/*
 * Dispatches control broadcasts sent to the running service by their action string. Scan requests
 * restart or fast-start scanning. Disconnect, remove and alarm actions forward to the service. The
 * stop action tears down scheduling, scanning and connections before stopping the service. Unknown
 * actions and the new-Tippy action are ignored.
 */
package app.ble.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvavel.antiabandon.ble.BackgroundBLEService;
import com.galvavel.antiabandon.model.DataManager;

/*
 * Handles actions broadcast to the running service
 */
@SuppressWarnings("all")
public class ServiceActionReceiver extends BroadcastReceiver {
    public final BackgroundBLEService service;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null)
            return;

        switch (action){
            case "com.b810group.tippy.ble.SEARCH_FOR_KNOWN_DEVICES": {
                service.restartScanning();
                break;
            }
            case "com.b810group.tippy.ble.DISCONNECT_ALL":
                service.disconnectAllTippies();
                break;
            case "com.b810group.tippy.ble.DISCONNECT_ALL_UNKNOW":
                service.disconnectUnknownGatts();
                break;
            case "com.b810group.tippy.ble.SEARCH_SERIAL": {
                // Clearing the address set lets ScanResultCallback connect again to devices it has
                // already seen. The target address is replaced only when the intent has extras, so
                // otherwise the previous cachedAddress remains.
                BackgroundBLEService.getDeviceAddresses(service).clear();
                BackgroundBLEService.getConnectedGatts(service).clear();
                if (intent.getExtras() != null) {
                    service.cachedAddress = intent.getExtras().getString("com.b810group.tippy.ble.MAC_FOR_DEVICE_TO_CONNECT");
                }
                service.startFastScan();
                break;
            }
            case "com.b810group.tippy.ble.REMOVE_TIPPY":
                if (intent.getExtras() != null) {
                    String remoteId = intent.getExtras().getString("com.b810group.tippy.ble.MAC_FOR_DEVICE_TO_REMOVE");
                    // The lookup result is passed on unchanged, including the case where the
                    // address matches no Tippy.
                    BackgroundBLEService.callRemoveTippy(service, BackgroundBLEService.callFindTippy(service, remoteId));
                }
                break;
            /*
             * Stop Service
             */
            case "com.b810group.tippy.ble.STOP_SERVICE":
                // Scheduled checks, polling and scanning are stopped before links are dropped and
                // the shared Tippy list is emptied. stopForeground(true) also removes the
                // service's notification before stopSelf.
                if (BackgroundBLEService.getHandler(service) != null)
                    BackgroundBLEService.getHandler(service).removeCallbacks(BackgroundBLEService.getPeriodicRunnable(service));
                BackgroundBLEService.stopPolling(service);

                BackgroundBLEService.callStopScan(service, false);
                service.disconnectAllTippies();
                DataManager.getinstance().getTippyDataSet().clear();
                service.stopForeground(true);
                service.stopSelf();
                break;
            case "com.b810group.tippy.ble.STOP_ALARM_SMS":
                BackgroundBLEService.stopAlarm(service);
                break;
            // Both alarm-stop actions lead to the same stopAlarm call.
            case "com.b810group.tippy.ble.STOP_ALARM_RINGTONE":
                BackgroundBLEService.stopAlarm(service);
                break;
            case "com.b810group.tippy.ble.SHOW_STOP_SOUND_NOTIFICATION":
                // The action-like string is passed as the notification's first text argument, with
                // an empty second one.
                BackgroundBLEService.callShowServiceNotification(service, "action.notification.play.alarm.sound", "");
                break;
            case "com.b810group.tippy.ble.DATASET_UPDATED":
                service.restartScanning();
                break;
            // This action falls through to default and is ignored.
            case "com.b810group.tippy.ble.START_NOTIFICATION_FOR_NEW_TIPPY":
            default:
                break;
        }
    }

    public ServiceActionReceiver(BackgroundBLEService service) {
        this.service = service;
    }
}
