/*
 * Drives the device screen, TippyActivity, through its main jobs under Robolectric. The jobs are
 * adding a device by scanning its serial and waiting for it to advertise, filling the form from
 * contacts and the camera, saving a new device, editing and deleting a stored one, handling
 * refused permissions, and leaving with back. Each test builds a fresh DeviceRig, which opens the
 * screen in add or edit mode and records the broadcast actions the screen sends. Each test then
 * checks the screen's fields, dialogs and toasts, and what the backend and DataManager hold
 * afterwards. Results for activities the screen starts are fed back through answer, which pairs
 * the next started-for-result intent with a chosen result code and data.
 */
package com.galvavel.antiabandon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.dialog.TelephoneDialog;
import app.ui.dialog.TutorialDialogFragment;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Tippy;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.TippyDevice;
import testsupport.TestServer;

/**
 * The jobs of the device screen, each from the device list with a signed-in user, against the
 * stand-in backend and the stand-in device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TippyJobsTest {

    /** Answers the last activity the screen started for a result. */
    static Intent answer(Activity activity, int resultCode, Intent data) {
        // getNextStartedActivityForResult takes the oldest pending start, so answer must be called
        // once per started activity and in start order; if nothing was started, started is null
        // and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        // The intent is returned so the caller can check which component was launched, as the scan
        // test does with the barcode scanner.
        return started.intent;
    }

    /**
     * Reads the title of an AppCompat alert dialog through its alertTitle view; a dialog without
     * that view makes the cast or getText fail.
     */
    static String title(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void addShowsTheTutorialScansTheSerialAndOpensTheFormWhenTheServiceFindsTheDevice() {
        DeviceRig rig = new DeviceRig();
        TippyActivity activity = rig.openAdd();
        // The tutorial is a platform fragment looked up under the tag dialog, and the form stays
        // dimmed to 0.1 alpha until a device is found.
        TutorialDialogFragment tutorial = (TutorialDialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        assertEquals(activity.getString(R.string.activate_tippy_tutorial), tutorial.titleView.getText().toString());
        assertEquals(0.1f, activity.configurationLayout.getAlpha(), 0);

        rig.click(activity, R.id.activityTippy_QRCodeLayout);
        // The scanner hands back the serial in its SCAN_RESULT extra; the screen copies it into
        // the serial field and starts the product lookup.
        Intent scan = answer(activity, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", rig.serial));
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());
        assertEquals(rig.serial, activity.serialNumberEdit.getText().toString());
        // The lookup answers asynchronously, so the test waits for the searching dialog before
        // checking it and the SEARCH_SERIAL broadcast.
        TestServer.await(() -> activity.dialog != null);
        assertTrue(activity.dialog.isShowing());
        assertTrue(rig.actions.contains("com.b810group.tippy.ble.SEARCH_SERIAL"));

        // When a device with the scanned serial advertises, the screen raises the form to full
        // alpha, closes the searching dialog, shows the found dialog and hides the search button.
        new TippyDevice("AA:00:00:00:01:01", rig.serial, 80, 0).advertise(-50);
        TestServer.await(() -> activity.configurationLayout.getAlpha() == 1f);
        assertFalse(activity.dialog.isShowing());
        assertEquals(activity.getString(R.string.tippy_found), title(ShadowDialog.getLatestDialog()));
        assertEquals(View.GONE, activity.searchButton.getVisibility());
        // The new device that DataManager holds carries the serial taken from the scan.
        assertEquals(rig.serial, DataManager.getinstance().getNewTippy().getSerial_number());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void theFormTakesNumbersFromContactsAndAnAvatarFromTheCameraThroughTheCropper() throws Exception {
        DeviceRig rig = new DeviceRig();
        // found brings the add flow to the found state for this MAC address, so the form is active
        // when the test starts.
        TippyActivity activity = rig.found("AA:00:00:00:01:02");

        rig.click(activity, R.id.activityTippy_configurationLayout_telephoneNumberContainer_tel_1_img);
        // Contact 1 fills the first number and its name directly, with no chooser.
        answer(activity, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
        assertEquals("3331112222", activity.tel1Edit.getText().toString());
        assertEquals("Contact 1", activity.tel1NameEdit.getText().toString());

        rig.click(activity, R.id.activityTippy_configurationLayout_telephoneNumberContainer_tel_2_img);
        // Contact 2 leads to a TelephoneDialog chooser instead of a direct fill, so the test waits
        // for that fragment.
        answer(activity, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/2")));
        TestServer.await(() -> activity.getSupportFragmentManager().findFragmentByTag("TelephoneDialog") != null);
        TelephoneDialog chooser = (TelephoneDialog) activity.getSupportFragmentManager().findFragmentByTag("TelephoneDialog");
        RecyclerView rows = chooser.recyclerView;
        // View holders exist only after the list is laid out, and nothing lays out the dialog's
        // list here, so it is measured and laid out by hand; without this,
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 500, 500);
        // Choosing the second row puts its number, 0612345678, and the contact's name into the
        // second field pair.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("0612345678", activity.tel2Edit.getText().toString());
        assertEquals("Contact 2", activity.tel2NameEdit.getText().toString());

        // Removing number 1 empties its field and hides its own remove button.
        rig.click(activity, R.id.activityTippy_configurationLayout_telephoneNumberContainer_remove_tel_1);
        assertEquals("", activity.tel1Edit.getText().toString());
        assertEquals(View.GONE, activity.removeTel1Button.getVisibility());

        // The photo button needs an activity that handles ACTION_IMAGE_CAPTURE in the default
        // category, so one is registered in the shadow package manager for the screen to resolve
        // and start.
        android.content.ComponentName camera = new android.content.ComponentName("camera.app", "camera.app.Capture");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        android.content.IntentFilter capture = new android.content.IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, capture);
        rig.click(activity, R.id.activityTippy_configurationLayout_takePhoto);
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The screen reads the captured photo from avatar_image.jpg on external storage, so the
        // file is written before the camera result is answered with no data.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "avatar_image.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        answer(activity, Activity.RESULT_OK, null);
        // After the photo, the screen starts the cropper with request code 203.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // Creating CropImageActivity from the screen's intent makes it set its result, which is
        // then handed back to the screen as the crop result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // avatarData holds the cropped avatar as Base64 text; decoding it shows that the 400 by
        // 300 photo came out 250 by 250.
        byte[] png = Base64.decode(activity.avatarData, Base64.DEFAULT);
        Bitmap avatar = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(250, avatar.getWidth());
        assertEquals(250, avatar.getHeight());

        // The trash button resets avatarData to the marker not_set.
        rig.click(activity, R.id.activityTippy_configurationLayout_imagePreviewTrash);
        assertEquals("not_set", activity.avatarData);
    }

    @Test
    public void saveAddsTheNewDeviceUnderTheProductNameAndCloses() {
        DeviceRig rig = new DeviceRig();
        TippyActivity activity = rig.found("AA:00:00:00:01:03");
        // Only the first number is filled; the picker's current dial code is read so the expected
        // stored string can be built from it.
        activity.tel1Edit.setText("3331234567");
        String dial = activity.tel1CountryPicker.getSelectedCountryCodeWithPlus();
        rig.click(activity, R.id.activityTippy_saveTippy_button);
        TestServer.await(activity::isFinishing);

        // The backend is read with the rig's token; the new device is the only entry in the user's
        // list.
        JsonObject stored = TestServer.call("GET", "/app/api/v2/tippys/", rig.token, null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(activity.getString(R.string.product_name), stored.get("name").getAsString());
        // The three numbers are joined with semicolons, each written as dial code, space, number,
        // so one number and two empty ones give, with +39, the string +39 3331234567;;.
        assertEquals(dial + " 3331234567;;", stored.get("telephone_numbers").getAsString());
        assertEquals("AA:00:00:00:01:03", stored.get("mac_address").getAsString());
        // The local copy found by serial keeps the backend's id as its IdB810 value, which ties
        // later edits to the server record.
        Tippy added = DataManager.getinstance().getTippyWithSerialNumber(rig.serial);
        assertEquals(stored.get("id").getAsString(), added.getIdB810());
    }

    @Test
    public void editFillsTheFormFromTheListAndSavesWithPut() {
        DeviceRig rig = new DeviceRig();
        // stored puts a device on the backend with its numbers and country codes in the same
        // semicolon form, and the edit screen must split them back into the three field pairs.
        JsonObject created = rig.stored("AA:00:00:00:01:04", "Car", "+39 333 1234567;+44 7700900123;", "it;gb;us;");
        TippyActivity activity = rig.openEdit("Car");
        assertEquals(rig.serial, activity.serialNumberEdit.getText().toString());
        assertEquals("3331234567", activity.tel1Edit.getText().toString());
        // The first number's country comes from the first country code, it, which the picker
        // reports upper-case as IT.
        assertEquals("IT", activity.tel1CountryPicker.getSelectedCountryNameCode());
        assertEquals("7700900123", activity.tel2Edit.getText().toString());
        assertEquals("+44", activity.tel2CountryPicker.getSelectedCountryCodeWithPlus());
        assertEquals("Bob", activity.tel2NameEdit.getText().toString());
        // In edit mode the delete button is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activityTippy_deleteTippy_button).getVisibility());

        activity.nameEdit.setText("Van");
        rig.click(activity, R.id.activityTippy_saveTippy_button);
        TestServer.await(activity::isFinishing);
        // backend.devices is keyed by the integer device id, and the save updated that entry in
        // place.
        JsonObject stored = rig.backend.devices.get(created.get("id").getAsInt());
        assertEquals("Van", stored.get("name").getAsString());
        // On save, the stored spaced number +39 333 1234567 is written back without its inner
        // spaces, as +39 3331234567.
        assertEquals("+39 3331234567;+44 7700900123;", stored.get("telephone_numbers").getAsString());
    }

    @Test
    public void deleteAsksThenDropsTheDeviceEverywhere() {
        DeviceRig rig = new DeviceRig();
        JsonObject created = rig.stored("AA:00:00:00:01:05", "Car", "+39 3331234567;;", "it;it;it;");
        TippyActivity activity = rig.openEdit("Car");
        rig.click(activity, R.id.activityTippy_deleteTippy_button);
        // The confirmation is the latest dialog, and its positive button starts the delete.
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete_tippy), title(confirm));
        ((androidx.appcompat.app.AlertDialog) confirm).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(activity::isFinishing);

        // The device is gone from the backend and from DataManager, the BLE side is told through
        // REMOVE_TIPPY, and the UI through ACTION_UPDATE_UI_ON_MODEL_CHANGE.
        assertFalse(rig.backend.devices.containsKey(created.get("id").getAsInt()));
        assertEquals(null, DataManager.getinstance().getTippyWithSerialNumber(rig.serial));
        assertTrue(rig.actions.contains("com.b810group.tippy.ble.REMOVE_TIPPY"));
        assertTrue(rig.actions.contains("ACTION_UPDATE_UI_ON_MODEL_CHANGE"));
        assertEquals(activity.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPermissionsHideTheirControlsOrCloseTheScreen() {
        DeviceRig rig = new DeviceRig(android.Manifest.permission.ACCESS_FINE_LOCATION);
        TippyActivity activity = rig.openAdd();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED; denying the fourth and fifth
        // requested permissions hides the three contact buttons and the QR code layout but keeps
        // the screen open.
        int[] answers = {0, 0, 0, -1, -1, 0};
        activity.onRequestPermissionsResult(1, asked, answers);
        assertEquals(View.GONE, activity.tel1Image.getVisibility());
        assertEquals(View.GONE, activity.tel2Image.getVisibility());
        assertEquals(View.GONE, activity.tel3Image.getVisibility());
        assertEquals(View.GONE, activity.qrCodeLayout.getVisibility());
        assertFalse(activity.isFinishing());

        // Denying only the second requested permission closes the screen instead.
        activity.onRequestPermissionsResult(1, asked, new int[]{0, -1, 0, 0, 0, 0});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWarnsOnceThenLeavesAndTheServiceScansAgain() {
        DeviceRig rig = new DeviceRig();
        TippyActivity activity = rig.openAdd();
        // The first back press only shows the press-again toast; the second finishes the screen.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Clearing the recorded actions leaves only the broadcasts sent while the screen is torn
        // down.
        rig.actions.clear();
        rig.controller.pause().stop().destroy();
        // Pending main-thread work is run so that the teardown's broadcasts are recorded before
        // the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Teardown sends exactly two actions, in this order: disconnect the unknown devices, then
        // search for the known ones.
        assertEquals(java.util.Arrays.asList("com.b810group.tippy.ble.DISCONNECT_ALL_UNKNOW",
                "com.b810group.tippy.ble.SEARCH_FOR_KNOWN_DEVICES"), rig.actions);
    }
}
