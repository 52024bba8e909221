/*
 * Checks the guards that keep output from appearing. A push message whose serial is not in the
 * dataset posts no notification, and neither does one that arrives while notification alerts are
 * off. An event recorded while an upload is marked running goes to the cache list instead of the
 * Event table. Each test gets a new BleRig, so it starts from a fresh DataManager.
 */
package com.galvavel.antiabandon.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.galvavel.antiabandon.MyApplication;
import com.galvavel.antiabandon.ble.BleRig;
import com.galvavel.antiabandon.model.ConstantManager;
import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Event;

import app.helper.EventRecorder;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What keeps a push message or an event from being shown or stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own rig.
     */
    private final BleRig rig = new BleRig();

    @Test
    public void aPushForAnUnknownSerialOrWithAlertsOffShowsNothing() {
        rig.tippy("AA:00:00:00:03:01", "TP0301", null);
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The dataset holds only TP0301, so TP0399 covers the unknown-serial case while alerts are
        // still on.
        push.onMessageReceived(new RemoteMessage.Builder("app").addData("sn", "TP0399").addData("type", "2").build());
        // Alerts are switched off only after the first message, so the second message, for the
        // known TP0301, tests the alerts-off case on its own.
        MyApplication.mPreferences.edit().putBoolean(ConstantManager.IS_NOTIFICATION_ALERT_ACTIVE_PREFERENCES, false).apply();
        push.onMessageReceived(new RemoteMessage.Builder("app").addData("sn", "TP0301").addData("type", "2").build());
        // Runs posted work first, so a notification posted later through the looper would also be
        // caught.
        BleRig.idle();
        NotificationManager notifications = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void anEventRecordedWhileAnUploadRunsWaitsInTheCache() {
        DataManager.getinstance().setIsUploadingEvent(true);
        // The assert below reads index 0, so the cache must start empty; BleRig's cleared
        // DataManager provides that.
        EventRecorder.record(rig.app, Event.CHILD_ON, "TP0301", "nolocation", 0L, "", true);
        assertTrue(Event.listAll(Event.class).isEmpty());
        assertEquals(Event.CHILD_ON, DataManager.getinstance().getCacheEventDataSet().get(0).getCode());
    }
}
