/*
 * Drives MainActivity, the device list, against the TestServer backend under Robolectric. setUp
 * signs in a new user, marks the terms accepted and empties the device dataset. Each test opens
 * the list through start or startList, which wait until the background download hides the loading
 * layout; startWith adds local Tippies afterwards and refreshes the rows. The tests cover the
 * first-run tutorial, rows and the empty state, and the Bluetooth, permission and location
 * prompts. They also cover the restyling and alarm dialog driven by local broadcasts, navigation,
 * and the uploads of the FCM token and privacy choices.
 */
package com.galvavel.antiabandon.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.galvavel.antiabandon.MyApplication;
import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.ble.BackgroundBLEService;
import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Tippy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import app.resources.Drawables;
import app.ui.dialog.GpsDialogFragment;
import app.ui.dialog.HelpFragment;
import app.ui.dialog.SmsAlarmDialog;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app;
    /**
     * The address includes nanoTime, so each test has its own backend user, sessions and devices.
     */
    String email;
    String token;

    @Before
    public void setUp() {
        // Called first with its result ignored, so whatever setup it does happens before signIn.
        TestServer.backend();
        // Cleared before signing in, so the sign-in and the activity use a new DataManager.
        DataManager._instance = null;
        email = "main" + System.nanoTime() + "@example.org";
        token = TestServer.signIn(email);
        app = RuntimeEnvironment.getApplication();
        // Stored before any activity starts, so every test begins past the terms step.
        MyApplication.mPreferences.edit().putBoolean("UPREF_ARE_TERMS_ACCEPTED", true).apply();
        // The dataset starts empty and stays so until the download or startWith fills it.
        DataManager.getinstance().setTippyDataSet(new ArrayList<>());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Status is always 1. A battery of -1 makes a row that shows no battery icon.
     */
    static Tippy tippy(String name, String mac, int battery) {
        Tippy t = new Tippy();
        t.setName(name);
        t.setMac_address(mac);
        t.setBatteryLevel(battery);
        t.setStatus(1);
        return t;
    }

    /**
     * The Tippies are added only after start has waited out the download, and refreshTippyList
     * then rebuilds the rows from the dataset; idle runs the layout work it posts.
     */
    MainActivity startWith(Tippy... tippies) {
        MainActivity a = start();
        DataManager.getinstance().getTippyDataSet().addAll(Arrays.asList(tippies));
        a.refreshTippyList();
        idle();
        return a;
    }

    MainActivity start() {
        return startList().get();
    }

    /** The device list, once it has downloaded the user's devices. */
    org.robolectric.android.controller.ActivityController<MainActivity> startList() {
        org.robolectric.android.controller.ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class).setup();
        // loadingLayout turning GONE marks the end of the download that the activity starts in
        // setup.
        TestServer.await(() -> list.get().loadingLayout.getVisibility() == View.GONE);
        return list;
    }

    void send(String action, String mac) {
        // sendBroadcastSync calls the receivers at once on this thread, with the mac under
        // "PARAMS_TIPPY_ADDRESS"; idle then runs what they posted.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent(action).putExtra("PARAMS_TIPPY_ADDRESS", mac));
        idle();
    }

    /**
     * The tutorial has 5 pages, and each click on its text moves one page on. After jumping to
     * page 3, only bar TAG_3 takes the primary color. Two more clicks go to page 4 and then close
     * the tutorial, and a second start no longer adds it.
     */
    @Test
    public void firstRunShowsTutorialWhoseBarsFollowThePage() {
        MainActivity a = start();
        HelpFragment help = (HelpFragment) a.getSupportFragmentManager().findFragmentByTag("help");
        assertEquals(5, help.pages.size());
        View v = help.getView();
        ViewPager pager = v.findViewById(R.id.fragmentHelp_pager);
        int primary = a.getColor(R.color.primary);
        v.findViewById(R.id.fragmentHelp_text).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(3);
        idle();
        assertEquals(primary, ((android.graphics.drawable.ColorDrawable) v.findViewWithTag("TAG_3").getBackground()).getColor());
        assertNotEquals(primary, ((android.graphics.drawable.ColorDrawable) v.findViewWithTag("TAG_1").getBackground()).getColor());
        v.findViewById(R.id.fragmentHelp_text).performClick();
        idle();
        v.findViewById(R.id.fragmentHelp_text).performClick();
        idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("help"));
        // shown once only
        assertNull(start().getSupportFragmentManager().findFragmentByTag("help"));
    }

    /**
     * The empty list shows its empty layout with the add image fully opaque, and a restart keeps
     * the view alpha at 1. Four rows hide the right button. Row 1 (Van, battery 10, PNG avatar)
     * shows the red alert icon and a bitmap avatar; row 2 (Bus, battery -1) hides the icon and has
     * no avatar.
     */
    @Test
    public void listShowsRowsOrTheEmptyLayoutAndHidesAddAboveThree() {
        org.robolectric.android.controller.ActivityController<MainActivity> list = startList();
        MainActivity empty = list.get();
        assertEquals(View.VISIBLE, empty.noTippyLayout.getVisibility());
        assertEquals(255, empty.addTippyImage.getImageAlpha());
        empty.addTippyImage.performClick();
        assertEquals(TippyActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
        // Runs onPause through onResume again, so the add image's alpha is checked after a
        // restart.
        list.pause().stop().restart().start().resume();
        assertEquals(1f, empty.addTippyImage.getAlpha(), 0);
        Tippy van = tippy("Van", "BB", 10);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // An 8x8 PNG in Base64 gives Van an avatar that the row must decode into a BitmapDrawable.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        van.setAvatar(android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.DEFAULT));
        MainActivity a = startWith(tippy("Car", "AA", 80), van, tippy("Bus", "CC", -1), tippy("Cab", "DD", 50));
        assertEquals(View.GONE, a.noTippyLayout.getVisibility());
        assertEquals(View.INVISIBLE, a.rightButton.getVisibility());
        View row = a.tippyList.getAdapter().getView(1, null, a.tippyList);
        assertEquals("Van", ((TextView) row.findViewById(R.id.listTippyItem_txt_name)).getText().toString());
        ImageView battery = row.findViewById(R.id.listTippyItem_battery_icon);
        assertEquals(R.drawable.ic_battery_alert_red500_24dp, shadowOf(battery.getDrawable()).getCreatedFromResId());
        assertTrue(((ImageView) row.findViewById(R.id.listTippyItem_avatar)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // Passing the previous row as convertView checks that a reused view gets its battery icon
        // and avatar reset.
        row = a.tippyList.getAdapter().getView(2, row, a.tippyList);
        assertEquals(View.GONE, row.findViewById(R.id.listTippyItem_battery_icon).getVisibility());
        assertNull(((ImageView) row.findViewById(R.id.listTippyItem_avatar)).getDrawable());
    }

    /**
     * The literal id must equal R.drawable.tippy_empty and load. Every public field of Drawables
     * must hold an id whose entry name equals the field name and that loads under the app theme.
     */
    @Test
    public void numberedDrawablesResolve() throws IllegalAccessException {
        assertEquals(R.drawable.tippy_empty, 2131165607);
        assertNotNull(app.getResources().getDrawable(2131165607, null));
        for (java.lang.reflect.Field field : Drawables.class.getFields()) {
            int id = field.getInt(null);
            assertEquals(field.getName(), app.getResources().getResourceEntryName(id));
            assertNotNull(field.getName(), app.getResources().getDrawable(id, app.getTheme()));
        }
    }

    /**
     * start also starts the BLE service. A global STATE_OFF broadcast, with no real change to the
     * adapter, must make the activity ask with ACTION_REQUEST_ENABLE.
     */
    @Test
    public void serviceStartsAndBluetoothOffAsksToEnableIt() {
        MainActivity a = start();
        assertEquals(BackgroundBLEService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Drops activities started so far, so the next one read is the one caused by the STATE_OFF
        // broadcast.
        shadowOf(a).clearNextStartedActivities();
        a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(a).getNextStartedActivity().getAction());
    }

    /**
     * Request code 1 with coarse location denied shows the permission snackbar. The dialog's
     * neutral button opens the app's details settings with a "package:" URI.
     */
    @Test
    public void deniedPermissionsOfferTheAppSettings() {
        MainActivity a = start();
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(a.permissionSnackbar.isShownOrQueued());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + a.getPackageName(), intent.getData().toString());
    }

    @Test
    public void locationOffSnackbarOpensGpsDialogAndLocationSettings() {
        // Location is switched off before start, so the snackbar is already shown when the test
        // reads its action view.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        MainActivity a = start();
        TextView action = a.permissionSnackbar.getView().findViewById(R.id.snackbar_action);
        action.performClick();
        idle();
        // The GPS dialog is found by a tag equal to its simple class name.
        GpsDialogFragment gps = (GpsDialogFragment) a.getSupportFragmentManager().findFragmentByTag(GpsDialogFragment.class.getSimpleName());
        assertEquals(a.getString(R.string.gps_location_required_info), gps.descriptionView.getText().toString());
        shadowOf(a).clearNextStartedActivities();
        gps.actionButton.performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    /**
     * Fifteen rows make the list scroll, so after setSelection(10) the first visible position is
     * above 0. The broadcast targets the Tippy at first + 1, which is child 1 among the visible
     * views. For example, if first is 10, mac M11 must restyle the child showing T11. This checks
     * that rows are matched by position on screen, not by adapter index.
     */
    @Test
    public void serviceBroadcastsRestyleTheRowOnScreen() {
        Tippy[] many = new Tippy[15];
        for (int i = 0; i < 15; i++) many[i] = tippy("T" + i, "M" + i, 50);
        MainActivity a = startWith(many);
        a.tippyList.setSelection(10);
        idle();
        int first = a.tippyList.getFirstVisiblePosition();
        assertTrue(first > 0);
        send("ACTION_START_CONNECTED_SEATED_MODE", "M" + (first + 1));
        View row = a.tippyList.getChildAt(1);
        assertEquals("T" + (first + 1), ((TextView) row.findViewById(R.id.listTippyItem_txt_name)).getText().toString());
        assertEquals(a.getString(R.string.child_sitting), ((TextView) row.findViewById(R.id.listTippyItem_txt_child_status)).getText().toString());
        assertEquals(2131165606, shadowOf(((ImageView) row.findViewById(R.id.listTippyItem_img)).getDrawable()).getCreatedFromResId());
        // After disconnection the same view shows the disconnected text and hides its battery
        // icon.
        send("ACTION_START_DISCONNECTED_MODE", "M" + (first + 1));
        assertEquals(a.getString(R.string.disconnected), ((TextView) row.findViewById(R.id.listTippyItem_txt_connection_status)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.listTippyItem_battery_icon).getVisibility());
    }

    /**
     * With the alarm started 10 s back and the counter at 10, the dialog opens at progress 100 or
     * more of a maximum of 400. After 31 s of looper time the bar turns indeterminate and shows
     * the sending text. A status broadcast carrying "SMS sent" then shows that text and hides the
     * bar, and stop sends STOP_ALARM_RINGTONE and closes the dialog.
     */
    @Test
    public void alarmShakesTheRowAndCountsDownToTheSms() {
        MainActivity a = startWith(tippy("Car", "AA", 80));
        DataManager.getinstance().setAlarmStartTime(System.currentTimeMillis() - 10000);
        DataManager.getinstance().setAlarmProgressBarCounter(10);
        send("ACTION_START_ALARM_MODE", "AA");
        View row = a.tippyList.getChildAt(0);
        assertEquals(a.getColor(R.color.tippy_callarmed), ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor());
        assertFalse(shadowOf(row).getAnimations().isEmpty());
        SmsAlarmDialog dialog = a.alarmDialog;
        assertTrue(dialog.isAdded());
        assertEquals(a.getString(R.string.ready_to_send_sms), dialog.infoText.getText().toString());
        assertEquals(400, dialog.progressBar.getMax());
        assertTrue(dialog.progressBar.getProgress() >= 100);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertTrue(dialog.progressBar.isIndeterminate());
        assertEquals(a.getString(R.string.sending_sms), dialog.infoText.getText().toString());
        // Two status broadcasts are sent, the first without the status extra and the second with
        // "SMS sent"; only the state after both is checked.
        send("com.b810group.tippy.ble.SMS_STATUS", null);
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("com.b810group.tippy.ble.SMS_STATUS").putExtra("com.b810group.tippy.ble.SMS_STATUS", "SMS sent"));
        idle();
        assertEquals("SMS sent", dialog.infoText.getText().toString());
        assertEquals(View.GONE, dialog.progressBar.getVisibility());
        Intent[] heard = new Intent[1];
        // Registered just before the click, so only the broadcast the stop button causes is heard.
        LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            public void onReceive(android.content.Context c, Intent i) { heard[0] = i; }
        }, new android.content.IntentFilter("com.b810group.tippy.ble.STOP_ALARM_RINGTONE"));
        dialog.stopButton.performClick();
        idle();
        assertNotNull(heard[0]);
        assertFalse(dialog.isAdded());
    }

    /**
     * With the alarm just started and the counter at 0, the stop button sends STOP_ALARM_SMS and
     * closes the dialog.
     */
    @Test
    public void alarmStopSendsStopSms() {
        MainActivity a = startWith(tippy("Car", "AA", 80));
        DataManager.getinstance().setAlarmStartTime(System.currentTimeMillis());
        DataManager.getinstance().setAlarmProgressBarCounter(0);
        send("ACTION_START_ALARM_MODE", "AA");
        Intent[] heard = new Intent[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            public void onReceive(android.content.Context c, Intent i) { heard[0] = i; }
        }, new android.content.IntentFilter("com.b810group.tippy.ble.STOP_ALARM_SMS"));
        a.alarmDialog.stopButton.performClick();
        idle();
        assertNotNull(heard[0]);
        assertFalse(a.alarmDialog.isAdded());
    }

    /**
     * A connected broadcast for the alarmed mac closes the alarm dialog and sets the row's status
     * text to connected.
     */
    @Test
    public void reconnectionClosesTheAlarmDialog() {
        MainActivity a = startWith(tippy("Car", "AA", 80));
        DataManager.getinstance().setAlarmStartTime(System.currentTimeMillis());
        send("ACTION_START_ALARM_MODE", "AA");
        assertTrue(a.alarmDialog.isAdded());
        send("ACTION_START_CONNECTED_MODE", "AA");
        assertFalse(a.alarmDialog.isAdded());
        assertEquals(a.getString(R.string.connected), ((TextView) a.tippyList.getChildAt(0).findViewById(R.id.listTippyItem_txt_connection_status)).getText().toString());
    }

    /**
     * Registering the vendor's protected-apps activity makes start ask about it. Ticking the
     * dialog's check box and confirming starts that activity, and a later start shows no dialog.
     */
    @Test
    public void protectedAppsScreenIsOfferedUntilDeclined() {
        android.content.ComponentName protect = new android.content.ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(protect);
        MainActivity a = start();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.protected_apps_message), shadowOf(ask).getMessage().toString());
        ((android.widget.CheckBox) shadowOf(ask).getView()).setChecked(true);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(protect, shadowOf(a).getNextStartedActivity().getComponent());
        // Forgets the dialog recorded so far, so a null below means the second start showed none.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * The left toolbar button opens SettingsActivity and the right one opens TippyActivity. A row
     * click opens TippyActivity with the row's mac in "extra.mac_address".
     */
    @Test
    public void toolbarAndRowsOpenTheirScreens() {
        MainActivity a = startWith(tippy("Car", "AA", 80));
        a.findViewById(R.id.widgetToolbar_leftButton).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.rightButton.performClick();
        assertEquals(TippyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.tippyList.performItemClick(a.tippyList.getChildAt(0), 0, 0);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(TippyActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("AA", edit.getStringExtra("extra.mac_address"));
    }

    /**
     * The backend's devices are cleared and two are posted. The list then shows them with TP0002
     * at index 1, and the service is told through DATASET_UPDATED.
     */
    @Test
    public void downloadShowsTheServersDevicesAndTellsTheService() {
        TestServer.backend().devices.clear();
        for (String serial : new String[]{"TP0001", "TP0002"}) {
            com.google.gson.JsonObject device = new com.google.gson.JsonObject();
            device.addProperty("name", "Seat " + serial);
            device.addProperty("serial_number", serial);
            device.addProperty("mac_address", "MAC" + serial);
            TestServer.call("POST", "/app/api/v2/tippys", token, device);
        }
        Intent[] heard = new Intent[1];
        // Registered before start, so the broadcast sent after the download is caught.
        LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            public void onReceive(android.content.Context c, Intent i) { heard[0] = i; }
        }, new android.content.IntentFilter("com.b810group.tippy.ble.DATASET_UPDATED"));
        MainActivity a = start();
        assertEquals(2, a.tippyList.getAdapter().getCount());
        assertEquals("Seat TP0002", ((Tippy) a.tippyList.getAdapter().getItem(1)).getName());
        assertNotNull(heard[0]);
        assertEquals(View.GONE, a.noTippyLayout.getVisibility());
    }

    /**
     * Replacing the JWT with "expired" makes the download fail, and the latest toast must carry
     * the download error text.
     */
    @Test
    public void failedDownloadToasts() {
        DataManager.getinstance().setJWT_Token("expired");
        start();
        assertEquals(app.getString(R.string.download_error_tippy_list), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * A new FCM token is stored in preferences before start. The test waits until the app marks it
     * stored, then checks that the backend session under that token names this user.
     */
    @Test
    public void storedFcmTokenIsUploadedUntilTheServerHasIt() {
        String fcm = "fcm" + System.nanoTime();
        app.getSharedPreferences("USER_PREFERENCES", 0).edit().putString("FCM_TOKEN_STRING_PREFERENCES", fcm).apply();
        start();
        TestServer.await(() -> app.getSharedPreferences("USER_PREFERENCES", 0).getBoolean("IS_FCM_TOKEN_STORED_IN_DB", false));
        assertEquals(email, TestServer.backend().sessions.get(fcm).get("username").getAsString());
    }

    /**
     * Backend privacy version "1" makes the app show the update dialog. Confirming opens the
     * privacy screen for result with request code 810 and IS_UNCLOSABLE true. Its result, version
     * "2" with the optional choice "false", must then reach the backend.
     */
    @Test
    public void olderPrivacyOpensTheUnclosablePrivacyScreenAndUploadsTheChoices() {
        TestServer.backend().users.get(email).addProperty("privacy_version", "1");
        MainActivity a = start();
        // Polls both that a dialog exists and that it is showing, since it appears only after the
        // version check returns.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.privacy_update_info), shadowOf(update).getMessage().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult privacy = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(810, privacy.requestCode);
        assertTrue(privacy.intent.getBooleanExtra("IS_UNCLOSABLE", false));
        // receiveResult passes this result to onActivityResult as if the privacy screen had
        // finished; the checks travel as the strings "true" and "false".
        shadowOf(a).receiveResult(privacy.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("PRIVACY_VERSION", "2")
                .putExtra("PRIVACY_MANDATORY_CHECK", "true").putExtra("PRIVACY_OPTIONAL_CHECK", "false"));
        TestServer.await(() -> "2".equals(TestServer.backend().users.get(email).get("privacy_version").getAsString()));
        assertEquals("false", TestServer.backend().users.get(email).get("privacy_optional_check").getAsString());
        // A value above the default 0 shows the app has recorded the time of its privacy check.
        TestServer.await(() -> app.getSharedPreferences("USER_PREFERENCES", 0).getLong("LAST_PRIVACY_VERSION_CHECK", 0) > 0);
    }
}
