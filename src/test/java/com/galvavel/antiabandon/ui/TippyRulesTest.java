/*
 * Checks the device screen's refusals and timeouts under Robolectric: product lookup errors, the
 * 20 second device search, the reasons a save is refused, phone number validation, a device
 * deleted on the server, and the storage permission gate for gallery pictures. Three helpers carry
 * the steps. offline drops the active network. awaitToast waits for a new toast and resets the
 * toast record, so the next call sees only later toasts. lookup types a serial, presses search and
 * returns the message of any error dialog. The tests change the rig's backend devices and serials
 * directly to steer what the server answers.
 */
package com.galvavel.antiabandon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.DataManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import testsupport.TestServer;

/**
 * The rules and error paths of the device screen: the product lookup, the 20 s search, the save
 * refusals, the phone number rules, and the avatar's storage check.
 */
@RunWith(RobolectricTestRunner.class)
public class TippyRulesTest {

    static void offline(Context context) {
        // With no active network info, the screen's network check fails and it reports no
        // connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static String awaitToast(String previous) {
        // The wait is for a toast whose text differs from previous; passing null accepts any
        // toast, since equals(null) is false.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(previous));
        String text = ShadowToast.getTextOfLatestToast();
        // Resetting clears the latest toast, so a later call with previous null cannot match this
        // same text again.
        ShadowToast.reset();
        return text;
    }

    static String lookup(DeviceRig rig, TippyActivity activity, String serial) {
        activity.serialNumberEdit.setText(serial);
        rig.click(activity, R.id.activityTippy_searchTippy_button);
        // The wait ends on either an error dialog or the screen's searching dialog.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null || activity.dialog != null);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // The reset means the next lookup sees only its own dialog.
        ShadowAlertDialog.reset();
        // Returns null when no dialog appeared or the latest one is the searching dialog, meaning
        // the lookup passed; otherwise returns the error dialog's message.
        return shown == null || shown == activity.dialog ? null : shadowOf(shown).getMessage().toString();
    }

    @Test
    public void theProductLookupWantsASerialAKnownProductAndTheNetwork() {
        DeviceRig rig = new DeviceRig();
        TippyActivity activity = rig.openAdd();
        // With the serial field empty, search only shows a toast.
        rig.click(activity, R.id.activityTippy_searchTippy_button);
        assertEquals(activity.getString(R.string.insert_serial_number), awaitToast(null));

        // A serial with XX in front is not among the backend's authorized serials and gets the
        // not-authorized message.
        assertEquals(activity.getString(R.string.serial_not_authorized), lookup(rig, activity, "XX" + rig.serial));
        // With an invalid token the backend refuses the request; the screen reports a server error
        // and opens no searching dialog.
        DataManager.getinstance().setJWT_Token("expired");
        assertEquals(activity.getString(R.string.server_error), lookup(rig, activity, rig.serial));
        assertNull(activity.dialog);

        offline(activity);
        rig.click(activity, R.id.activityTippy_searchTippy_button);
        assertEquals(activity.getString(R.string.internet_not_available), awaitToast(null));
    }

    @Test
    public void aDeviceNotFoundIn20SecondsGivesTheNotFoundDialogAndANewScan() {
        DeviceRig rig = new DeviceRig();
        TippyActivity activity = rig.openAdd();
        // null here means the lookup passed and the searching dialog is up.
        assertNull(lookup(rig, activity, rig.serial));
        // The actions are cleared so that only those sent on timeout are checked.
        rig.actions.clear();
        // At 19 seconds the search is still running; one more second reaches the 20 second limit,
        // which closes the searching dialog, shows not-found, and restarts the scan for known
        // devices.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(activity.dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.dialog.isShowing());
        assertEquals(activity.getString(R.string.tippy_not_found), TippyJobsTest.title(ShadowDialog.getLatestDialog()));
        assertTrue(rig.actions.contains("com.b810group.tippy.ble.DISCONNECT_ALL_UNKNOW"));
        assertTrue(rig.actions.contains("com.b810group.tippy.ble.SEARCH_FOR_KNOWN_DEVICES"));
    }

