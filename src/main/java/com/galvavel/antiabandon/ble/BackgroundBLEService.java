/*
 * Runs a sticky foreground service that scans for BLE advertisements, keeps GATT connections to
 * the devices held in DataManager's tippy dataset, and runs an alarm with ringtone, raised volume,
 * progress timer and an SMS request sent over HTTP. Control comes in through onStartCommand,
 * through local broadcasts handled by ServiceActionReceiver, through adapter and location-provider
 * changes handled by BluetoothStateReceiver, and through ScanResultCallback and BleGattCallback.
 * Those helper classes are handed this instance and reach its state through the public fields and
 * the static accessors at the end. The shared state is the scanning and scanRequested flags, the
 * connectedGatts and deviceAddresses lists, alarmActive, the two Timers and alarmPlayer. onCreate
 * registers receivers and starts the periodic tasks, onStartCommand starts scanning and the
 * location client, and onDestroy undoes both.
 */
package com.galvavel.antiabandon.ble;

import app.animation.AppPreferences;
import app.ble.callback.AlarmProgressTask;
import app.ble.callback.AlarmSmsTask;
import app.ble.callback.BleGattCallback;
import app.ble.callback.BleUuids;
import app.ble.callback.BluetoothStateReceiver;
import app.ble.callback.EventPostTask;
import app.ble.callback.PeriodicCheckTask;
import app.ble.callback.ScanResultCallback;
import app.ble.callback.ServiceActionReceiver;
import app.ble.listener.ResultListener;
import app.helper.DeviceUtils;
import app.helper.EventRecorder;
import app.network.AuthorizedRequest;
import app.network.SmsAlertErrorListener;
import app.network.SmsAlertSuccessListener;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import app.util.ErrorLogger;
import com.galvavel.antiabandon.MyApplication;
import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Event;
import com.galvavel.antiabandon.model.Tippy;
import com.galvavel.antiabandon.ui.MainActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ResultListener's onResult receives the outcome of the SMS request under the code 20. The two
 * Google API interfaces only move locationConnected, which getLocation checks before asking for a
 * fix.
 */
