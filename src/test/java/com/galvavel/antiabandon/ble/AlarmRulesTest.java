/*
 * Tests the rules around the alarm in BackgroundBLEService. BleRig builds Tippy records, starts
 * the service, and records broadcasts and event codes. TippyDevice advertises, changes seat state
 * and drops its link from the device side. Timing is checked against the real clock with
 * BleRig.await, which takes a timeout in milliseconds. Each test ends by checking what the service
 * left behind: its alarm flag, the GATT handles, the audio volume or the event codes it recorded.
 */
package com.galvavel.antiabandon.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Tippy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.TippyDevice;
import testsupport.TestServer;

/**
 * The rules around the alarm: what a link drop raises, what a disconnection the app asks for
 * raises, and the volume the alarm leaves behind.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets its own rig.
     */
    private final BleRig rig = new BleRig();

    @Test
    public void aLinkDropWithNoChildSeatedShowsTheDeviceDisconnectedAfter5s() {
        // This Tippy has an SMS number, yet with no child seated at the drop no alarm may start.
        Tippy tippy = rig.tippy("AA:00:00:00:01:01", "TP0101", "+391234567");
        TippyDevice device = new TippyDevice("AA:00:00:00:01:01", "TP0101", 80, 0);
        BackgroundBLEService service = rig.start();
        device.advertise(-60);
        BleRig.idle();
        // The seat goes to 0 before dropLink, so the link is lost with no child seated.
        device.setSeat(0);
        device.dropLink();
        BleRig.idle();
        long dropped = System.currentTimeMillis();
        // Disconnected mode must come no sooner than about 5 s after the drop (4900 ms allows for
        // clock slack) and within the 8 s wait.
        BleRig.await(() -> rig.actions().contains("ACTION_START_DISCONNECTED_MODE"), 8000);
        assertTrue(System.currentTimeMillis() - dropped >= 4900);
        // No alarm is raised, the status is SEAT_DISCONNECTED, and event code 1 is recorded.
        assertFalse(service.alarmActive);
        assertEquals(Tippy.STATUS_SEAT_DISCONNECTED, tippy.getStatus());
        assertTrue(BleRig.eventCodes().contains(1));
    }

    @Test
    public void removingADeviceOrStoppingTheServiceDisconnectsWithoutAlarm() {
        Tippy removed = rig.tippy("AA:00:00:00:01:02", "TP0102", null);
        Tippy kept = rig.tippy("AA:00:00:00:01:03", "TP0103", null);
        TippyDevice one = new TippyDevice("AA:00:00:00:01:02", "TP0102", 80, 1);
        TippyDevice two = new TippyDevice("AA:00:00:00:01:03", "TP0103", 80, 1);
        BackgroundBLEService service = rig.start();
        one.advertise(-60);
        two.advertise(-60);
        BleRig.idle();
        // Both devices have a child seated, the case that raised the alarm in job4. Here removal
        // and stop must close GATT without marking either device disconnected or recording event
        // 1.
        one.setSeat(1);
        two.setSeat(1);
        // REMOVE_TIPPY names the device by MAC in an extra. Only that device must leave
        // DataManager's list, and its GATT must be closed.
        LocalBroadcastManager.getInstance(rig.app).sendBroadcast(new Intent("com.b810group.tippy.ble.REMOVE_TIPPY")
                .putExtra("com.b810group.tippy.ble.MAC_FOR_DEVICE_TO_REMOVE", "AA:00:00:00:01:02"));
        BleRig.idle();
        assertEquals(Arrays.asList(kept), DataManager.getinstance().getTippyDataSet());
        assertTrue(shadowOf(one.gatt()).isClosed());
        // STOP_SERVICE must close the remaining connection and make the service stop itself.
        LocalBroadcastManager.getInstance(rig.app).sendBroadcast(new Intent("com.b810group.tippy.ble.STOP_SERVICE"));
        BleRig.idle();
        assertTrue(shadowOf(two.gatt()).isClosed());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(removed.isDisconnected() || kept.isDisconnected());
        assertFalse(BleRig.eventCodes().contains(1));
    }

    @Test
    public void destroyingTheServiceEndsItsScanTasksAndConnections() {
        Tippy tippy = rig.tippy("AA:00:00:00:01:06", "TP0106", null);
        TippyDevice device = new TippyDevice("AA:00:00:00:01:06", "TP0106", 80, 1);
        BackgroundBLEService service = rig.start();
        device.advertise(-60);
        BleRig.idle();
        assertTrue(service.scanning);
        // onDestroy must stop the scan, close GATT, clear the Tippy's reference, and remove the
        // periodic and poll callbacks from their handlers.
        service.onDestroy();
        assertFalse(service.scanning);
        assertTrue(shadowOf(device.gatt()).isClosed());
        assertEquals(null, tippy.getBtGatt());
        assertFalse(service.handler.hasCallbacks(service.periodicRunnable) || service.mainHandler.hasCallbacks(service.pollRunnable));
    }

    @Test
    public void withNotificationPolicyAccessTheRingVolumeIsRaisedAndRestored() {
        rig.tippy("AA:00:00:00:01:04", "TP0104", "+391234567");
        AudioManager audio = (AudioManager) rig.app.getSystemService(Context.AUDIO_SERVICE);
        // The ring volume starts at 1. With notification policy access, startAlarm raises it to
        // half the maximum by integer division (a maximum of 7 would give 3), and stopAlarm
        // restores 1.
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        shadowOf((NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        BackgroundBLEService service = rig.start();
        BackgroundBLEService.startAlarm(service, "AA:00:00:00:01:04");
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING) / 2, audio.getStreamVolume(AudioManager.STREAM_RING));
        BackgroundBLEService.stopAlarm(service);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void theSmsResultTextAndEventFollowTheBackendStatus() {
        TestServer.backend();
        TestServer.signIn("sms" + System.nanoTime() + "@example.org");
        BackgroundBLEService service = rig.start();
        // A numbers string with only empty slots is the first case; its result text must be
        // missing_info.
        BackgroundBLEService.sendAlarmSms(service, rig.tippy("AA:00:00:00:01:05", "TP0105", " ; ; "));
        TestServer.await(() -> rig.broadcasts.size() == 1);
        BackgroundBLEService.sendAlarmSms(service, rig.tippy("AA:00:00:00:01:06", "TP0106", "call me;;"));
        TestServer.await(() -> rig.broadcasts.size() == 2);
        // onResult is called directly with kind 20 to produce the 403 and 500 texts without
        // sending a request.
        service.onResult(20, false, 403, "");
        service.onResult(20, false, 500, "");
        ConnectivityManager network = (ConnectivityManager) rig.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the third sendAlarmSms must produce network_error.
        shadowOf(network).setActiveNetworkInfo(null);
        BackgroundBLEService.sendAlarmSms(service, rig.tippy("AA:00:00:00:01:07", "TP0107", "+391234567"));
        BleRig.idle();
        // The five SMS_STATUS texts must arrive in this order: missing_info,
        // sms_request_twilio_error, user_banned, error and network_error.
        String[] texts = new String[5];
        for (int i = 0; i < 5; i++) {
            texts[i] = rig.broadcasts.get(i).getStringExtra("com.b810group.tippy.ble.SMS_STATUS");
        }
        assertEquals(Arrays.asList(rig.app.getString(R.string.missing_info), rig.app.getString(R.string.sms_request_twilio_error),
                rig.app.getString(R.string.user_banned), rig.app.getString(R.string.error), rig.app.getString(R.string.network_error)),
                Arrays.asList(texts));
        // One event code per result follows the 7 recorded when the service started, and the order
        // is checked exactly.
        assertEquals(Arrays.asList(7, 804, 804, 803, 801, 802), BleRig.eventCodes());
    }
}
