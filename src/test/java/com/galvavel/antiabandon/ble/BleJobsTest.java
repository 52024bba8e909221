/*
 * Runs the user-facing jobs of the BLE service end to end. They are the device list starting
 * BackgroundBLEService, seat and battery in the list, serial search, the seated-child alarm and
 * its SMS, stopping the alarm from the notification, Bluetooth and location changes, push
 * messages, and event upload. Devices are created on TestServer through its HTTP API and reach the
 * app when MainActivity loads its list; startedService then builds the service from the intent the
 * activity started. TippyDevice acts as the device, Robolectric's main looper clock drives timed
 * handler work, and BleRig.await polls the real clock. setUp clears backend devices and events and
 * presets the terms, tutorial and FCM-token preferences before any screen is built.
 */
package com.galvavel.antiabandon.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.galvavel.antiabandon.MyApplication;
import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.fcm.MyFirebaseMessagingService;
import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Tippy;
import com.galvavel.antiabandon.ui.MainActivity;
import com.galvavel.antiabandon.ui.TippyActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import app.helper.EventRecorder;
import standin.TippyDevice;
import testsupport.TestServer;

/**
 * The jobs of the BLE service, from the device list and the device screen, against the stand-in
 * device and the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class BleJobsTest {
    private BleRig rig;
    private String token;

    @Before
    public void signIn() {
        TestServer.backend().devices.clear();
        // Empties the backend's event array in place, so size checks count only this test's
        // uploads.
        TestServer.backend().events.asList().clear();
        rig = new BleRig();
        // The session token is kept for the direct backend calls in deviceList.
        token = TestServer.signIn("ble" + System.nanoTime() + "@example.org");
        MyApplication.mPreferences.edit().putBoolean("UPREF_ARE_TERMS_ACCEPTED", true)
                .putBoolean("UPREF_ARE_TUTORIAL_SHOWN", true).apply();
        rig.app.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("FCM_TOKEN_STRING_PREFERENCES", "fcm").putBoolean("IS_FCM_TOKEN_STORED_IN_DB", true).apply();
    }

    /** A device of the user on the backend, then the device list with the service it starts. */
    private ActivityController<MainActivity> deviceList(String mac, String serial, String numbers) {
        // The device is added on the backend with the user's token rather than through the app.
        // setup() then runs the list screen, and the wait ends once DataManager holds exactly one
        // device.
        JsonObject device = new JsonObject();
        device.addProperty("name", "Car");
        device.addProperty("serial_number", serial);
        device.addProperty("mac_address", mac);
        device.addProperty("telephone_numbers", numbers);
        TestServer.call("POST", "/app/api/v2/tippys", token, device);
        ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.await(() -> DataManager.getinstance().getTippyDataSet().size() == 1);
        return list;
    }

    private BackgroundBLEService startedService() {
        Intent started = null;
        // The loop keeps the last started intent aimed at BackgroundBLEService, so the service
        // sees the extras the activity gave it.
        for (Intent intent : shadowOf(rig.app).getAllStartedServices()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(BackgroundBLEService.class.getName())) {
                started = intent;
            }
        }
        assertNotNull(started);
        // The service is created and then given onStartCommand with flags 0 and start id 1, the
        // order the system would use.
        return Robolectric.buildService(BackgroundBLEService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void job1_theDeviceListStartsTheService() {
        // At start the service must show service_running, register for location provider changes,
        // scan with its own scanCallback, and record event 7.
        deviceList("AA:00:00:00:02:01", "TP0001", "");
        BackgroundBLEService service = startedService();
        assertEquals(rig.app.getString(R.string.service_running),
                shadowOf(service).getLastForegroundNotification().extras.getString("android.title"));
        assertTrue(shadowOf(rig.app).hasReceiverForIntent(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION)));
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        ShadowBluetoothLeScanner.ScanParams scan = scanner.getActiveScans().get(0);
        assertEquals(service.scanCallback, scan.scanCallback());
        assertTrue(BleRig.eventCodes().contains(7));
        // The events go to the backend after 10 minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        TestServer.await(() -> TestServer.backend().events.size() > 0);
        // The first uploaded event is the 7 recorded when the service started.
        assertEquals(7, TestServer.backend().events.get(0).getAsJsonObject().get("code").getAsInt());
        // The periodic check starts a new scan while a device has no connection
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        // There is still one active scan but a new ScanParams object, so the old scan was
        // replaced.
        assertEquals(1, scanner.getActiveScans().size());
        assertNotSame(scan, scanner.getActiveScans().get(0));
    }

    @Test
    public void job2_aKnownDeviceShowsItsSeatAndBatteryInTheList() {
        MainActivity activity = deviceList("AA:00:00:00:02:02", "TP0002", "").get();
        // Battery 15 with seat 0 at first. After the seat goes to 1, the first row must show
        // connected, child_sitting and the battery icon, and the Tippy must hold battery 15.
        TippyDevice device = new TippyDevice("AA:00:00:00:02:02", "TP0002", 15, 0);
        startedService();
        device.advertise(-70);
        BleRig.idle();
        device.setSeat(1);
        BleRig.idle();
        View row = activity.tippyList.getChildAt(0);
        assertEquals(activity.getString(R.string.connected),
                ((TextView) row.findViewById(R.id.listTippyItem_txt_connection_status)).getText().toString());
        assertEquals(activity.getString(R.string.child_sitting),
                ((TextView) row.findViewById(R.id.listTippyItem_txt_child_status)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.listTippyItem_battery_icon).getVisibility());
        Tippy tippy = DataManager.getinstance().getTippyDataSet().get(0);
        assertEquals(15, tippy.getBatteryLevel());
    }

    @Test
    public void job3_aSerialSearchFromTheDeviceScreenFindsANewDevice() {
        TippyDevice device = new TippyDevice("AA:00:00:00:02:03", "TP0003", 90, 0);
        BackgroundBLEService service = rig.start();
        TippyActivity screen = Robolectric.buildActivity(TippyActivity.class).setup().get();
        screen.serialNumberEdit.setText("TP0003");
        screen.searchButton.performClick();
        // The click must make the service set scanRequested before the device advertises, or the
        // advertisement would go unseen.
        TestServer.await(() -> service.scanRequested);
        // Even a weak -85 signal must count as a find.
        device.advertise(-85);
        BleRig.idle();
        // The found device goes to getNewTippy with its serial and MAC, the serial field is
        // locked, and a dialog opens.
        Tippy found = DataManager.getinstance().getNewTippy();
        assertEquals("TP0003", found.getSerial_number());
        assertEquals("AA:00:00:00:02:03", found.getMac_address());
        assertFalse(screen.serialNumberEdit.isEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void job4_aChildLeftSeatedRaisesTheAlarmAfter5sAndTheSmsAlertAfter40s() throws Exception {
        MainActivity activity = deviceList("AA:00:00:00:02:04", "TP0004", "+39 333 1234567; ; ").get();
        TippyDevice device = new TippyDevice("AA:00:00:00:02:04", "TP0004", 80, 0);
        BackgroundBLEService service = startedService();
        AudioManager audio = (AudioManager) rig.app.getSystemService(Context.AUDIO_SERVICE);
        // Music volume is set to 2 so that the alarm's change to half the maximum can be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        device.advertise(-60);
        BleRig.idle();
        // The seat goes to 1 before dropLink, so a child is seated when the link is lost.
        device.setSeat(1);
        device.dropLink();
        BleRig.idle();
        Tippy tippy = DataManager.getinstance().getTippyDataSet().get(0);
        long dropped = System.currentTimeMillis();
        BleRig.await(() -> tippy.getStatus() == Tippy.STATUS_SEAT_DISCONNECTED, 8000);
        // The same 4900 ms lower bound as in AlarmRulesTest: the alarm may start only about 5 s
        // after the drop.
        assertTrue(System.currentTimeMillis() - dropped >= 4900);
        assertTrue(service.alarmPlayer.isPlaying());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // While the SMS is pending, the notification's first action reads stop_sms and the list
        // shows the alarm dialog.
        Notification.Action stop = shadowOf(service).getLastForegroundNotification().actions[0];
        assertEquals(rig.app.getString(R.string.stop_sms), stop.title.toString());
        assertTrue(activity.alarmDialog.isAdded());
        // The SMS task that the alarm scheduled: its delay is checked and it is run at once
        TimerTask sms = scheduledTask(service.alarmTimer);
        // nextExecutionTime is private in TimerTask and is read by reflection. The delay left must
        // be over 30 s and at most 40 s, which allows for the time spent since the task was
        // scheduled.
        Field next = TimerTask.class.getDeclaredField("nextExecutionTime");
        next.setAccessible(true);
        long delay = next.getLong(sms) - System.currentTimeMillis();
        assertTrue(delay > 30000 && delay <= 40000);
        // Cancelling the timer first keeps the task from also firing on the timer's own thread
        // while it runs here.
        service.alarmTimer.cancel();
        sms.run();
        TestServer.await(() -> rig.actions().contains("com.b810group.tippy.ble.SMS_STATUS"));
        // The last outbox entry must carry the one real number, without the empty slots, and the
        // device's serial.
        JsonObject sent = TestServer.backend().outbox.get(TestServer.backend().outbox.size() - 1).getAsJsonObject();
        assertEquals("+39 333 1234567", sent.get("to").getAsString());
        assertEquals("TP0004", sent.get("serial_number").getAsString());
        // Once sent, the dialog shows sms_request_sent and the notification action turns to
        // stop_ringtone.
        String result = rig.app.getString(R.string.sms_request_sent);
        assertEquals(result, activity.alarmDialog.infoText.getText().toString());
        assertEquals(rig.app.getString(R.string.stop_ringtone),
                shadowOf(service).getLastForegroundNotification().actions[0].title.toString());
        // Events 10, 1, 2 and 8 must all be recorded; containsAll leaves their order unchecked.
        assertTrue(BleRig.eventCodes().containsAll(Arrays.asList(10, 1, 2, 8)));
    }

    @Test
    public void job5_theNotificationButtonStopsTheAlarm() throws Exception {
        MainActivity activity = deviceList("AA:00:00:00:02:05", "TP0005", "+39 333 1234567").get();
        BackgroundBLEService service = startedService();
        AudioManager audio = (AudioManager) rig.app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        Tippy tippy = DataManager.getinstance().getTippyDataSet().get(0);
        // startAlarm is called directly, and setAllarmed marks the Tippy, so no device side is
        // needed here.
        BackgroundBLEService.startAlarm(service, tippy.getMac_address());
        tippy.setAllarmed(true);
        BleRig.idle();
        assertTrue(activity.alarmDialog.isAdded());
        // The player is kept here because the service clears its own field when it stops the
        // alarm.
        android.media.MediaPlayer player = service.alarmPlayer;
        // With the list cleared, getNextStartedService returns the intent the action's
        // PendingIntent starts, and that intent is handed to onStartCommand by hand.
        shadowOf(rig.app).clearStartedServices();
        shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        service.onStartCommand(shadowOf(rig.app).getNextStartedService(), 0, 2);
        BleRig.idle();
        // The old player must reach END, the state release leaves a MediaPlayer in. Music volume
        // must be back at 2, event 4 recorded, the alarm flag and dialog gone, and the title back
        // to service_running.
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(null, service.alarmPlayer);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(BleRig.eventCodes().contains(4));
        assertFalse(tippy.isAllarmed());
        assertFalse(activity.alarmDialog.isAdded());
        assertEquals(rig.app.getString(R.string.service_running),
                shadowOf(service).getLastForegroundNotification().extras.getString("android.title"));
    }

    @Test
    public void job6_bluetoothOffAndOnAndLocationChanges() {
        Tippy tippy = rig.tippy("AA:00:00:00:02:06", "TP0006", null);
        TippyDevice device = new TippyDevice("AA:00:00:00:02:06", "TP0006", 80, 0);
        BackgroundBLEService service = rig.start();
        device.advertise(-60);
        BleRig.idle();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Bluetooth off must set the notification text to bluetooth_is_off and, within 3 s, clear
        // the GATT and mark the device disconnected.
        rig.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        BleRig.idle();
        assertEquals(rig.app.getString(R.string.bluetooth_is_off),
                shadowOf(service).getLastForegroundNotification().extras.getString("android.text"));
        BleRig.await(() -> tippy.getBtGatt() == null && tippy.getStatus() == Tippy.STATUS_SEAT_DISCONNECTED, 3000);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        rig.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        BleRig.idle();
        assertEquals(rig.app.getString(R.string.service_running),
                shadowOf(service).getLastForegroundNotification().extras.getString("android.title"));
        device.advertise(-60);
        // Two GATT objects on the device: the one from before the switch-off and the one the next
        // advertisement opened.
        assertEquals(2, shadowOf(device.device).getBluetoothGatts().size());
        // Location is switched off and back on through LOCATION_MODE, each time followed by
        // PROVIDERS_CHANGED_ACTION.
        Settings.Secure.putInt(rig.app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        rig.app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        BleRig.idle();
        Settings.Secure.putInt(rig.app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        rig.app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        BleRig.idle();
        // The exact order of event codes over the whole test, starting with the 7 recorded at
        // service start.
        assertEquals(Arrays.asList(7, 0, 15, 14, 0, 12, 13), BleRig.eventCodes());
    }

    @Test
    public void job7_aPushMessageIsANotificationOrTheMessageDialogOfTheOpenScreen() {
        ActivityController<MainActivity> list = deviceList("AA:00:00:00:02:07", "TP0007", "");
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // While the list is resumed, a push for the user's serial opens an alert whose message
        // starts with the device name, and no notification is posted.
        push.onMessageReceived(new RemoteMessage.Builder("app").addData("sn", "TP0007").addData("type", "1").build());
        BleRig.idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Car:"));
        NotificationManager notifications = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Pausing the list sends the next push to the notification path instead of the dialog.
        list.pause();
        push.onMessageReceived(new RemoteMessage.Builder("app").addData("sn", "TP0007").addData("type", "505").build());
        Notification shown = shadowOf(notifications).getNotification(0);
        // The expected text is the name, a colon, two spaces, the type and test, on a channel of
        // default importance.
        assertEquals("Car:  505 test", shown.extras.getString("android.text"));
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notifications.getNotificationChannel(shown.getChannelId()).getImportance());
    }

    @Test
    public void job8_eventsPast20AreUploadedAndTheSentOnesDropped() {
        BackgroundBLEService service = rig.start();
        // Twenty events recorded through EventRecorder must leave the local list empty once
        // uploaded.
        for (int i = 0; i < 20; i++) {
            EventRecorder.record(service, 10, "TP0001", "nolocation", 0L, "", true);
        }
        TestServer.await(() -> BleRig.eventCodes().isEmpty());
        // The backend ends with 21 events: the 20 recorded here plus the 7 the service recorded on
        // start.
        assertEquals(21, TestServer.backend().events.size());
        // A new Event is unsynced and listed by getAllUnsyced until setSync(true) is saved.
        com.galvavel.antiabandon.model.Event kept = new com.galvavel.antiabandon.model.Event("TP0001", 10, 0L, "", "nolocation", 0L, "", "");
        kept.save();
        assertEquals(kept.getId(), kept.getAllUnsyced().get(0).getId());
        kept.setSync(true);
        kept.save();
        assertTrue(kept.getAllUnsyced().isEmpty());
    }

    /** The first task waiting in a java.util.Timer, which Robolectric's clock does not drive. */
    private static TimerTask scheduledTask(Timer timer) throws Exception {
        // Timer keeps its tasks in a private queue. Its getMin method, called by reflection,
        // returns the task due first, which is the SMS task when it is the only one scheduled.
        Field queueField = Timer.class.getDeclaredField("queue");
        queueField.setAccessible(true);
        Object queue = queueField.get(timer);
        Method getMin = queue.getClass().getDeclaredMethod("getMin");
        getMin.setAccessible(true);
        return (TimerTask) getMin.invoke(queue);
    }
}