public class BackgroundBLEService extends Service implements ResultListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    public String TAG = BackgroundBLEService.class.getSimpleName();
    public MyApplication application;
    public int rssiThreshold = -90;
    /**
     * Set by startFastScan and cleared by restartScanning. While it is true, restartScanning stops
     * the running scan before starting a new one.
     */
    public boolean scanRequested;
    public boolean bluetoothOff;
    /**
     * Guards startBleScan against starting a second scan. It is set before startScan is called and
     * cleared by stopScan, or when no scanner is available.
     */
    public boolean scanning;
    public int scanMode;
    public Handler mainHandler;
    public ScanCallback scanCallback;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothManager bluetoothManager;

    public Timer alarmTimer;
    public Timer progressTimer; //Progress bar status timer
    /**
     * True from the first startAlarm until stopAlarm. While it is set, later alarms only broadcast
     * the no-dialog action and start no new sound or timers.
     */
    public boolean alarmActive;
    public String cachedAddress;
    public MediaPlayer alarmPlayer;
    /**
     * Stream volume read by setAlarmVolume(true) and written back by setAlarmVolume(false).
     */
    public int savedVolume;
    /**
     * Self reference assigned in onCreate. It is null before onCreate runs, and EventRecorder
     * calls and getServiceInstance read it.
     */
    public BackgroundBLEService service;
    /**
     * Becomes true only in onConnected and false on suspend or failure. While it is false,
     * getLocation answers "nolocation".
     */
    public boolean locationConnected;
    public GoogleApiClient mGoogleApiClient;

    public final BroadcastReceiver actionReceiver = new ServiceActionReceiver(this);
    public final BroadcastReceiver stateReceiver = new BluetoothStateReceiver(this);
    /**
     * Started in onCreate on the first creation of mainHandler. stopPolling removes its pending
     * posts from mainHandler.
     */
    public Runnable pollRunnable = new PeriodicCheckTask(this);
    public Handler handler;
    public Runnable periodicRunnable;
    public boolean connected;
    /**
     * Created once in onStartCommand and then kept. Every gatt in it is disconnected by onDestroy,
     * and disconnectUnknownGatts empties it.
     */
    public ArrayList<BluetoothGatt> connectedGatts;
    /**
     * Replaced by an empty list on every start command, so addresses gathered before a restart are
     * dropped.
     */
    public ArrayList<String> deviceAddresses;
    public final BluetoothGattCallback gattCallback = new BleGattCallback(this);

    /**
     * Most of these values repeat the field initialisers. The two Timers exist from construction,
     * so onDestroy can cancel alarmTimer and stopProgressTimer finds a timer even when no alarm
     * ever ran.
     */
    public BackgroundBLEService() {
        rssiThreshold=-90;
        scanRequested=false;
        bluetoothOff=false;
        scanning=false;
        scanMode = ScanSettings.SCAN_MODE_BALANCED;
        alarmTimer=new Timer();
        progressTimer=new Timer();
        alarmActive=false;
        savedVolume=0;
        locationConnected=false;
    }

    ///
    /// Service lifecycle
    ///
    @Override
    public void onCreate() {
        super.onCreate();
        application = (MyApplication) getApplication();
        service = this;
        // Enters the foreground at once under id 101 with the plain running text. Every later
        // showServiceNotification call reuses id 101 and replaces this notification.
        showServiceNotification(this.getString(R.string.service_running),"");

        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // A system receiver for adapter on/off and location-provider changes. These arrive through
        // the platform and not through LocalBroadcastManager.
        registerReceiver(stateReceiver, filter);

        // Prepara il filtraggio dei comandi broadcast
        final IntentFilter actionFilter = new IntentFilter();
        // The command actions are registered with LocalBroadcastManager, so only broadcasts sent
        // inside this app process reach actionReceiver.
        actionFilter.addAction("com.b810group.tippy.ble.SCAN_FAST");
        actionFilter.addAction("com.b810group.tippy.ble.SEARCH_FOR_KNOWN_DEVICES");
        actionFilter.addAction("com.b810group.tippy.ble.SEARCH_SERIAL");
        actionFilter.addAction("com.b810group.tippy.ble.DISCONNECT_ALL");
        actionFilter.addAction("com.b810group.tippy.ble.DISCONNECT_ALL_UNKNOW");
        actionFilter.addAction("com.b810group.tippy.ble.STOP_SERVICE");
        actionFilter.addAction("com.b810group.tippy.ble.STOP_ALARM_SMS");
        actionFilter.addAction("com.b810group.tippy.ble.STOP_ALARM_RINGTONE");

        actionFilter.addAction("com.b810group.tippy.ble.SHOW_STOP_SOUND_NOTIFICATION");
        actionFilter.addAction("com.b810group.tippy.ble.DATASET_UPDATED");

        actionFilter.addAction("com.b810group.tippy.ble.REMOVE_TIPPY");

        actionFilter.addAction("com.b810group.tippy.ble.START_NOTIFICATION_FOR_NEW_TIPPY");

        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, actionFilter);

        // scanCallback has to exist before any startBleScan call, because it is passed to
        // startScan and stopScan. initializeBle then fills bluetoothAdapter.
        scanCallback = new ScanResultCallback(this);
        initializeBle();

        // mainHandler is made only once. pollRunnable runs right away on the calling thread, and
        // later posts of it go through mainHandler.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
            pollRunnable.run();
        }

        // new Handler() binds to the looper of the calling thread, which is the main thread for
        // onCreate.
        handler = new Handler();
        periodicRunnable = new EventPostTask(this);
        // 600000 ms is 10 minutes before EventPostTask first runs.
        handler.postDelayed(periodicRunnable, 600000);

        // The UI is asked to refresh only when a dataset is already loaded.
        if (null != DataManager.getinstance().getTippyDataSet()) {
            broadcastAction("ACTION_UPDATE_UI_ON_MODEL_CHANGE");
        }
        EventRecorder.record(service,Event.STARTUP,"","",0L,"",true);
    }

    @Override
    public void onDestroy() {
        // Both receivers are unregistered first, so no command or state broadcast starts work
        // while the rest is torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        unregisterReceiver(stateReceiver);
        // Scan, pending tasks, alarm timers, connections and the location client end with the
        // service.
        stopScan(false);
        // removeCallbacks only drops pending posts of periodicRunnable. A run already in progress
        // is not interrupted.
        if (handler != null) handler.removeCallbacks(periodicRunnable);
        stopPolling(this);
        // A cancelled Timer accepts no new tasks. That is why startAlarm builds a new alarmTimer
        // and progressTimer for each alarm.
        alarmTimer.cancel();
        stopProgressTimer();
        // Gatts held by tippies are closed first and their btGatt cleared. Then every gatt still
        // listed in connectedGatts goes through disconnectGatt.
        if (DataManager.getinstance().getTippyDataSet() != null) disconnectAllTippies();
        if (connectedGatts != null) for (BluetoothGatt gatt : connectedGatts) disconnectGatt(gatt);
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The adapter is read again on every start, so bluetoothOff matches the current adapter
        // state before scanning restarts.
        initializeBle();
        // The address list is replaced on every start command. The gatt list is made once, so
        // gatts tracked before stay in connectedGatts.
        deviceAddresses = new ArrayList<>();
        if (connectedGatts == null) connectedGatts = new ArrayList<>();

        // The intent is null when the system recreates this START_STICKY service after killing it,
        // so the action checks are skipped.
        if(intent!=null){
            if(intent.getAction()!=null) {
                // The stop buttons on the foreground notification send these actions back to this
                // service. They are turned into local broadcasts for ServiceActionReceiver.
                if(intent.getAction().equals("action.notification.stopsending")){
                    broadcastAction("com.b810group.tippy.ble.STOP_ALARM_SMS");
                }
                if(intent.getAction().equals("action.notification.stopsound")){
                    broadcastAction("com.b810group.tippy.ble.STOP_ALARM_RINGTONE");
                }
            }
        }

        restartScanning();
        // A new location client is built and connected on every start command, after the previous
        // one is disconnected. locationConnected turns true only in onConnected.
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        locationConnected = false;
        GoogleApiClient.Builder gBuilder = new GoogleApiClient.Builder(this);
        gBuilder.addApi(LocationServices.API);
        gBuilder.addConnectionCallbacks(this);
        gBuilder.addOnConnectionFailedListener(this);
        mGoogleApiClient=gBuilder.build();
        mGoogleApiClient.connect();
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    ///
    /// Initialisation
    ///

    public final boolean initializeBle() {
        // Returns false when no BluetoothManager or adapter exists, leaving bluetoothAdapter null.
        // The manager is cached, but the adapter is fetched again on every call.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager)this.getSystemService(BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        // isBluetoothEnabled asks the default adapter and not the bluetoothAdapter field.
        bluetoothOff=!isBluetoothEnabled();
        return true;
    }

    /**
     * Returns false when the device has no adapter.
     */
    public final boolean isBluetoothEnabled(){
        BluetoothAdapter bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter !=null && bluetoothAdapter.isEnabled();
    }

    ///
    /// Receiver for Activity comm.
    ///
    public final void broadcastTippyAction (final String action, String mac_address) {
        // Only the seven listed actions carry the device address under PARAMS_TIPPY_ADDRESS. Any
        // other action is sent with no extras.
        final Intent intent = new Intent(action);
        switch (action) {
            case "ACTION_START_DISCONNECTED_MODE":
            case "ACTION_START_CONNECTED_MODE":
            case "ACTION_START_ALARM_MODE":
            case "ACTION_START_ALARM_MODE_NO_DIALOG":
            case "ACTION_START_NOT_SITTED_MODE":
            case "ACTION_START_CONNECTED_SEATED_MODE":
            case "ACTION_BATTERY_READ":
                intent.putExtra("PARAMS_TIPPY_ADDRESS", mac_address);
                break;
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public final void broadcastAction (final String action) {
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    ///
    /// Start Scanning
    ///

    public String getLocation() {
        // Returns "latitude,longitude" from the fused provider's last known fix. For example,
        // latitude 45.5 and longitude 9.2 give "45.5,9.2". It returns the marker "nolocation" when
        // the client is not connected, when neither location permission is granted, or when there
        // is no last fix. sendAlarmSms compares against that exact marker.
        String position="nolocation";
        if(locationConnected){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if(LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) !=null){
                    return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient).getLatitude()+","+ LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient).getLongitude();
                }
            }
        }
        return position;
    }
    /**
     * Without a pending fast-scan request, a scan that is already running is not stopped, so
     * startBleScan returns early and the current scan keeps its old mode.
     */
    public void restartScanning() {
        if (scanRequested) stopScan(false);
        scanRequested=false;
        // balanced scan while the app is in the foreground, low power otherwise
        scanMode= (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) ?
                ScanSettings.SCAN_MODE_BALANCED :
                ScanSettings.SCAN_MODE_LOW_POWER;
        startBleScan(scanMode);
    }

    /**
     * scanRequested marks this low-latency scan, so the next restartScanning stops it before
     * choosing a mode again.
     */
    public void startFastScan() {
        scanRequested=true;
        stopScan(false);
        startBleScan(ScanSettings.SCAN_MODE_LOW_LATENCY);
    }

    /**
     * Returns without scanning when there is no adapter, Bluetooth is off, a scan is already
     * running, or either location permission is missing.
     */
    public final void startBleScan(int mode) {
        if(bluetoothAdapter==null || bluetoothOff || scanning ){
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
            scanning=false;
            return;
        }
        scanning = true; // prevent scan race

        // One ScanFilter with no fields set matches every advertisement, so all matching of
        // results is left to scanCallback.
        List<ScanFilter> scanFilters = new ArrayList<>();
        ScanFilter.Builder scanFilter = new ScanFilter.Builder();
        scanFilters.add(scanFilter.build());
        ScanSettings.Builder scanSettings = new ScanSettings.Builder();
        scanSettings.setScanMode(mode);

        // getBluetoothLeScanner returns null while the adapter is off. Clearing the flag lets a
        // later call try again.
        if (null!=bluetoothAdapter.getBluetoothLeScanner()) {
            bluetoothAdapter.getBluetoothLeScanner().startScan(scanFilters, scanSettings.build(), scanCallback);
        } else {
            scanning = false;
        }
    }

    /**
     * Expects a non-null dataset. onDestroy checks for one before calling.
     */
    public void disconnectAllTippies(){
        for (Tippy t : DataManager.getinstance().getTippyDataSet() ){
            disconnectTippy(t);
        }
    }

    /**
     * connectedGatts is copied and cleared first, so after the call it is empty whatever the
     * dataset holds. With a null dataset the method returns without disconnecting the copied
     * gatts.
     */
    public void disconnectUnknownGatts(){
        ArrayList<BluetoothGatt> trackedGatts = new ArrayList<>(connectedGatts);
        connectedGatts.clear();

        if (DataManager.getinstance().getTippyDataSet() == null) return;
        BluetoothGatt detectedBleGatt=null;

        for (Tippy tippy : DataManager.getinstance().getTippyDataSet() ) {

            // Gatts are matched by reference. Each tippy takes out at most one gatt, and the break
            // right after remove ends the for-each before its iterator is used again.
            for (BluetoothGatt gatt : trackedGatts) {
                if (tippy.getBtGatt() != null && (tippy.getBtGatt() == gatt)) {
                    trackedGatts.remove(gatt); break;
                }
            }
        }

        // Every gatt held by a tippy was taken out above. Every other copied gatt is disconnected
        // and closed.
        if(detectedBleGatt!=null){
            trackedGatts.remove(detectedBleGatt);
        }
        // The copy now holds only gatts that no tippy owns.
        for (BluetoothGatt gatt : trackedGatts) {
            disconnectGatt(gatt);
        }
    }


    /**
     * Walks the whole dataset and returns true as soon as any tippy has a null btGatt. An empty
     * dataset gives false.
     */
    public final boolean hasTippyWithoutGattConnection() {
        boolean result=false;
        for (Tippy t : DataManager.getinstance().getTippyDataSet() ){
            if(t.btGatt == null) {
                result=true;
            }
        }
        return result;
    }

    ///
    /// Stop BLE Scanning
    ///

    public final void stopScan(boolean force) {
        // Without an adapter or a scanner the method returns early and does not touch the scanning
        // flag.
        if (bluetoothAdapter == null){
            return;
        }
        // force stops the scan even when the scanning flag says none is running.
        if ( ! scanning && ! force){
            return;
        }
        if(bluetoothAdapter.getBluetoothLeScanner() == null){
            return;
        }
        bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        scanning = false;
    }

    /**
     * Returns the first tippy whose mac_address equals the argument exactly (case-sensitive), or
     * null when none matches. Tippies with a null address are skipped.
     */
    public final Tippy findTippy(String mac_address){
        Tippy result=null;
        for (Tippy tippy : DataManager.getinstance().getTippyDataSet()) {
            if (tippy.mac_address!=null && tippy.mac_address.equals(mac_address)){
                result=tippy;
                break;
            }
        }
        return result;
    }

    /**
     * The tippy leaves the dataset before its gatt is torn down.
     */
    public final void removeTippy(Tippy tippy){
        DataManager.getinstance().getTippyDataSet().remove(tippy);
        disconnectTippy(tippy);
    }

    /**
     * Turns off local notification and writes the disable value to the client configuration
     * descriptor before disconnecting. It then closes the gatt and sets btGatt to null, so
     * hasTippyWithoutGattConnection counts the tippy as unconnected. A tippy with no gatt is left
     * unchanged.
     */
    public final void disconnectTippy(Tippy tippy) {
        if (null!=tippy){
            if (tippy.btGatt != null){
                BluetoothGatt gatt = tippy.btGatt;
                if (gatt != null) {
                    BluetoothGattService service = gatt.getService(BleUuids.PROPRIETARY_SERVICE);
                    if (service != null) {
                        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleUuids.PROPRIETARY_CHARACTERISTIC);
                        if (characteristic != null) {
                            gatt.setCharacteristicNotification(characteristic, false);
                            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleUuids.CLIENT_CONFIG_DESCRIPTOR);
                            if (descriptor != null) {
                                descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                                gatt.writeDescriptor(descriptor);
                            }
                        }
                    }
                }
                disconnectGatt(tippy.btGatt);
                tippy.btGatt = null;
            }
        }
    }

    /**
     * disconnect drops the link and close releases the client object. A NullPointerException
     * thrown inside is caught and printed, so callers looping over several gatts continue.
     */
    public final void disconnectGatt(BluetoothGatt gatt) {
        if (gatt != null) {
            try {
                gatt.disconnect();
                gatt.close();
            } catch (NullPointerException ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Notification needs two steps: setCharacteristicNotification routes values locally, and the
     * descriptor write asks the peripheral to send them. Returns true once the write is issued,
     * and false when the gatt, service, characteristic or descriptor is missing.
     */
    public final boolean enableNotifications(BluetoothGatt gatt) {
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(BleUuids.PROPRIETARY_SERVICE);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleUuids.PROPRIETARY_CHARACTERISTIC);
                if (characteristic != null) {
                    // Quando abilitiamo le notifiche utilizziamo questo:
                    gatt.setCharacteristicNotification(characteristic, true);
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleUuids.CLIENT_CONFIG_DESCRIPTOR);
                    if (descriptor != null) {
                       descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                       gatt.writeDescriptor(descriptor);
                       return true;
                    }
                }
            }
        }
        return false;
    }

    ///
    /// Notify URL
    ///
    public static void sendAlarmSms(BackgroundBLEService service, final Tippy tippy){
        // The text is the app name, the alarm text and the tippy name. Then comes either a
        // position label with a map query link holding getLocation's coordinates, or the
        // position-not-available text.
        String numbers=tippy.getTelephone_numbers();
        String text=service.getString(R.string.app_name)+": "+service.getString(R.string.sms_text_tippy_allarmed)+" "+tippy.getName();
        String currentLocation=service.getLocation();
        if(!currentLocation.equals("nolocation")) {
            // Locale.UK fixes the formatting locale, whatever the device locale is.
            text = text + String.format(Locale.UK, " - " + service.getString(R.string.sms_text_tippy_position) + ": maps.google.com/?q=%s", currentLocation);
        }else{
            text = text + String.format(Locale.UK, " - " + service.getString(R.string.sms_text_tippy_position_not_available));
        }
        // With no network, no request is made. A failure event is recorded and the network error
        // text goes out on SMS_STATUS at once.
        if(DeviceUtils.isNetworkConnected(service.application)) {
            final String serialNumber = tippy.getSerial_number();
            final JSONObject jsonBody = new JSONObject();
            try {
                // The body has four fields: the tippy's number list, the built message, the OS
                // release string and the serial number.
                jsonBody.put("numbers", numbers);
                jsonBody.put("message", text);
                jsonBody.put("os", "android " + Build.VERSION.RELEASE);
                jsonBody.put("serial_number", serialNumber);
            } catch (final JSONException jsonEx) {
                // the request is sent with the fields set so far
            }

            // The POST runs asynchronously. Its outcome reaches the success or error listener,
            // both built with this service.
            Request<?> request = new AuthorizedRequest(Request.Method.POST, "https://alerts.service.example/app/api/v2/messages",
                    jsonBody, new SmsAlertSuccessListener(service), new SmsAlertErrorListener(service));

            // The timeout is 6000 ms with a retry count of -1 and a backoff multiplier of 1.
            // Volley's retry check fails on the first timeout, so the request is tried once.
            request.setRetryPolicy(new DefaultRetryPolicy(6000,-1,1f));

            // Add the request you've created to the request queue.
            ErrorLogger.enqueueRequest(service, request);
        }else{
            EventRecorder.record(service.service,Event.SMS_REQUEST_1L_FAIL_NO_NETWORK,"",service.getLocation(),0L,"",true);
            LocalBroadcastManager.getInstance(service)
                    .sendBroadcast(new Intent("com.b810group.tippy.ble.SMS_STATUS")
                            .putExtra("com.b810group.tippy.ble.SMS_STATUS", service.getResources().getString(R.string.network_error)));
        }

    }

    /**
     * Only code 20 is handled, and any other value is ignored. On failure the HTTP code picks the
     * text and event: 400 and 422 both record an invalid payload but show different texts, 403
     * records too many SMS, and any other code records a server error. The text is both broadcast
     * and stored in DataManager, so a screen that opens later can still show it.
     */
    @Override
    public void onResult(final int what, final boolean status, final int code, final String msg) {
        // 20: result of the alarm SMS request
        if (what == 20) {
            // This fallback is replaced in every branch below.
            String smsResultText="";
            if(status){
                smsResultText=getResources().getString(R.string.sms_request_sent);
                EventRecorder.record(service,Event.SMS_REQUEST_1L_OK,"",getLocation(),0L,"",true);
            }else {
                switch (code) {
                    case 400:
                        smsResultText=getResources().getString(R.string.missing_info);
                        EventRecorder.record(service,Event.SMS_REQUEST_1L_INVALID_PAYLOAD,"",getLocation(),0L,"",true);
                        break;
                    case 403:
                        smsResultText=getResources().getString(R.string.user_banned);
                        EventRecorder.record(service,Event.SMS_REQUEST_1L_FAIL_TOO_MANY_SMS,"",getLocation(),0L,"",true);
                        break;
                    case 422:
                        smsResultText=getResources().getString(R.string.sms_request_twilio_error);
                        EventRecorder.record(service,Event.SMS_REQUEST_1L_INVALID_PAYLOAD,"",getLocation(),0L,"",true);
                        break;
                    default:
                        EventRecorder.record(service,Event.SMS_REQUEST_1L_FAIL_SERVER_ERROR,"",getLocation(),0L,"",true);
                        smsResultText=getResources().getString(R.string.error);
                        break;
                }
            }
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent("com.b810group.tippy.ble.SMS_STATUS")
                            .putExtra("com.b810group.tippy.ble.SMS_STATUS", smsResultText));
            DataManager.getinstance().setSmsRequestStatus(smsResultText);
        }

    }

    ///
    /// Alarm
    ///
    public static void startAlarm(BackgroundBLEService service, String mac_address) {
        // The tippy is looked up before the alarmActive check, because both branches broadcast its
        // address.
        Tippy tippy = service.findTippy(mac_address);
        if (!service.alarmActive) {
            service.alarmActive=true;
            // The stored value "default" selects the system default ringtone. Any other value is
            // parsed as a ringtone URI.
            String alarm_ringtone_value = MyApplication.mPreferences.getString("UPREF_NOTIFICATION_SOUND", "default");
            Uri ringtone;
            if (alarm_ringtone_value.equals("default")) {
                ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            } else {
                ringtone = Uri.parse(alarm_ringtone_value);
            }
            if(ringtone!=null){
                // The volume is raised before the player is created, and setAlarmVolume(true)
                // stores the previous level in savedVolume.
                service.setAlarmVolume(true);
                service.alarmPlayer =  MediaPlayer.create(service,  ringtone);
                // MediaPlayer.create returns null on failure
                if(service.alarmPlayer != null){
                    // Looping keeps the ringtone playing until stopAlarm stops it.
                    service.alarmPlayer.setLooping(true);
                    service.alarmPlayer.start();
                }
            }

            // With phone numbers set, the SMS path starts. The sending notification appears, and
            // after 40000 ms (40 s) AlarmSmsTask runs. Without numbers, only the ringtone
            // notification is shown.
            if (tippy.getTelephone_numbers() != null) {
                service.showServiceNotification("action.notification.sendingsms","" );
                // A new Timer is needed because stopAlarm cancels the old one, and a cancelled
                // Timer rejects new tasks.
                service.alarmTimer = new Timer();
                service.alarmTimer.schedule(new AlarmSmsTask(service, tippy), 40000);

                // The start time and a zeroed counter are stored before AlarmProgressTask first
                // runs.
                final long mAlarmStartTime = AppPreferences.getCurrentTime();
                DataManager.getinstance().setAlarmStartTime(mAlarmStartTime);

                DataManager.getinstance().setAlarmProgressBarCounter(0);
                service.progressTimer = new Timer();
                // AlarmProgressTask runs 1000 ms after scheduling and then every 1000 ms until
                // stopProgressTimer cancels the timer.
                service.progressTimer.schedule(new AlarmProgressTask(service), 1000, 1000);

            }
            else{
                service.showServiceNotification("action.notification.play.alarm.sound","");
            }

            service.broadcastTippyAction("ACTION_START_ALARM_MODE",tippy.getMac_address());
            EventRecorder.record(service.service,Event.ALLARMED,tippy.getSerial_number(),service.getLocation(),0L,"",true);
        }else{
            service.broadcastTippyAction("ACTION_START_ALARM_MODE_NO_DIALOG", tippy.getMac_address());
        }
    }

    public static void stopAlarm(BackgroundBLEService service) {
        // Safe to call with no alarm running: every step checks for null or works on a state that
        // is already cleared.
        service.alarmActive=false;
        if (service.alarmTimer != null) {
            service.alarmTimer.cancel();
        }
        service.stopProgressTimer();
        // The volume is restored only if the player was still playing. The stopped player is
        // released.
        if(service.alarmPlayer != null && service.alarmPlayer.isPlaying()){
            service.alarmPlayer.stop();
            service.setAlarmVolume(false);
            service.alarmPlayer.release();
            service.alarmPlayer = null;
        }
        // Returns the foreground notification to the plain running state, which also removes the
        // stop button.
        service.showServiceNotification(service.getString(R.string.service_running),"");
        // At most one ALARM_STOPPED event is recorded, for the first alarmed tippy. After that
        // every tippy's alarmed flag is cleared.
        for(Tippy tippy : DataManager.getinstance().getTippyDataSet()) {
            if(tippy.isAllarmed()){
                EventRecorder.record(service.service,Event.ALARM_STOPPED,tippy.getSerial_number(),service.getLocation(),0L,"",true);
                break;
            }
        }
        for(Tippy tippy : DataManager.getinstance().getTippyDataSet()) {
            tippy.setAllarmed(false);
        }
    }

    public final void stopProgressTimer() {
        // The counter is reset even when progressTimer is null.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        DataManager.getinstance().setAlarmProgressBarCounter(0);
    }

    /**
     * raise true raises the stream toward half its maximum. raise false sets it back to savedVolume.
     */
    public final void setAlarmVolume(Boolean raise){
        // Returns without change when no AudioManager is available.
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if(audio == null){
            return;
        }
        // savedVolume is read on the raising call only, so the restoring call sets it back.
        if (raise) savedVolume=audio.getStreamVolume(AudioManager.STREAM_RING);

        // On API 23 and later the ring stream is changed only when notification policy access is
        // granted. Otherwise only the music stream is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if(notificationManager!=null && notificationManager.isNotificationPolicyAccessGranted()) {
                int newVolume=audio.getStreamMaxVolume(AudioManager.STREAM_RING);
                // Example: a maximum of 7 gives 3. At 2 with raise true the stream goes to 3. At 5
                // it stays at 5.
                newVolume=newVolume/2;
                if(newVolume<=savedVolume){
                    audio.setStreamVolume(AudioManager.STREAM_RING, savedVolume, 0);
                }else{
                    // Example with restore: savedVolume 2 and a maximum of 7 give newVolume 3,
                    // which is above 2, so raise false sets the stream back to 2.
                    audio.setStreamVolume(AudioManager.STREAM_RING, (raise ? newVolume : savedVolume), 0);
                }
            }
            else{
                // Without policy access only the music stream is changed. A SecurityException
                // leaves the volume as it is.
                try{ //aumento solo quella normale
                    // This overwrites the ring level read above with the music level, so the later
                    // restore applies to the music stream.
                    if (raise) savedVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                    int newVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    newVolume=newVolume/2;
                    if(newVolume<=savedVolume){
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                    }else{
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, (raise ? newVolume : savedVolume), 0);
                    }

                }catch(SecurityException ex) {
                    // the volume may not be changed
                }
            }
        }else {

            // Below API 23 the ring stream is changed with no policy check, using the same
            // half-of-maximum rule.
            int newVolume=audio.getStreamMaxVolume(AudioManager.STREAM_RING);
            newVolume=newVolume/2;
            if(newVolume<=savedVolume){
                audio.setStreamVolume(AudioManager.STREAM_RING, savedVolume, 0);
            }else{
                audio.setStreamVolume(AudioManager.STREAM_RING, (raise ? newVolume : savedVolume), 0);
            }
        }
    }

    ///
    /// Notification
    ///
    public static void showNotification(BackgroundBLEService service, String message) {
        // The channel id and name are both the app name. Creating a channel with an id that
        // already exists does not add a second channel.
        final String channelId = service.getResources().getString(R.string.app_name);
        final String channelName = service.getResources().getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            final NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        // Tapping opens MainActivity, and auto-cancel removes the notification after the tap.
        final PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
                new Intent(service, MainActivity.class), 0);
        Notification notifi ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifi = new Notification.Builder(service.getApplicationContext(), channelId)
                    .setSmallIcon(R.drawable.ic_stat_notification)
                    .setContentTitle(service.getResources().getString(R.string.app_name))
                    .setContentText(message).setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .build();
        } else {
            notifi = new Notification.Builder(service.getApplicationContext())
                    .setSmallIcon(R.drawable.ic_stat_notification)
                    .setContentTitle(service.getResources().getString(R.string.app_name))
                    .setContentText(message).setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .build();
        }
        ((NotificationManager) service.getSystemService(
                Context.NOTIFICATION_SERVICE)).notify(1, notifi);
    }

    /**
     * The title also selects the layout. The two alarm action strings give an ongoing alarm
     * notification with a stop button, and any other title is shown as the title itself. It uses
     * its own low-importance channel, separate from showNotification's channel.
     */
    public final void showServiceNotification (final String title, String text) {
        final String CHANNEL_ID = getResources().getString(R.string.app_name) + "_low";
        final String CHANNEL_NAME = getResources().getString(R.string.app_name) + " - service status";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // The content intent's action tells MainActivity which alarm state it was opened from.
        switch (title) {
            case "action.notification.sendingsms": notificationIntent.setAction("action.notification.sendingsms"); break;
            case "action.notification.play.alarm.sound": notificationIntent.setAction("action.notification.play.alarm.sound"); break;
            default: notificationIntent.setAction("com.b810group.tippy.ble.action.main"); break;
        }
        // Opening from the notification starts MainActivity in a cleared, new task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }

        switch (title) {
            case "action.notification.sendingsms":
                // The stop button starts this service with action.notification.stopsending, and
                // onStartCommand turns it into STOP_ALARM_SMS.
                Intent stopSmsIntent = new Intent(this, BackgroundBLEService.class);
                stopSmsIntent.setAction("action.notification.stopsending");
                stopSmsIntent.setClass(this, BackgroundBLEService.class);
                PendingIntent pStopSmsIntent = PendingIntent.getService(this, 0, stopSmsIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // setProgress with indeterminate true shows a moving bar, and the 100 and 50
                // values are not displayed.
                startForeground(101, builder.setContentTitle(getString(R.string.service_running))
                        .setContentText(getResources().getString(R.string.sending_sms))
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setContentIntent(pendingIntent)
                        .setOngoing(true)
                        .setProgress(100, 50, true)
                        .addAction(android.R.drawable.ic_media_pause, getResources().getString(R.string.stop_sms), pStopSmsIntent)
                        .build());
                break;
            case "action.notification.play.alarm.sound":
                // The stop-sound button comes back through onStartCommand as STOP_ALARM_RINGTONE.
                Intent stopSoundIntent = new Intent(this, BackgroundBLEService.class);
                stopSoundIntent.setAction("action.notification.stopsound");
                stopSoundIntent.setClass(this, BackgroundBLEService.class);
                PendingIntent pStopSoundIntent = PendingIntent.getService(this, 0, stopSoundIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                startForeground(101, builder.setContentTitle(getString(R.string.service_running))
                        .setContentText(getResources().getString(R.string.tippy_allarmed))
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setContentIntent(pendingIntent)
                        .setOngoing(true)
                        .setProgress(100, 50, true)
                        .addAction(android.R.drawable.ic_media_pause, getResources().getString(R.string.stop_ringtone), pStopSoundIntent)
                        .build());
                break;
            default:
                // setProgress(0, 0, false) removes any bar left by an alarm layout. The null title
                // is replaced by the next call.
                startForeground(101, builder.setContentTitle(null)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setContentIntent(pendingIntent)
                        .setOngoing(true).setProgress(0, 0, false)
                        .build());
                break;
        }
    }

    /**
     * Connection state only. The fix itself is read on demand by getLocation.
     */
    @Override
    public void onConnected(Bundle bundle) {
        locationConnected=true;
    }

    @Override
    public void onConnectionSuspended(int i) {
        locationConnected=false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        locationConnected=false;
    }

    public final void readBatteryLevel(BluetoothGatt gatt) {
        // Unlike readDeviceInfo, this does not check gatt for null. The read is asynchronous, and
        // the value arrives later through the gatt's callback.
        BluetoothGattService batteryService = gatt.getService(BleUuids.BATTERY_SERVICE);
        if (batteryService != null) {
            BluetoothGattCharacteristic batteryLevel = batteryService.getCharacteristic(BleUuids.BATTERY_LEVEL_CHARACTERISTIC);
            if (batteryLevel != null) {
                gatt.readCharacteristic(batteryLevel);
            }
        }
    }

    public final void readDeviceInfo(BluetoothGatt gatt){
        // Issues an asynchronous read of the serial number characteristic. Nothing happens when
        // the gatt, service or characteristic is missing.
        if (gatt != null) {
            BluetoothGattService deviceInfoService = gatt.getService(BleUuids.DEVICE_INFO_SERVICE);
            if (deviceInfoService != null) {
                BluetoothGattCharacteristic deviceSerialNumber = deviceInfoService.getCharacteristic(BleUuids.SERIAL_NUMBER_CHARACTERISTIC);
                if (deviceSerialNumber != null) {
                    gatt.readCharacteristic(deviceSerialNumber);
                }
            }
        }
    }

    ///
    /// Access for the callback and receiver classes
    ///

    public static ArrayList<String> getDeviceAddresses(BackgroundBLEService service) {
        // Each static helper from here on takes the service explicitly and reads or writes one
        // field, or forwards to one instance method. This returns the live list, so callers that
        // change it change the service's own list.
        return service.deviceAddresses;
    }

    public static ArrayList<BluetoothGatt> getConnectedGatts(BackgroundBLEService service) {
        // Also the live list: gatts added here are the ones that onDestroy and
        // disconnectUnknownGatts disconnect.
        return service.connectedGatts;
    }

    public static BackgroundBLEService getServiceInstance(BackgroundBLEService service) {
        // Returns null when called before onCreate has set the self reference.
        return service.service;
    }

    public static boolean isScanning(BackgroundBLEService service) {
        return service.scanning;
    }

    public static boolean isBluetoothOff(BackgroundBLEService service) {
        return service.bluetoothOff;
    }

    public static boolean callInitializeBle(BackgroundBLEService service) {
        return service.initializeBle();
    }

    public static ScanCallback getScanCallback(BackgroundBLEService service) {
        return service.scanCallback;
    }

    public static boolean isScanRequested(BackgroundBLEService service) {
        return service.scanRequested;
    }

    public static BluetoothAdapter getBluetoothAdapter(BackgroundBLEService service) {
        return service.bluetoothAdapter;
    }

    public static boolean callHasTippyWithoutGattConnection(BackgroundBLEService service) {
        return service.hasTippyWithoutGattConnection();
    }

    public static int getScanMode(BackgroundBLEService service) {
        return service.scanMode;
    }

    public static Handler getMainHandler(BackgroundBLEService service) {
        return service.mainHandler;
    }

    public static boolean callIsBluetoothEnabled(BackgroundBLEService service) {
        return service.isBluetoothEnabled();
    }

    public static boolean isConnected(BackgroundBLEService service) {
        return service.connected;
    }

    public static BluetoothGattCallback getGattCallback(BackgroundBLEService service) {
        return service.gattCallback;
    }

    public static boolean isAlarmActive(BackgroundBLEService service) {
        return service.alarmActive;
    }

    public static void cancelProgressTimer(BackgroundBLEService service) {
        service.stopProgressTimer();
    }

    public static Handler getHandler(BackgroundBLEService service) {
        return service.handler;
    }

    public static Runnable getPeriodicRunnable(BackgroundBLEService service) {
        return service.periodicRunnable;
    }

    public static void stopPolling(BackgroundBLEService service) {
        // Only pending posts of pollRunnable on mainHandler are removed. When mainHandler was
        // never made there is nothing to remove.
        Handler handler = service.mainHandler;
        if (handler != null) {
            handler.removeCallbacks(service.pollRunnable);
        }
    }

    public static void callShowServiceNotification(BackgroundBLEService service, String title, String text) {
        service.showServiceNotification(title, text);
    }

    public static boolean setBluetoothOff(BackgroundBLEService service, boolean value) {
        // Setters return the value they store, so a caller can use them inline.
        service.bluetoothOff = value;
        return value;
    }

    public static boolean setConnected(BackgroundBLEService service, boolean value) {
        // Only stores the flag, which isConnected reads back. No connection is opened or closed
        // here.
        service.connected = value;
        return value;
    }

    public static void callDisconnectGatt(BackgroundBLEService service, BluetoothGatt gatt) {
        service.disconnectGatt(gatt);
    }

    public static boolean setScanning(BackgroundBLEService service, boolean value) {
        // Changes the guard that startBleScan and stopScan check, without starting or stopping any
        // scan.
        service.scanning = value;
        return value;
    }

    public static void callStartBleScan(BackgroundBLEService service, int mode) {
        service.startBleScan(mode);
    }

    public static boolean callEnableNotifications(BackgroundBLEService service, BluetoothGatt gatt) {
        return service.enableNotifications(gatt);
    }

    public static void callBroadcastAction(BackgroundBLEService service, String action) {
        service.broadcastAction(action);
    }

    public static int setScanMode(BackgroundBLEService service, int mode) {
        // A running scan keeps its mode. The stored value only affects callers that read
        // getScanMode later.
        service.scanMode = mode;
        return mode;
    }

    public static void callBroadcastTippyAction(BackgroundBLEService service, String action, String mac_address) {
        service.broadcastTippyAction(action, mac_address);
    }

    public static void callStopScan(BackgroundBLEService service, boolean force) {
        // With force true, stopScan calls the scanner even when the scanning flag is false.
        service.stopScan(force);
    }

    public static Tippy callFindTippy(BackgroundBLEService service, String mac_address) {
        return service.findTippy(mac_address);
    }

    public static void callRemoveTippy(BackgroundBLEService service, Tippy tippy) {
        // Removes the tippy from the dataset and then closes its gatt.
        service.removeTippy(tippy);
    }

    public static void callDisconnectTippy(BackgroundBLEService service, Tippy tippy) {
        service.disconnectTippy(tippy);
    }

    public static void callReadBatteryLevel(BackgroundBLEService service, BluetoothGatt gatt) {
        service.readBatteryLevel(gatt);
    }

    public static void callReadDeviceInfo(BackgroundBLEService service, BluetoothGatt gatt) {
        service.readDeviceInfo(gatt);
    }
}