    @Test
    public void aDeviceFoundInTimeGetsNoNotFoundDialog() {
        DeviceRig rig = new DeviceRig();
        TippyActivity activity = rig.found("AA:00:00:00:02:01");
        // Letting the full 20 seconds pass after a find must not leave a dialog showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savingANewDeviceNeedsANumberAndShowsWhyTheServerRefusesIt() {
        DeviceRig rig = new DeviceRig();
        TippyActivity activity = rig.found("AA:00:00:00:02:02");
        rig.click(activity, R.id.activityTippy_saveTippy_button);
        // With all three numbers empty, the save is refused before any request is made.
        assertEquals(activity.getString(R.string.at_least_one_tel_number), awaitToast(null));

        activity.tel3Edit.setText("3331234567");
        // The same device already stored on the backend makes the save answer tippy_still_added;
        // it is removed again afterwards so the later cases start clean.
        JsonObject same = rig.stored("AA:00:00:00:02:02", "Car", "+39 3331234567;;", "it;it;it;");
        rig.click(activity, R.id.activityTippy_saveTippy_button);
        assertEquals(activity.getString(R.string.tippy_still_added), awaitToast(null));
        rig.backend.devices.remove(same.get("id").getAsInt());

        // Four other devices, each with its own authorized serial, fill the user's limit, so the
        // next save is refused with max_4_tippy; they are then removed.
        int[] owned = new int[4];
        for (int i = 0; i < 4; i++) {
            rig.backend.serials.add(rig.serial + "-" + i);
            JsonObject other = new JsonObject();
            other.addProperty("serial_number", rig.serial + "-" + i);
            other.addProperty("name", "Car " + i);
            owned[i] = TestServer.call("POST", "/app/api/v2/tippys/", rig.token, other).getAsJsonObject().get("id").getAsInt();
        }
        rig.click(activity, R.id.activityTippy_saveTippy_button);
        assertEquals(activity.getString(R.string.max_4_tippy), awaitToast(null));
        for (int id : owned) {
            rig.backend.devices.remove(id);
        }

        // Withdrawing the rig's serial from the authorized set gives serial_number_not_authorized,
        // and the loading layout is hidden again.
        rig.backend.serials.remove(rig.serial);
        rig.click(activity, R.id.activityTippy_saveTippy_button);
        assertEquals(activity.getString(R.string.serial_number_not_authorized), awaitToast(null));
        assertEquals(android.view.View.GONE, activity.loadingLayout.getVisibility());

        offline(activity);
        rig.click(activity, R.id.activityTippy_saveTippy_button);
        // Offline, the save shows the literal text No Network and leaves the screen open.
        assertEquals("No Network", awaitToast(null));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void numbersWithADialCodeOrShorterThan3AreRefusedOnAddAndOnEdit() {
        DeviceRig rig = new DeviceRig();
        TippyActivity activity = rig.found("AA:00:00:00:02:03");
        // The number from contact 3 is rejected as soon as it is picked, and saving rejects it
        // again after the error is cleared.
        rig.click(activity, R.id.activityTippy_configurationLayout_telephoneNumberContainer_tel_3_img);
        TippyJobsTest.answer(activity, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/3")));
        assertEquals(activity.getString(R.string.invalid_tel_number), activity.tel3Edit.getError());
        activity.tel3Edit.setError(null);
        rig.click(activity, R.id.activityTippy_saveTippy_button);
        assertEquals(activity.getString(R.string.invalid_tel_number), activity.tel3Edit.getError());
        // A two-digit number is refused as well, and none of these attempts reaches the backend.
        activity.tel3Edit.setText("12");
        activity.tel3Edit.setError(null);
        rig.click(activity, R.id.activityTippy_saveTippy_button);
        assertEquals(activity.getString(R.string.invalid_tel_number), activity.tel3Edit.getError());
        assertTrue(TestServer.call("GET", "/app/api/v2/tippys/", rig.token, null).getAsJsonArray().isEmpty());

        // A second rig opens the edit flow for a stored device, so the same rules are checked on
        // edit.
        DeviceRig editing = new DeviceRig();
        int id = editing.stored("AA:00:00:00:02:04", "Car", "+39 3331234567;;", "it;it;it;").get("id").getAsInt();
        TippyActivity edit = editing.openEdit("Car");
        // On edit, +393331234567 in field 2 and 33 in field 1 are refused in turn; each field is
        // emptied after its check so that the next case sees only its own error.
        for (EditText field : new EditText[]{edit.tel2Edit, edit.tel1Edit}) {
            field.setText(field == edit.tel2Edit ? "+393331234567" : "33");
            rig.click(edit, R.id.activityTippy_saveTippy_button);
            assertEquals(edit.getString(R.string.invalid_tel_number), field.getError());
            field.setText("");
        }
        // The refused saves left the stored name unchanged.
        assertEquals("Car", editing.backend.devices.get(id).get("name").getAsString());
        // getDialCode maps a country name code in either case to its dial code with a plus, for
        // example az to +994 and CY to +357.
        for (String[] dial : new String[][]{{"az", "+994"}, {"CY", "+357"}, {"md", "+373"}}) {
            assertEquals(dial[1], app.helper.DeviceUtils.getDialCode(dial[0]));
        }
    }

    @Test
    public void editAndDeleteOfADeviceGoneFromTheServerSayNotFound() {
        DeviceRig rig = new DeviceRig();
        int id = rig.stored("AA:00:00:00:02:05", "Car", "+39 3331234567;;", "it;it;it;").get("id").getAsInt();
        TippyActivity activity = rig.openEdit("Car");
        // Removing the device on the backend after the screen loaded it makes both save and delete
        // report tippy_not_found; the screen stays open and sends no REMOVE_TIPPY.
        rig.backend.devices.remove(id);
        rig.click(activity, R.id.activityTippy_saveTippy_button);
        assertEquals(activity.getString(R.string.tippy_not_found), awaitToast(null));
        rig.click(activity, R.id.activityTippy_deleteTippy_button);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.tippy_not_found), awaitToast(null));
        assertFalse(activity.isFinishing());
        assertFalse(rig.actions.contains("com.b810group.tippy.ble.REMOVE_TIPPY"));
    }

