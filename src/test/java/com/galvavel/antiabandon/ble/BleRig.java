/*
 * Sets up the Robolectric world the BLE tests start from and records what the service reports
 * back. The constructor grants both location permissions, turns the shadow Bluetooth adapter on,
 * and gives the default ringtone URI a media entry so the shadow player can prepare it. It then
 * clears the DataManager singleton and subscribes a receiver to the service's local broadcasts.
 * Tests add Tippies with tippy, build the service with start, and read results through actions,
 * eventCodes and await, which all run on the main looper.
 */
package com.galvavel.antiabandon.ble;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Event;
import com.galvavel.antiabandon.model.Tippy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test rig of the BLE tests: Bluetooth on with both location permissions, a playable default
 * ringtone, Tippies in the dataset, the service built by Robolectric, and the local broadcasts
 * the service sends.
 */
public class BleRig {
    /**
     * The Robolectric application of the current test; permissions, broadcasts and the service are
     * all tied to it.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every intent the receiver heard, in arrival order. It is never cleared, so later asserts
     * also see broadcasts sent earlier in the same test.
     */
    public final List<Intent> broadcasts = new ArrayList<>();

    public BleRig() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // ShadowMediaPlayer plays only data sources that have media info registered.
        // MediaInfo(3000, 0) gives the default ringtone a 3000 ms duration and no preparation
        // delay; without an entry the shadow player has no media for that URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Clearing the static instance lets DataManager.getinstance() start from a new instance
        // rather than one an earlier test filled.
        DataManager._instance = null;
        IntentFilter filter = new IntentFilter();
        // Only these actions reach the list; any other broadcast the service sends goes
        // unrecorded.
        for (String action : new String[]{"ACTION_START_CONNECTED_MODE", "ACTION_START_CONNECTED_SEATED_MODE",
                "ACTION_START_NOT_SITTED_MODE", "ACTION_START_DISCONNECTED_MODE", "ACTION_BATTERY_READ",
                "ACTION_START_ALARM_MODE", "com.b810group.tippy.tippyfound", "com.b810group.tippy.ble.SMS_STATUS"}) {
            filter.addAction(action);
        }
        // LocalBroadcastManager delivers sendBroadcast intents through the main looper, so they
        // show up in broadcasts only after idle or await runs it.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /**
     * Names the Tippy "Car " plus the serial, so TP0301 gives "Car TP0301", and appends it to the
     * shared dataset; numbers is stored as given, null included.
     */
    public Tippy tippy(String mac, String serial, String numbers) {
        Tippy tippy = new Tippy();
        tippy.setMac_address(mac);
        tippy.setSerial_number(serial);
        tippy.setName("Car " + serial);
        tippy.setTelephone_numbers(numbers);
        DataManager.getinstance().getTippyDataSet().add(tippy);
        return tippy;
    }

    /**
     * Runs onCreate and then onStartCommand with flags 0 and start id 1, and returns the instance.
     * The controller is dropped, so later lifecycle steps such as destroy are not driven from
     * here.
     */
    public BackgroundBLEService start() {
        return Robolectric.buildService(BackgroundBLEService.class, new Intent(app, BackgroundBLEService.class))
                .create().startCommand(0, 1).get();
    }

    /** The actions broadcast so far, in order. */
    public List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : broadcasts) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /**
     * Reads every stored Event row and returns the codes in the order listAll yields them.
     */
    public static List<Integer> eventCodes() {
        List<Integer> codes = new ArrayList<>();
        for (Event event : Event.listAll(Event.class)) {
            codes.add(event.getCode());
        }
        return codes;
    }

    /**
     * Runs the main looper's tasks that are already due; delayed posts stay queued because the
     * clock is not moved.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work on the app's own threads. */
    public static void await(BooleanSupplier condition, long timeoutMs) {
        // The deadline is wall-clock time because the condition depends on the app's own threads,
        // which the looper shadow does not run.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only after the condition, so a condition that already holds
            // passes even with timeoutMs 0.
            if (System.currentTimeMillis() > end) fail("condition not met within " + timeoutMs + " ms");
            idle();
            try {
                // The 20 ms pause between polls gives worker threads time to post their results to
                // the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        // A last idle delivers whatever was posted during the turn that met the condition.
        idle();
    }
}