    @Test
    public void aGalleryPictureGoesToTheCropperOnlyWithTheStoragePermission() throws Exception {
        DeviceRig rig = new DeviceRig();
        TippyActivity activity = rig.found("AA:00:00:00:02:06");
        // The content does not matter; the check is that all three bytes are copied.
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3});
        }
        rig.click(activity, R.id.activityTippy_configurationLayout_imageFromGallery);
        // The picked file is copied to avatar_image.jpg on external storage, and that copy, not
        // the picked uri, becomes the cropper's source.
        TippyJobsTest.answer(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        File copy = new File(Environment.getExternalStorageDirectory(), "avatar_image.jpg");
        assertEquals(Uri.fromFile(copy), crop.intent.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE").getParcelable("CROP_IMAGE_EXTRA_SOURCE"));
        assertEquals(3, copy.length());

        // Without READ_EXTERNAL_STORAGE the same pick shows a warning dialog and never starts the
        // cropper; the loop drains every started intent and checks that none has the crop request
        // code 203.
        shadowOf(rig.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        rig.click(activity, R.id.activityTippy_configurationLayout_imageFromGallery);
        TippyJobsTest.answer(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(activity.getString(R.string.warning), TippyJobsTest.title(ShadowDialog.getLatestDialog()));
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(203, next.requestCode);
        }
    }
}
