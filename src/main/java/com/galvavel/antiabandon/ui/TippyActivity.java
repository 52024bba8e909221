/*
 * Lets the user register a new device record or edit an existing one. The form holds a serial
 * number (typed or scanned), a name, an avatar picture and up to three telephone contacts, and
 * saving sends it to a web service. When the launching intent carries a MAC address, the matching
 * DataManager record fills the form and saving sends an update; otherwise the serial is looked up
 * first, a local broadcast asks for a search by serial, and saving builds a create request from
 * DataManager's pending new record. Camera, gallery, contact picker, cropper and QR scanner
 * results all return through onActivityResult, told apart by request code. Server outcomes return
 * through onResult, keyed by an integer result code. Form state sits in public fields, which
 * listener objects built with this activity can reach through the static accessors and forwarders.
 */
package com.galvavel.antiabandon.ui;

import app.animation.AppPreferences;
import app.util.ErrorLogger;
import app.ble.listener.ResultListener;
import app.helper.DeviceUtils;
import app.network.AuthorizedLoggingRequest;
import app.network.AuthorizedRequest;
import app.network.ProductLookupErrorListener;
import app.network.ProductLookupResponseListener;
import app.network.TippySaveErrorListener;
import app.network.TippySaveResponseListener;
import app.network.TippyCreateErrorListener;
import app.network.TippyCreateResponseListener;
import app.network.TokenPutRequest;
import app.ui.listeners.DismissDialogListener;
import app.ui.listeners.NoNetworkToastRunnable;
import app.ui.listeners.NoNetworkToastRunner;
import app.ui.listeners.NoOpDialogListener;
import app.ui.listeners.SearchAndDismissListener;
import app.ui.listeners.SearchDevicesDialogListener;
import app.ui.listeners.ServerErrorRunnable;
import app.ui.listeners.TippyEventReceiver;
import app.ui.listeners.TippyHideViewRunnable;
import app.ui.listeners.TippyNoNetworkRunnable;
import app.ui.listeners.TippyNotFoundRunnable;
import app.ui.listeners.UpdateTippyDialogListener;
import app.ui.dialog.TelephoneDialog;
import app.ui.dialog.TutorialDialogFragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.galvavel.antiabandon.MyApplication;
import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Tippy;
import com.galvavel.antiabandon.ui.base.BaseActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.hbb20.CountryCodePicker;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity to insert tippy device data
 *
 */
public class TippyActivity extends BaseActivity implements ResultListener, TelephoneDialog.TelephoneDialogListener {

    public static final String TAG = TippyActivity.class.getSimpleName();

    /**
     * Assigned in onCreate from getApplication and passed to AppPreferences.logEvent when a new
     * record is saved.
     */
    public MyApplication app;
    /**
     * Built with this activity as its argument. onCreate registers it for the close-activity and
     * device-found local actions, and onDestroy unregisters it.
     */
    public final BroadcastReceiver tippyReceiver = new TippyEventReceiver(this);

    /**
     * tippy is the record being edited, found by MAC address in onCreate. It stays null in create
     * mode or when no MAC matches. newTippy is re-read from DataManager at the start of every
     * saveTippy call.
     */
    public Tippy tippy, newTippy;
    public RelativeLayout loadingLayout;
    public LinearLayout maskLayout;
    /**
     * existingTippy selects the edit path over the create path. onCreate sets it to true whenever
     * the intent has the MAC extra, even when no record matched. Within this class, loading is
     * only written and read through the static setLoading and getLoading helpers.
     */
    public Boolean existingTippy = false, loading = false;

    public EditText serialNumberEdit, nameEdit, tel1NameEdit, tel2NameEdit, tel3NameEdit,
            tel1Edit, tel2Edit, tel3Edit;
    public Button searchButton;
    public ImageView qrCodeLayout, tel1Image, tel2Image, tel3Image, removeTel1Button,
            removeTel2Button, removeTel3Button, imagePreview;

    public RelativeLayout configurationLayout;
    public Activity activity;
    public ProgressDialog dialog;
    public CountryCodePicker tel1CountryPicker, tel2CountryPicker, tel3CountryPicker;
    public Toolbar toolbar;
    /**
     * avatarData is either the sentinel "not_set", meaning no picture, or a Base64 string of the
     * circle-cropped PNG, and it is sent as the avatar on save. croppedImagePath is read as a file
     * path when request code 12 returns on API levels above 22.
     */
    public String avatarData = "not_set", croppedImagePath;
    /**
     * contactPickTarget holds the telephone slot (1 to 3) that a contact pick will fill. It is
     * written before the picker opens and read when the result or the number-choice dialog
     * returns. backPressCount counts presses for the double-press exit in onBackPressed.
     */
    public int contactPickTarget = 1, backPressCount = 0;

    /**
     * Shared click handler that dispatches on the clicked view's id. onCreate attaches one
     * instance to every button in the form.
     */
    public class ButtonClickListener implements View.OnClickListener {
        public final TippyActivity tippyActivity = TippyActivity.this;

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.widgetToolbar_leftButton:
                    finish();
                    break;

                case R.id.activityTippy_saveTippy_button:

                    // In edit mode the loaded record is updated with a PUT-style request; in
                    // create mode the pending record from DataManager is posted as a new one.
                    if (!existingTippy) {
                        saveTippy();
                    } else {
                        saveTippyData(TippyActivity.this, tippy);
                    }
                    break;

                case R.id.activityTippy_deleteTippy_button:
                    // Deletion needs the network, so the confirmation dialog is only shown when
                    // online; offline, a runnable on the UI thread reports that there is no
                    // network instead.
                    if (DeviceUtils.isOnline(getHostActivity(TippyActivity.this))) {
                        promptDelete(TippyActivity.this);
                    } else {
                        getHostActivity(TippyActivity.this).runOnUiThread(new TippyNoNetworkRunnable(this));
                    }
                    break;

                case R.id.activityTippy_searchTippy_button:
                    // An empty serial only shows a prompt. Any non-empty text, even whitespace,
                    // starts a product lookup.
                    if (getSerialEdit(TippyActivity.this).getText().toString().equals("")) {
                        ErrorLogger.showMessage(TippyActivity.this, R.string.insert_serial_number, TippyActivity.this, Toast.LENGTH_SHORT);
                    } else {
                        searchProduct(TippyActivity.this, getSerialEdit(TippyActivity.this).getText().toString());
                    }

                    break;

                case R.id.activityTippy_QRCodeLayout:
                    scanQrCode();
                    break;
                case R.id.activityTippy_HelpLayout:
                    // Caller 2 opens the tutorial dialog from the help button, while onCreate
                    // passes 1 for a new record.
                    showDialogFragment(2);
                    break;

                // Slot numbers 1 to 3 map to the three telephone rows. The same index flows
                // through pickContact, clearTelephoneSlot and fillTelephone.
                case R.id.activityTippy_configurationLayout_telephoneNumberContainer_tel_1_img:
                    pickContactFor(TippyActivity.this, 1);
                    break;

                case R.id.activityTippy_configurationLayout_telephoneNumberContainer_tel_2_img:
                    pickContactFor(TippyActivity.this, 2);
                    break;

                case R.id.activityTippy_configurationLayout_telephoneNumberContainer_tel_3_img:
                    pickContactFor(TippyActivity.this, 3);
                    break;
                case R.id.activityTippy_configurationLayout_telephoneNumberContainer_remove_tel_1:
                    clearTelephoneFor(TippyActivity.this, 1);
                    break;
                case R.id.activityTippy_configurationLayout_telephoneNumberContainer_remove_tel_2:
                    clearTelephoneFor(TippyActivity.this, 2);
                    break;
                case R.id.activityTippy_configurationLayout_telephoneNumberContainer_remove_tel_3:
                    clearTelephoneFor(TippyActivity.this, 3);
                    break;
                case R.id.activityTippy_configurationLayout_imagePreviewTrash:
                    clearAvatar(TippyActivity.this);
                    break;
                // Tapping the preview and tapping the take-photo button both open the camera.
                case R.id.activityTippy_configurationLayout_imagePreview:
                    launchCamera(TippyActivity.this);
                    break;
                case R.id.activityTippy_configurationLayout_takePhoto:
                    launchCamera(TippyActivity.this);
                    break;
                case R.id.activityTippy_configurationLayout_imageFromGallery:
                    launchGallery(TippyActivity.this);
                    break;
            }

        }
    }

    /**
     * Sends an extra-less intent through LocalBroadcastManager, so only receivers registered with
     * it in this process get the action.
     */
    public final void broadcastAction(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Asks the user to turn Bluetooth on when the adapter is off or missing. A null adapter also
     * leads to the request, and onActivityResult has no branch for request code 500, so the reply
     * is ignored.
     */
    public final void requestBluetooth() {
        BluetoothManager btManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = btManager.getAdapter();
        if (null == bluetoothAdapter || !bluetoothAdapter.isEnabled()) {

            // request enable Bluetooth
            Intent requestBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(requestBluetooth, 500);
        }
    }

    /**
     * Handles the results of every activity this screen starts. Code 1 is the contact picker, 10
     * the camera, 13 the gallery, 203 the cropper and 12 a camera result read from
     * croppedImagePath. The QR result is parsed before all of these.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // IntentIntegrator returns null for request codes that are not its own, so this block only
        // acts on scan results. A cancelled scan gives null contents and changes nothing.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            String qrCode = result.getContents();
            if (qrCode != null) {
                serialNumberEdit.setText(qrCode);
                // The scanned text is written into the serial field and then read back from it, so
                // the lookup uses exactly what the field shows.
                lookupProduct(serialNumberEdit.getText().toString());
            }
        }

        // Contact result. With one number the slot is filled at once. With several,
        // TelephoneDialog lets the user choose and onTelephoneSelected fills the slot. A contact
        // with no numbers leaves the form unchanged.
        if (resultCode == RESULT_OK && requestCode == 1) {

            Uri contactData = data.getData();
            if (contactData != null) {
                ArrayList<String> selectedNumbers = pickNumber(activity, contactData);
                String name = pickName(activity, contactData);
                if (selectedNumbers.size() == 1) {
                    String number = selectedNumbers.get(0);
                    fillTelephone(contactPickTarget, name, number);
                } else if (selectedNumbers.size() > 1) {

                    // The chosen number comes back through onTelephoneSelected, which fills the
                    // slot still held in contactPickTarget.
                    FragmentManager fragManager = getSupportFragmentManager();
                    TelephoneDialog dialog = TelephoneDialog.newInstance(selectedNumbers, name);
                    dialog.show(fragManager, TelephoneDialog.class.getSimpleName());

                }

            }
        } else if (resultCode == RESULT_OK && requestCode == 10) {

            // Camera result. The picture is routed through the oval cropper, which answers with
            // request code 203. Without storage permission only a warning dialog is shown.
            if (canUseStorage()) {

                Uri dataUri;
                // Above API 22, openCamera asked the camera to write to a file named
                // avatar_image.jpg on external storage. The same path is rebuilt here instead of
                // reading the intent data.
                if (DeviceUtils.isApiAbove22()) {
                    String filePath = Environment.getExternalStorageDirectory().getPath();
                    File photo = new File(filePath, "avatar_image.jpg");
                    dataUri = Uri.fromFile(photo);
                } else {
                    dataUri = data.getData();
                    if (dataUri == null) {

                        // Without an output uri the picture comes back as a bitmap extra
                        final Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        // This is set before the try; a failure inside it sets the uri back to
                        // null, so the null check below returns without starting the cropper.
                        dataUri = Uri.EMPTY;
                        try {

                            ByteArrayOutputStream os = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

                            // insertImage puts the thumbnail into the media store so the cropper
                            // gets a uri. If it returns null, Uri.parse throws
                            // NullPointerException, which is caught below.
                            String res = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
                            dataUri = Uri.parse(res);
                        } catch (NullPointerException npe) {
                            ErrorLogger.log("", npe);
                            dataUri = null;
                        }

                    }
                }
                if (dataUri == null) {
                    return;
                } else {
                    // Fixed 1:1 ratio with an oval crop shape, so the avatar comes out square
                    // before circleCrop trims it. validate() runs before the options are put into
                    // the bundle.
                    CropImageOptions options = new CropImageOptions();
                    options.aspectRatioX = 1;
                    options.aspectRatioY = 1;
                    options.fixAspectRatio = true;
                    options.cropShape = CropImageView.CropShape.OVAL;
                    options.validate();

                    // The cropper intent is built by hand with the extra keys CropImageActivity
                    // reads, so its result returns here under request code 203.
                    Intent cropIntent = new Intent();
                    cropIntent.setClass(this, CropImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", dataUri);
                    bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
                    cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);

                    startActivityForResult(cropIntent, 203);
                }
            } else {
                showPermissionWarning();
            }
        } else if (resultCode == RESULT_OK && requestCode == 203) {

            // If data is null, result_image stays null and the getUri call below fails, so this
            // branch relies on the cropper always returning data with RESULT_OK.
            CropImage.ActivityResult result_image;
            if (data != null) {
                result_image = data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
            } else {
                result_image = null;
            }

            // The cropped file's uri is decoded, scaled and circle-cropped by handleCropBitmap,
            // which also updates avatarData.
            handleCropBitmap(result_image.getUri());
        } else if (requestCode == 13 && resultCode == RESULT_OK) {

            // Gallery result. Above API 22 the picked file is first copied to avatar_image.jpg,
            // and then either the copy or the original uri goes to the cropper the same way as the
            // camera branch.
            if (canUseStorage()) {
                Uri dataUri = data.getData();

                if (DeviceUtils.isApiAbove22()) {
                    File result_file;
                    try {
                        String filePath = Environment.getExternalStorageDirectory().getPath();
                        result_file = new File(filePath, "avatar_image.jpg");
                        // The media store DATA column turns the content uri into a file path so
                        // the file can be copied with plain streams.
                        String pickedPath = getPathFromUri(dataUri);
                        if (pickedPath != null) {
                            File initial_file = new File(pickedPath);
                            InputStream in = new FileInputStream(initial_file);
                            OutputStream out = new FileOutputStream(result_file);

                            byte[] buf = new byte[1024];
                            int len;

                            // Transfer bytes from in to out
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                            in.close();
                            out.close();
                            // The uri is only switched to the copy after the copy finishes. If the
                            // path is null or an IOException is thrown, dataUri keeps the uri that
                            // the gallery returned.
                            dataUri = Uri.fromFile(result_file);
                        }
                    }
                    catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                } else {
                    dataUri = data.getData();
                }

                CropImageOptions options = new CropImageOptions();
                options.aspectRatioX = 1;
                options.aspectRatioY = 1;
                options.fixAspectRatio = true;
                options.cropShape = CropImageView.CropShape.OVAL;
                options.validate();

                Intent cropIntent = new Intent();
                cropIntent.setClass(this, CropImageActivity.class);
                Bundle bundleWithUri = new Bundle();
                bundleWithUri.putParcelable("CROP_IMAGE_EXTRA_SOURCE", dataUri);
                bundleWithUri.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
                cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundleWithUri);

                startActivityForResult(cropIntent, 203);
            } else {
                showPermissionWarning();
            }
        }
        else if (requestCode == 12 && resultCode == RESULT_OK) {

            // Above API 22 the picture is read from croppedImagePath as a file uri. Otherwise the
            // camera's thumbnail extra is used directly, without the cropper.
            if (DeviceUtils.isApiAbove22()) {
                final Uri uri = Uri.fromFile(new File(croppedImagePath));
                handleCropBitmap(uri);
            }
            else {
                handleCameraBitmap(data.getExtras());
            }
        }
    }

    /**
     * Resolves a content uri to a file path through the media store DATA column. A null uri gives
     * null, and when the query returns no cursor the uri's own path is returned as is.
     */
    public final String getPathFromUri(Uri uri){
        if (uri == null) {
            return null;
        }
        String [] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read. The result of moveToFirst is not checked, so an empty
            // cursor leads to getString on an unpositioned cursor.
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            cursor.close();
            return path;
        }
        return uri.getPath();
    }

    /**
     * On Android 6.0 and above this is true only when READ_EXTERNAL_STORAGE is granted at runtime.
     * Below that, install-time permissions make it always true.
     */
    public final boolean canUseStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Opens the system image picker; its answer returns to onActivityResult under request code 13.
     */
    public final void pickImageFromGallery() {

        // Create an intent to "pick" the icon image. Android will then
        // open its icon gallery
        final Intent pickIntent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        );

        startActivityForResult(
                pickIntent,
                13
        );
    }

    @Override
    public void onBackPressed() {
        // The first press only increments the counter and shows a hint. The press after that calls
        // the default back handling and resets the counter. The counter is not reset on any timer.
        if (backPressCount == 1) {
            super.onBackPressed();
            backPressCount = 0;
        } else {
            backPressCount++;
            ErrorLogger.showMessage(
                    this,
                    R.string.press_again_to_exit,
                    activity,
                    Toast.LENGTH_SHORT
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tippy);
        activity = this;
        // activity and app are cached here because the static helpers and several dialogs read
        // these fields rather than calling this.
        app = (MyApplication) getApplication();

        Bundle extras = getIntent().getExtras();
        // The MAC extra puts the screen into edit mode.
        if (extras != null && extras.containsKey("extra.mac_address")) {

            String mac_address = extras.getString("extra.mac_address", "");
            // Linear search of DataManager's list. The first record with an equal, non-null MAC
            // address wins.
            for (Tippy actualTippy : DataManager.getinstance().getTippyDataSet()) {

                if (actualTippy.getMac_address() != null && actualTippy.getMac_address().equals(mac_address)) {
                    tippy = actualTippy;
                    break;
                }
            }
            existingTippy = true;
        }

        // On API 23 and above, if any of the five listed permissions is missing, all six are
        // requested together under code 1.
        if (Build.VERSION.SDK_INT
                >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The order of this array matters: onRequestPermissionsResult reads grantResults
                // by position (0 coarse location, 1 fine location, 2 Bluetooth, 3 camera, 4
                // contacts).
                requestPermissions(
                        new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.BLUETOOTH,
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_CONTACTS,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        1
                );
            }
        }

        toolbar = findViewById(R.id.activityTippy_toolbar);
        setSupportActionBar(toolbar);

        if ((toolbar) != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Registered here and unregistered in onDestroy. The receiver is given this activity, so
        // its events act on this screen's state.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.b810group.tippy.closeactivity");
        filter.addAction("com.b810group.tippy.tippyfound");
        LocalBroadcastManager.getInstance(this).registerReceiver(tippyReceiver, filter);

        // In create mode the tutorial (caller 1) is shown over the form on every start.
        if (!existingTippy) {
            showDialogFragment(1);
        }

        requestBluetooth();

        ImageView backImg = findViewById(R.id.widgetToolbar_leftButton);

        ImageView helpButton = findViewById(R.id.activityTippy_HelpLayout);
        Button saveTippyButton = findViewById(R.id.activityTippy_saveTippy_button);
        Button deleteTippyButton = findViewById(R.id.activityTippy_deleteTippy_button);
        ImageView trashImagePreview
                = findViewById(R.id.activityTippy_configurationLayout_imagePreviewTrash);
        LinearLayout takePhotoLayoutButton
                = findViewById(R.id.activityTippy_configurationLayout_takePhoto);
        LinearLayout pickPhotoLayoutButton
                = findViewById(R.id.activityTippy_configurationLayout_imageFromGallery);
        TextView titleTextView = findViewById(R.id.activityTippy_serialnumber_title);
        loadingLayout = findViewById(R.id.activityTippy_loadinglayout);
        serialNumberEdit = findViewById(R.id.activityTippy_serialnumber_edittext);
        searchButton = findViewById(R.id.activityTippy_searchTippy_button);
        qrCodeLayout = findViewById(R.id.activityTippy_QRCodeLayout);
        nameEdit = findViewById(R.id.activityTippy_configurationLayout_labelContainer_nameText);
        configurationLayout = findViewById(R.id.activityTippy_configurationLayout);
        maskLayout = findViewById(R.id.activityTippy_configurationLayout_mask_labelContainer);
        tel1Edit = findViewById(R.id.activityTippy_configurationLayout_telephoneNumberContainer_tel_1);
        tel2Edit = findViewById(R.id.activityTippy_configurationLayout_telephoneNumberContainer_tel_2);
        tel3Edit = findViewById(R.id.activityTippy_configurationLayout_telephoneNumberContainer_tel_3);
        tel1CountryPicker = findViewById(R.id.activityTippy_configurationLayout_telephoneNumberContainer_tel_1_prefix);
        tel2CountryPicker = findViewById(R.id.activityTippy_configurationLayout_telephoneNumberContainer_tel_2_prefix);
        tel3CountryPicker = findViewById(R.id.activityTippy_configurationLayout_telephoneNumberContainer_tel_3_prefix);
        tel1Image = findViewById(R.id.activityTippy_configurationLayout_telephoneNumberContainer_tel_1_img);
        tel2Image = findViewById(R.id.activityTippy_configurationLayout_telephoneNumberContainer_tel_2_img);
        tel3Image = findViewById(R.id.activityTippy_configurationLayout_telephoneNumberContainer_tel_3_img);
        tel1NameEdit = findViewById(R.id.activityTippy_configurationLayout_telephoneNumberContainer_tel_1_name);
        tel2NameEdit = findViewById(R.id.activityTippy_configurationLayout_telephoneNumberContainer_tel_2_name);
        tel3NameEdit = findViewById(R.id.activityTippy_configurationLayout_telephoneNumberContainer_tel_3_name);
        imagePreview = findViewById(R.id.activityTippy_configurationLayout_imagePreview);
        removeTel1Button
                = findViewById(R.id.activityTippy_configurationLayout_telephoneNumberContainer_remove_tel_1);
        removeTel2Button
                = findViewById(R.id.activityTippy_configurationLayout_telephoneNumberContainer_remove_tel_2);
        removeTel3Button
                = findViewById(R.id.activityTippy_configurationLayout_telephoneNumberContainer_remove_tel_3);
        // The configuration area is dimmed to 10% opacity, and its mask is made clickable. They
        // stay that way until showTippyFound or edit mode unlocks them.
        maskLayout.setClickable(true);
        configurationLayout.setAlpha(0.1f);
        // Each country picker starts at the device locale's country code in lower case, for
        // example "it" for an Italian locale. Saved countries loaded below may override it.
        tel1CountryPicker.setCountryForNameCode(Locale.getDefault().getCountry().toLowerCase());
        tel2CountryPicker.setCountryForNameCode(Locale.getDefault().getCountry().toLowerCase());
        tel3CountryPicker.setCountryForNameCode(Locale.getDefault().getCountry().toLowerCase());

        if (existingTippy) {
            // With a MAC that matched nothing, this return also skips attaching the click
            // listeners at the end of onCreate.
            if (tippy == null) {
                Toast.makeText(activity, "invalid Mac Address", Toast.LENGTH_SHORT).show();
                return;
            }
            qrCodeLayout.setVisibility(View.GONE);
            maskLayout.setClickable(false);
            configurationLayout.setAlpha(1);
            serialNumberEdit.setEnabled(false);
            searchButton.setVisibility(View.GONE);
            serialNumberEdit.setText(tippy.getSerial_number());
            deleteTippyButton.setVisibility(View.VISIBLE);
            titleTextView.setText(getResources().getString(R.string.serial_number));
            nameEdit.setText(tippy.getName());
            if (tippy.getAvatar() != null) {

                avatarData = tippy.getAvatar();

                // A stored avatar other than the sentinel is Base64 PNG data. It is decoded and
                // circle-cropped for the preview, and avatarData keeps the encoded form so an
                // unchanged avatar is sent back as it was.
                if (!avatarData.equals("not_set")) {

                    byte[] decodedString = Base64.decode(avatarData, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(
                            decodedString,
                            0,
                            decodedString.length
                    );

                    final Bitmap scaledBitmap = AppPreferences.circleCrop(
                            decodedByte
                    );

                    imagePreview.setImageBitmap(scaledBitmap);
                    imagePreview.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                avatarData = "not_set";
            }

            // Telephone rows are restored only when numbers, names and countries are all present.
            // Each is a ";"-joined list written by saveTippy or saveTippyData.
            if (tippy.getTelephone_numbers() != null
                    && tippy.getTelephone_names() != null
                    && tippy.getTelephone_countries() != null) {

                int i = 0;
                // String.split drops trailing empty parts. "+39 333;;" yields one element, so only
                // slot 1 is visited, while "+39 333;;+44 777" yields three elements with an empty
                // middle.
                String[] splitted_tels = tippy.getTelephone_numbers().split(";");
                String[] splitted_names = tippy.getTelephone_names().split(";");
                String[] splitted_countries = tippy.getTelephone_countries().split(";");

                for (String tel : splitted_tels) {

                    // Each stored number is the dial code, a space, then the local number.
                    // Splitting on whitespace puts the dial code in element 0.
                    String[] tel_prefix = tel.split("\\s+");

                    // Stops filling when names or countries are empty after splitting, which also
                    // guarantees index 0 exists for case 0 below.
                    if (splitted_names.length == 0 || splitted_countries.length == 0) break;

                    String tel_values = "";

                    // i is the slot position (0 to 2). Stored entries past the third match no case
                    // and are skipped.
                    switch (i) {

                        case 0:

                            tel1NameEdit.setText(splitted_names[i]);

                            if (tel_prefix.length > 1) {
                                tel_values = "";
                                // Everything after the dial code is joined without spaces. "+39
                                // 333 1234567" gives "3331234567", and an empty entry leaves the
                                // field empty.
                                for (int j = 1; j < tel_prefix.length; j++) {
                                    tel_values = tel_values + tel_prefix[j];
                                }
                            }

                            if (splitted_countries.length > i) {
                                tel1CountryPicker.setCountryForNameCode(splitted_countries[i]);
                            }

                            tel1Edit.setText(tel_values);
                            break;

                        case 1:

                            if (splitted_names.length > i) {
                                tel2NameEdit.setText(splitted_names[i]);
                            }

                            if (tel_prefix.length > 1) {
                                tel_values = "";
                                for (int j = 1; j < tel_prefix.length; j++) {
                                    tel_values = tel_values + tel_prefix[j];
                                }
                            }

                            if (splitted_countries.length > i) {
                                tel2CountryPicker.setCountryForNameCode(splitted_countries[i]);
                            }

                            tel2Edit.setText(tel_values);
                            break;

                        case 2:

                            if (splitted_names.length > i) {
                                tel3NameEdit.setText(splitted_names[i]);
                            }

                            if (tel_prefix.length > 1) {
                                tel_values = "";
                                for (int j = 1; j < tel_prefix.length; j++) {
                                    tel_values = tel_values + tel_prefix[j];
                                }
                            }

                            if (splitted_countries.length > i) {
                                tel3CountryPicker.setCountryForNameCode(splitted_countries[i]);
                            }

                            tel3Edit.setText(tel_values);
                            break;
                    }
                    i++;
                }
            }

            // Each remove button is shown only for a slot that was filled from the stored record.
            if (!tel1Edit.getText().toString().equals("")) {
                removeTel1Button.setVisibility(View.VISIBLE);
            }

            if (!tel2Edit.getText().toString().equals("")) {
                removeTel2Button.setVisibility(View.VISIBLE);
            }

            if (!tel3Edit.getText().toString().equals("")) {
                removeTel3Button.setVisibility(View.VISIBLE);
            }
        }

        // Set listener
        ButtonClickListener listener_button = new ButtonClickListener();
        // One listener instance serves every button, dispatching on view id.
        backImg.setOnClickListener(listener_button);
        saveTippyButton.setOnClickListener(listener_button);
        searchButton.setOnClickListener(listener_button);
        tel1Image.setOnClickListener(listener_button);
        tel2Image.setOnClickListener(listener_button);
        tel3Image.setOnClickListener(listener_button);
        removeTel1Button.setOnClickListener(listener_button);
        removeTel2Button.setOnClickListener(listener_button);
        removeTel3Button.setOnClickListener(listener_button);
        deleteTippyButton.setOnClickListener(listener_button);
        qrCodeLayout.setOnClickListener(listener_button);
        helpButton.setOnClickListener(listener_button);
        trashImagePreview.setOnClickListener(listener_button);
        imagePreview.setOnClickListener(listener_button);
        pickPhotoLayoutButton.setOnClickListener(listener_button);
        takePhotoLayoutButton.setOnClickListener(listener_button);
    }

    @Override
    public void onDestroy() {
        // Both local actions are broadcast before the receiver is unregistered, then the framework
        // teardown runs last.
        broadcastAction("com.b810group.tippy.ble.DISCONNECT_ALL_UNKNOW");
        broadcastAction("com.b810group.tippy.ble.SEARCH_FOR_KNOWN_DEVICES");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tippyReceiver);
        super.onDestroy();
    }

    /**
     * Handles the answer to the code-1 request, which comes from onCreate or from openCamera.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            case 1:

                // Results are read at fixed positions 0 to 4, matching the order of the request
                // array. Any length of at least one enters this block.
                if (grantResults.length > 0) {

                    boolean coarseLocationGranted = grantResults[0] == PackageManager
                            .PERMISSION_GRANTED;
                    boolean fineLocationGranted = grantResults[1] == PackageManager
                            .PERMISSION_GRANTED;
                    boolean bluetoothGranted = grantResults[2] == PackageManager
                            .PERMISSION_GRANTED;
                    boolean cameraGranted = grantResults[3] == PackageManager
                            .PERMISSION_GRANTED;
                    boolean readContactsGranted = grantResults[4] == PackageManager
                            .PERMISSION_GRANTED;

                    // All three contact-picker icons are hidden.
                    if (!readContactsGranted) {
                        // Without contacts permission, the icons that open the contact picker are
                        // hidden, so numbers can only be typed.
                        tel1Image.setVisibility(View.GONE);
                        tel2Image.setVisibility(View.GONE);
                        tel3Image.setVisibility(View.GONE);
                    }

                    // The screen closes unless both location permissions and Bluetooth are
                    // granted. When they are, Bluetooth enabling is requested again.
                    if (bluetoothGranted && fineLocationGranted && coarseLocationGranted) {
                        requestBluetooth();
                    } else {
                        finish();
                    }

                    // Without the camera permission the QR scan button is hidden.
                    if (!cameraGranted) {
                        qrCodeLayout.setVisibility(View.GONE);
                    }
                }
        }
    }

    /**
     * Receives server outcomes. resultCode tells which request finished, result is success, and
     * error carries an HTTP-like status used to pick the message. The loading overlay is hidden
     * for every code, including unknown ones.
     */
    @Override
    public void onResult(
            int resultCode,
            boolean result,
            int error,
            String jsonTippy) {
        switch (resultCode) {

            // Code 11 on success broadcasts a removal for the record's MAC and a UI refresh, then
            // closes. On failure, 404 gets its own message and any other status the generic one.
            case 11:
                if (result) {

                    if (tippy != null) {
                        // The removal broadcast carries the MAC as its extra, as set in
                        // sendBleBroadcast.
                        sendBleBroadcast("com.b810group.tippy.ble.REMOVE_TIPPY", tippy.getMac_address());
                    }
                    if (DataManager.getinstance().getTippyDataSet() != null) {

                        broadcastAction("ACTION_UPDATE_UI_ON_MODEL_CHANGE");
                    }
                    String objContent = getResources().getString(R.string.deleted);
                    Toast.makeText(activity, objContent, Toast.LENGTH_SHORT).show();

                    finish();
                } else {

                    String objContent = getResources().getString(R.string.fail);

                    switch (error) {

                        case 404:
                            objContent = getResources().getString(R.string.tippy_not_found);
                            break;
                    }
                    Toast.makeText(activity, objContent, Toast.LENGTH_SHORT).show();
                }
                break;

            // Code 9 on success clears DataManager's pending new record and closes. Failures map
            // 400, 404, 406 and 409 to specific messages.
            case 9:
                if (result) {

                    DataManager.getinstance().setNewTippy(null);
                    finish();

                } else {
                    String objContent = getResources().getString(R.string.fail);

                    switch (error) {

                        case 400:
                            objContent = getResources().getString(R.string.missing_info);
                            break;
                        case 404:
                            objContent = getResources().getString(R.string.serial_number_not_authorized);
                            break;
                        case 406:
                            objContent = getResources().getString(R.string.max_4_tippy);
                            break;
                        case 409:
                            objContent = getResources().getString(R.string.tippy_still_added);
                            break;
                    }
                    Toast.makeText(activity, objContent, Toast.LENGTH_SHORT).show();
                }
                break;

            // Code 10 closes on success. On failure, 400 and 404 have their own messages.
            case 10:
                if (result) {

                    finish();
                } else {
                    String objContent = getResources().getString(R.string.fail);
                    switch (error) {

                        case 400:
                            objContent = getResources().getString(R.string.missing_info);
                            break;

                        case 404:
                            objContent = getResources().getString(R.string.tippy_not_found);
                            break;
                    }
                    Toast.makeText(activity, objContent, Toast.LENGTH_SHORT).show();
                }
                break;

            // Code 25 success starts the device search. Failure posts a server-error runnable
            // built with the status.
            case 25:
                if (result) {
                    startSearch();
                } else {
                    runOnUiThread(new ServerErrorRunnable(this, error));
                }
                break;
        }

        // Runs after every branch, so the overlay shown by the save paths is hidden whatever the
        // outcome.
        runOnUiThread(new TippyHideViewRunnable(this));
    }

    /**
     * Uses the camera's thumbnail from the "data" extra, scales it, circle-crops it, shows it, and
     * stores it as Base64 PNG in avatarData.
     */
    public void handleCameraBitmap(Bundle extras) {
        Bitmap bitmap = (Bitmap) extras.get("data");
        // The target box is 250 by 250, so bitmapRatio is always 1 and only the height changes. A
        // 160x120 thumbnail has aspectRatio 1.33, giving a 250x187 bitmap.
        float aspectRatio = bitmap.getWidth() /
                (float) bitmap.getHeight();
        int width = 250;
        int height = 250;
        float bitmapRatio = width / (float) height;
        if (bitmapRatio > 1) {
            width = (int) (height * aspectRatio);
        } else {
            height = (int) (width / aspectRatio);
        }
        final Bitmap scaledBitmap = AppPreferences.circleCrop(
                Bitmap.createScaledBitmap(
                        bitmap,
                        width,
                        height,
                        true
                )
        );

        imagePreview.setImageBitmap(scaledBitmap);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // If circleCrop returns null, nothing is compressed and avatarData becomes the Base64 of
        // an empty array.
        if (scaledBitmap != null) {
            scaledBitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    100,
                    baos
            );
        }

        byte[] b = baos.toByteArray();
        avatarData = Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Loads the cropped image from its uri and applies the same 250-wide scaling and circle crop
     * as handleCameraBitmap. The result replaces the preview and avatarData.
     */
    public void handleCropBitmap(Uri croppedImage) {
        File sourceFileStream = new File(croppedImage.getPath());
        Bitmap bitmap = null;

        // An IOException here is only logged, which leaves bitmap null for the size calculation
        // below.
        try {
            bitmap = MediaStore.Images.Media.getBitmap(
                    getContentResolver(),
                    croppedImage
            );
        } catch (IOException e) {
            ErrorLogger.log("Exception: ", e);
        }

        String path = sourceFileStream.getAbsolutePath();
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            ErrorLogger.log("Exception: ", e);
        }

        // Width stays 250 and height follows the aspect ratio. A 500x1000 crop has aspectRatio
        // 0.5, giving a 250x500 bitmap.
        float aspectRatio = bitmap.getWidth() /
                (float) bitmap.getHeight();
        int width = 250;
        int height = 250;
        float bitmapRatio = width / (float) height;
        if (bitmapRatio > 1) {
            width = (int) (height * aspectRatio);
        } else {
            height = (int) (width / aspectRatio);
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(
                0
        );
        // The scaled copy is passed through createBitmap with the zero-rotation matrix before
        // circleCrop.
        final Bitmap tmpBm = Bitmap.createScaledBitmap(
                bitmap,
                width,
                height,
                true
        );
        final Bitmap scaledBitmap = AppPreferences.circleCrop(
                Bitmap.createBitmap(
                        tmpBm,
                        0,
                        0,
                        tmpBm.getWidth(),
                        tmpBm.getHeight(),
                        matrix,
                        true
                )
        );

        imagePreview.setImageBitmap(scaledBitmap);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (scaledBitmap != null) {
            scaledBitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    100,
                    baos
            );
        }
        byte[] b = baos.toByteArray();
        avatarData = Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Shows a blocking progress dialog and asks for a search by serial through a local broadcast.
     * The search times out after 20 seconds. It does nothing once the activity is finishing.
     */
    public void startSearch() {
        if (isFinishing()) {
            return;
        }
        String txtSerial = serialNumberEdit.getText().toString();

        dialog = new ProgressDialog(TippyActivity.this);
        dialog.setMessage(getResources().getString(R.string.searching));
        // The dialog cannot be dismissed by back or outside taps. Only its cancel button, handled
        // by SearchDevicesDialogListener, closes it early.
        dialog.setCancelable(false);

        dialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                getResources().getString(R.string.cancel_label),
                new SearchDevicesDialogListener(this)
        );

        dialog.show();
        // The serial text travels in the connect-MAC extra, because sendBleBroadcast attaches that
        // key for this action.
        sendBleBroadcast("com.b810group.tippy.ble.SEARCH_SERIAL", txtSerial);
        DeviceUtils.hideKeyboard(activity);
        // The not-found runnable is posted on the main looper after 20000 ms. Nothing in this
        // class removes it when a device is found first.
        new Handler(Looper.getMainLooper()).postDelayed(
                new TippyNotFoundRunnable(this),
                20000
        );
    }

    /**
     * Starts a QR-only scan on camera 0 with no beep and free orientation. The text comes back
     * through IntentIntegrator.parseActivityResult in onActivityResult.
     */
    public void scanQrCode() {

        IntentIntegrator scanIntegrator = new IntentIntegrator(this);

        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        scanIntegrator.setPrompt("Scan QRCode");
        scanIntegrator.setCameraId(0);
        scanIntegrator.setBeepEnabled(false);
        scanIntegrator.setOrientationLocked(false);
        scanIntegrator.setBarcodeImageEnabled(true);

        scanIntegrator.initiateScan();
    }

    /**
     * Unlocks the form once a device answered the search: the mask stops catching clicks, full
     * opacity returns, and the serial, QR and search controls are frozen or hidden.
     */
    public final void showTippyFound() {

        maskLayout.setClickable(false);
        configurationLayout.setAlpha(1);
        serialNumberEdit.setEnabled(false);
        qrCodeLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        // dialog is null if no search was started from this activity, so the check avoids
        // cancelling a dialog that never existed.
        if (dialog != null) {
            dialog.cancel();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity,
                R.style.AppCompatAlertDialogStyle
        );
        String objTitle = getResources().getString(R.string.tippy_found);
        builder.setTitle(objTitle);
        String objContent = getResources().getString(R.string.tippy_found_instruction);
        builder.setMessage(objContent);
        builder.setPositiveButton(
                getResources().getString(R.string.continue_label),
                new SearchAndDismissListener(this)
        );
        builder.setIcon(R.drawable.location_icon);
        builder.show();
    }

    /**
     * Stores the flag on the given activity and returns the same value, so callers can set and
     * test it in one expression.
     */
    public static Boolean setLoading(TippyActivity activity, Boolean loading) {
        activity.loading = loading;
        return loading;
    }

    /**
     * Static accessors read fields of the activity passed in rather than of a fixed instance.
     */
    public static Activity getHostActivity(TippyActivity activity) {
        return activity.activity;
    }

    public static MyApplication getApp(TippyActivity activity) {
        return activity.app;
    }

    public static Boolean getExistingTippy(TippyActivity activity) {
        return activity.existingTippy;
    }

    public static Boolean getLoading(TippyActivity activity) {
        return activity.loading;
    }

    public static RelativeLayout getLoadingLayout(TippyActivity activity) {
        return activity.loadingLayout;
    }

    public static ProgressDialog getDialog(TippyActivity activity) {
        return activity.dialog;
    }

    public static EditText getSerialEdit(TippyActivity activity) {
        return activity.serialNumberEdit;
    }

    /**
     * The slot is remembered before the picker starts, because the result and the number-choice
     * dialog both read contactPickTarget later.
     */
    public final void pickContact(int targetNumber) {

        Intent contactPickerIntent = new Intent(
                Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI
        );
        contactPickTarget = targetNumber;
        startActivityForResult(
                contactPickerIntent,
                1
        );
    }

    /**
     * Empties both the number and the name of the slot and hides its remove button. The country
     * picker is left as it was, and numbers other than 1 to 3 change nothing.
     */
    public final void clearTelephoneSlot(int targetNumber) {
        switch (targetNumber) {
            case 1:
                tel1Edit.setText("");
                tel1NameEdit.setText("");
                removeTel1Button.setVisibility(View.GONE);
                break;
            case 2:
                tel2Edit.setText("");
                tel2NameEdit.setText("");
                removeTel2Button.setVisibility(View.GONE);
                break;
            case 3:
                tel3Edit.setText("");
                tel3NameEdit.setText("");
                removeTel3Button.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns every phone number of the picked contact, duplicates included. The list is empty
     * when the contact has none or a query gives no cursor.
     */
    private ArrayList<String> pickNumber(Activity activity, Uri contactData) {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = activity.getContentResolver().query(
                contactData,
                null,
                null,
                null,
                null
        );

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                String contactId
                        = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                String hasNumber
                        = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                // HAS_PHONE_NUMBER is read as text and compared with "1". A null value would throw
                // here, outside the try below.
                if (hasNumber.equalsIgnoreCase("1")) {

                    try {
                        // Phone rows are selected by CONTACT_ID. The id comes from the contact row
                        // itself and is concatenated into the selection.
                        Cursor numbers = activity.getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                        + " = " + contactId,
                                null,
                                null
                        );

                        if (numbers != null) {

                            while (numbers.moveToNext()) {

                                int numberIndex = numbers.getColumnIndex(
                                        ContactsContract.CommonDataKinds.Phone.NUMBER
                                );

                                list.add(numbers.getString(numberIndex));
                            }

                            numbers.close();
                        }
                    } catch (NullPointerException npe) {
                        ErrorLogger.log("NPE Pick Number: ", npe);
                    }
                }
            }

            cursor.close();
        }

        return list;
    }

    /**
     * Defaults to "Contact" when the query gives no cursor or no row. Otherwise it reads the
     * display name column of the first row.
     */
    private String pickName(Activity activity, Uri contactData) {
        String result = "Contact";

        Cursor cursor = activity.getContentResolver().query(
                contactData,
                null,
                null,
                null,
                null
        );

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                int nameIndex = cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                );
                result = cursor.getString(nameIndex);
            }

            cursor.close();
        }

        return result;
    }

    /**
     * Puts back the placeholder image and the "not_set" sentinel, so the next save sends no
     * avatar.
     */
    private void clearAvatar() {
        imagePreview.setImageResource(R.drawable.image_not_found);
        avatarData = "not_set";
    }

    /**
     * Attaches the given value under the extra key that each action expects: connect, remove, or
     * request-notify. Any other action is sent without extras.
     */
    public final void sendBleBroadcast(String action, String mac) {
        Intent intent = new Intent(action);

        if (action.equals("com.b810group.tippy.ble.SEARCH_SERIAL")) {
            intent.putExtra("com.b810group.tippy.ble.MAC_FOR_DEVICE_TO_CONNECT", mac);
        }

        if (action.equals("com.b810group.tippy.ble.REMOVE_TIPPY")) {
            intent.putExtra("com.b810group.tippy.ble.MAC_FOR_DEVICE_TO_REMOVE", mac);
        }

        if (action.equals("com.b810group.tippy.ble.START_NOTIFICATION_FOR_NEW_TIPPY")) {
            intent.putExtra("com.b810group.tippy.ble.MAC_FOR_DEVICE_TO_REQUEST_NOTIFY", mac);
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Looks up the serial with an authorized GET request. The listeners get this activity, and
     * offline only a message is shown.
     */
    public final void lookupProduct(String qrCode) {
        if (DeviceUtils.isOnline(this)) {
            String URL = "https://api.example/app/api/v2/products/" + qrCode;

            ProductLookupResponseListener listener = new ProductLookupResponseListener(this);
            ProductLookupErrorListener errorListener = new ProductLookupErrorListener(this);

            Request<?> request_tippy = new AuthorizedRequest(
                    Request.Method.GET,
                    URL,
                    null,
                    listener,
                    errorListener
            );

            // 2.5 second timeout. A negative retry count leaves Volley no retries after the first
            // attempt, and backoff 1.0 keeps the timeout unchanged.
            int socketTimeout_tippy = 2500;
            DefaultRetryPolicy policy_tippy = new DefaultRetryPolicy(
                    socketTimeout_tippy,
                    -1,
                    1.0F
            );
            request_tippy.setRetryPolicy(policy_tippy);
            ErrorLogger.enqueueRequest(this, request_tippy);
        } else {

            ErrorLogger.showMessage(
                    this,
                    R.string.internet_not_available,
                    activity,
                    Toast.LENGTH_SHORT
            );
        }
    }

    /**
     * Asks for confirmation before deletion. Continue goes to UpdateTippyDialogListener, and
     * cancel to a no-op listener.
     */
    public final void showDeleteDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                this,
                R.style.AppCompatAlertDialogStyle
        );
        builder.setTitle(this.getResources().getString(R.string.delete_tippy));
        builder.setMessage(this.getResources().getString(R.string.are_you_sure));
        builder.setPositiveButton(
                this.getResources().getString(R.string.continue_label),
                new UpdateTippyDialogListener(TippyActivity.this)
        );

        builder.setNegativeButton(
                this.getResources().getString(R.string.cancel_label),
                new NoOpDialogListener(TippyActivity.this)
        );
        Dialog high = builder.create();
        // The window is sized to 800 by 400 pixels before show, not in density-independent units.
        high.getWindow().setLayout(800, 400);
        high.show();
    }

    /**
     * Removes any fragment tagged "dialog" in the same transaction, so tutorials never stack. The
     * transaction is added to the back stack before showing.
     */
    public void showDialogFragment(int caller) {
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        android.app.Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        android.app.DialogFragment newFragment = TutorialDialogFragment.newInstance(caller);
        newFragment.show(ft, "dialog");
    }

    /**
     * Static forwarders let code holding only a TippyActivity reference call its instance methods.
     */
    public static void promptDelete(TippyActivity activity) {
        activity.showDeleteDialog();
    }

    public static void showFound(TippyActivity activity) {
        activity.showTippyFound();
    }

    public static void searchProduct(TippyActivity activity, String qrCode) {
        activity.lookupProduct(qrCode);
    }

    public static void broadcastFrom(TippyActivity activity, String action) {
        activity.broadcastAction(action);
    }

    public static void launchCamera(TippyActivity activity) {
        activity.openCamera();
    }

    public static void launchGallery(TippyActivity activity) {
        activity.pickImageFromGallery();
    }

    public static void triggerSave(TippyActivity activity) {
        activity.saveTippy();
    }

    public static void pickContactFor(TippyActivity activity, int index) {
        activity.pickContact(index);
    }

    public static void clearTelephoneFor(TippyActivity activity, int index) {
        activity.clearTelephoneSlot(index);
    }

    public static void clearAvatar(TippyActivity activity) {
        activity.clearAvatar();
    }

    public static Tippy getTippy(TippyActivity activity) {
        return activity.tippy;
    }

    /**
     * Create path. It fills DataManager's pending record from the form, validates it, and posts it
     * when online. It returns silently when there is no pending record or none of its GATT handle,
     * serial and MAC is set.
     */
    public final void saveTippy() {

        newTippy = DataManager.getinstance().getNewTippy();

        if (newTippy == null) {
            return;
        }

        if (newTippy.getBtGatt() == null
                && newTippy.getSerial_number() == null
                && newTippy.getMac_address() == null) {
            return;
        }

        // The pending record is changed in place before validation, so a rejected save still
        // leaves name, avatar and the joined telephone strings on it.
        newTippy.active = true;
        newTippy.name = nameEdit.getText().toString();
        newTippy.setAvatar(avatarData);

        if (DeviceUtils.isBlank(newTippy.name)) {
            newTippy.name = getResources().getString(R.string.product_name);
        }

        // A name that is blank or exactly "id" is replaced by the default product name.
        if (newTippy.name.equals("id")) {
            newTippy.name = getResources().getString(R.string.product_name);
        }

        // As in saveTippyData, a number is refused if it is non-empty and either shorter than 3
        // characters or containing "+", since the dial code comes from the picker.
        if (!tel1Edit
                .getText()
                .toString()
                .equals("")
                && (tel1Edit.getText().length() < 3
                || tel1Edit.getText().toString().contains("+"))) {
            ErrorLogger.setFieldError(this, R.string.invalid_tel_number, tel1Edit);
            return;
        }

        if (!tel2Edit.getText().toString().equals("")
                && (tel2Edit.getText().length() < 3
                || tel2Edit.getText().toString().contains("+"))) {
            ErrorLogger.setFieldError(this, R.string.invalid_tel_number, tel2Edit);
            return;
        }

        if (!tel3Edit.getText().toString().equals("")
                && (tel3Edit.getText().length() < 3
                || tel3Edit.getText().toString().contains("+"))) {
            ErrorLogger.setFieldError(this, R.string.invalid_tel_number, tel3Edit);
            return;
        }

        // An empty slot becomes "". A filled one becomes the picker's dial code, a space and the
        // number, for example "+39 3331234567", which is the format onCreate parses back.
        String telephone1, telephone2, telephone3;
        telephone1 = tel1Edit.getText().toString().isEmpty() ?
                "" :
                tel1CountryPicker.getSelectedCountryCodeWithPlus()
                        + " " + tel1Edit.getText().toString();
        telephone2 = tel2Edit.getText().toString().isEmpty() ?
                "" :
                tel2CountryPicker.getSelectedCountryCodeWithPlus()
                        + " " + tel2Edit.getText().toString();
        telephone3 = tel3Edit.getText().toString().isEmpty() ?
                "" :
                tel3CountryPicker.getSelectedCountryCodeWithPlus()
                        + " " + tel3Edit.getText().toString();
        // Always three slots joined by ";". With only slot 2 filled this gives ";+39 333;".
        newTippy.setTelephone_numbers(
                telephone1
                        + ";"
                        + telephone2
                        + ";"
                        + telephone3
        );
        // Country codes are stored for all three slots, even empty ones, and end with a trailing
        // ";". The split in onCreate drops that empty tail.
        newTippy.setTelephone_countries(
                tel1CountryPicker.getSelectedCountryNameCode() + ";"
                        + tel2CountryPicker.getSelectedCountryNameCode() + ";"
                        + tel3CountryPicker.getSelectedCountryNameCode() + ";"
        );
        newTippy.setTelephone_names(
                tel1NameEdit.getText().toString() + ";"
                        + tel2NameEdit.getText().toString() + ";"
                        + tel3NameEdit.getText().toString()
        );

        // At least one number is required. This check runs after the joined fields were already
        // written to the record.
        if (telephone1.equals("")
                && telephone2.equals("")
                && telephone3.equals("")) {
            ErrorLogger.showMessage(
                    this,
                    R.string.at_least_one_tel_number,
                    activity,
                    Toast.LENGTH_SHORT
            );
            return;
        }

        // The overlay is shown right after the request is queued and hidden by onResult. Offline,
        // only a toast runs.
        if (DeviceUtils.isOnline(activity)) {
            saveNewData(activity, newTippy);
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            activity.runOnUiThread(new NoNetworkToastRunnable(this));
        }

        // The save event is logged with the serial whether or not a request was sent. It is not
        // logged when an earlier check returned.
        AppPreferences.logEvent(
                app,
                "tippy_save",
                "serial_number",
                newTippy.serial_number
        );
    }

    /**
     * request add tippy
     *
     * @param activity the activity who make the request
     * @param newTippy the new tippy to add
     */
    private void saveNewData(Activity activity, Tippy newTippy) {

        // The cast requires the passed activity to implement ResultListener, which TippyActivity
        // does. The create listeners report back through it.
        ResultListener resultListener = (ResultListener) activity;

        String URL = "https://api.example/app/api/v2/tippys/";

        // A JSONException is only logged, so the request is still sent with whatever fields were
        // already put.
        JSONObject request = new JSONObject();
        try {
            request.put("name", newTippy.getName());
            request.put("serial_number", newTippy.getSerial_number());
            request.put("mac_address", newTippy.getMac_address());
            request.put("telephone_numbers", newTippy.getTelephone_numbers());
            request.put("telephone_names", newTippy.getTelephone_names());
            request.put("telephone_countries", newTippy.getTelephone_countries());
            request.put("avatar", newTippy.getAvatar());
        } catch (JSONException j) {
            ErrorLogger.log("JSONExceptions: ", j);
        }

        TippyCreateResponseListener listener =
                new TippyCreateResponseListener(
                        newTippy,
                        resultListener
                );
        TippyCreateErrorListener errorListener =
                new TippyCreateErrorListener(resultListener);

        Request<?> request_tippy = new AuthorizedLoggingRequest(
                Request.Method.POST,
                URL,
                request,
                listener,
                errorListener
        );
        // 6 second timeout with no retries, like the lookup request.
        int socketTimeout_tippy = 6000;
        DefaultRetryPolicy policy_tippy = new DefaultRetryPolicy(
                socketTimeout_tippy,
                -1,
                1.0F
        );

        request_tippy.setRetryPolicy(policy_tippy);

        ErrorLogger.enqueueRequest(activity, request_tippy);
    }

    /**
     * Opens the camera, or asks for the permissions it needs
     */
    public final void openCamera() {

        // On API 23 and above without camera permission, the whole code-1 permission set is
        // requested again. The result then goes through onRequestPermissionsResult, which closes
        // the screen if location or Bluetooth is denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(
                    new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.BLUETOOTH,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    1
            );
        } else {

            Intent pictureActionIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE
            );

            // Above API 22 the capture is written to a file named avatar_image.jpg, which the
            // request-10 branch rebuilds from the external storage directory. At lower levels the
            // result comes back in the intent.
            if (DeviceUtils.isApiAbove22()) {
                pictureActionIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.parse("file:///sdcard/avatar_image.jpg")
                );
            }

            // Starts only when some app can handle the capture intent; otherwise the tap does
            // nothing.
            if (pictureActionIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(pictureActionIntent, 10);
            }
        }
    }

    /**
     * Shown when the picture branches lack storage permission. OK is handled by
     * DismissDialogListener.
     */
    public final void showPermissionWarning() {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity,
                R.style.AppCompatAlertDialogStyle
        );
        builder.setTitle(this.getResources().getString(R.string.warning));
        builder.setMessage(this.getResources().getString(R.string.alert_memoryPermissionError));
        builder.setPositiveButton(android.R.string.ok, new DismissDialogListener(this));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();
    }

    /**
     * Fills a slot's name and number and shows its remove button. Numbers that begin with "+" get
     * a field error, because the dial code comes from the country picker. Slots outside 1 to 3
     * fall back to slot 1.
     */
    public final void fillTelephone(int targetNumber, String data_name, String data_tel) {

        switch (targetNumber) {
            case 1:
                tel1NameEdit.setText(data_name);
                tel1Edit.setText(data_tel);
                removeTel1Button.setVisibility(View.VISIBLE);

                // substring(0, 1) needs a non-empty number. An empty string throws
                // StringIndexOutOfBoundsException.
                if (data_tel.substring(0, 1).equals("+")) {
                    ErrorLogger.setFieldError(
                            this,
                            R.string.invalid_tel_number,
                            tel1Edit
                    );
                }

                break;

            case 2:
                tel2NameEdit.setText(data_name);
                tel2Edit.setText(data_tel);
                removeTel2Button.setVisibility(View.VISIBLE);

                if (data_tel.substring(0, 1).equals("+")) {
                    ErrorLogger.setFieldError(
                            this,
                            R.string.invalid_tel_number,
                            tel2Edit
                    );
                }
                break;

            case 3:
                tel3NameEdit.setText(data_name);
                tel3Edit.setText(data_tel);
                removeTel3Button.setVisibility(View.VISIBLE);

                if (data_tel.substring(0, 1).equals("+")) {
                    ErrorLogger.setFieldError(
                            this,
                            R.string.invalid_tel_number,
                            tel3Edit
                    );
                }
                break;

            default:
                tel1NameEdit.setText(data_name);
                tel1Edit.setText(data_tel);
                removeTel1Button.setVisibility(View.VISIBLE);

                if (data_tel.substring(0, 1).equals("+")) {
                    ErrorLogger.setFieldError(
                            this,
                            R.string.invalid_tel_number,
                            tel1Edit
                    );
                }
                break;
        }
    }

    /**
     * Called with the number the user picked in TelephoneDialog. The slot is the one stored by
     * pickContact.
     */
    @Override
    public void onTelephoneSelected(String tel, String name) {
        fillTelephone(contactPickTarget, name, tel);
    }

    /**
     * Edit path. It copies name and avatar from the form onto the given record, runs the same
     * telephone checks and formatting as saveTippy through an else-if chain, and sends an update
     * when online.
     */
    public static void saveTippyData(TippyActivity activity, Tippy newTippy) {

        newTippy.name = activity.nameEdit.getText().toString();

        if (DeviceUtils.isBlank(newTippy.name)) {
            newTippy.name = activity.getResources().getString(R.string.product_name);
        }

        newTippy.setAvatar(activity.avatarData);

        // Only the first invalid slot in order 1, 2, 3 gets an error. In that case no field past
        // the name and avatar is changed.
        if (!activity.tel1Edit
                .getText()
                .toString()
                .equals("")
                && (activity.tel1Edit.getText().length() < 3 || activity.tel1Edit
                .getText()
                .toString()
                .contains("+"))) {
            ErrorLogger.setFieldError(activity, R.string.invalid_tel_number, activity.tel1Edit);
        } else if (!activity.tel2Edit.getText().toString().equals("")
                && (activity.tel2Edit.getText().length() < 3 || activity.tel2Edit
                .getText()
                .toString()
                .contains("+"))) {
            ErrorLogger.setFieldError(activity, R.string.invalid_tel_number, activity.tel2Edit);
        } else if (!activity.tel3Edit.getText().toString().equals("")
                && (activity.tel3Edit.getText().length() < 3 || activity.tel3Edit
                .getText()
                .toString()
                .contains("+"))) {
            ErrorLogger.setFieldError(activity, R.string.invalid_tel_number, activity.tel3Edit);
        } else {

            String telephone1, telephone2, telephone3;
            telephone1 = activity.tel1Edit.getText().toString().isEmpty() ?
                    "" : activity.tel1CountryPicker.getSelectedCountryCodeWithPlus() + " " + activity.tel1Edit.getText().toString();
            telephone2 = activity.tel2Edit.getText().toString().isEmpty() ?
                    "" : activity.tel2CountryPicker.getSelectedCountryCodeWithPlus() + " " + activity.tel2Edit.getText().toString();
            telephone3 = activity.tel3Edit.getText().toString().isEmpty() ?
                    "" : activity.tel3CountryPicker.getSelectedCountryCodeWithPlus() + " " + activity.tel3Edit.getText().toString();

            newTippy.setTelephone_numbers(
                    telephone1
                            + ";"
                            + telephone2
                            + ";"
                            + telephone3
            );

            newTippy.setTelephone_countries(
                    activity.tel1CountryPicker.getSelectedCountryNameCode() + ";"
                            + activity.tel2CountryPicker.getSelectedCountryNameCode() + ";"
                            + activity.tel3CountryPicker.getSelectedCountryNameCode() + ";"
            );
            newTippy.setTelephone_names(
                    activity.tel1NameEdit.getText().toString() + ";"
                            + activity.tel2NameEdit.getText().toString() + ";"
                            + activity.tel3NameEdit.getText().toString()
            );

            // With every slot empty, a message is shown. The joined strings were already stored on
            // the record.
            if (telephone1.equals("")
                    && telephone2.equals("")
                    && telephone3.equals("")) {
                ErrorLogger.showMessage(
                        activity,
                        R.string.at_least_one_tel_number,
                        activity.activity,
                        Toast.LENGTH_SHORT
                );
            } else {

                // The loading overlay is shown right after queueing, and onResult hides it again.
                if (DeviceUtils.isOnline(activity.activity)) {

                    sendTippyWithPut(
                            activity.activity,
                            newTippy
                    );
                    activity.loadingLayout.setVisibility(View.VISIBLE);
                } else {

                    activity.activity.runOnUiThread(new NoNetworkToastRunner(activity));
                }
            }
        }
    }

    /**
     * Requests an update of tippy parameter
     *
     * @param tippy new data to be changed
     * @param activity that send the request
     */
    private static void sendTippyWithPut(Activity activity, Tippy tippy) {
        // The update listeners report back through this cast, so the activity passed in must
        // implement ResultListener.
        ResultListener resultListener = (ResultListener) activity;

        // The record's id is appended to the collection URL to address this one record.
        String URL = "https://api.example/app/api/v2/tippys/" + tippy.getIdB810();

        JSONObject request = new JSONObject();
        try {
            request.put("name", tippy.getName());
            request.put("serial_number", tippy.getSerial_number());
            request.put("mac_address", tippy.getMac_address());
            request.put("telephone_numbers", tippy.getTelephone_numbers());
            request.put("telephone_names", tippy.getTelephone_names());
            request.put("telephone_countries", tippy.getTelephone_countries());
            request.put("avatar", tippy.getAvatar());
        } catch (JSONException j) {
            ErrorLogger
                    .log(
                            "JSONExceptions: ",
                            j
                    );
        }

        TippySaveResponseListener listener =
                new TippySaveResponseListener(
                        tippy,
                        resultListener
                );
        TippySaveErrorListener errorListener =
                new TippySaveErrorListener(
                        resultListener
                );
        // Built with Request.Method.POST and the same JSON fields as the create request.
        Request<?> request_tippy = new TokenPutRequest(
                Request.Method.POST,
                URL,
                request,
                listener,
                errorListener
        );

        // 6 second timeout with a negative retry count, so Volley makes a single attempt.
        int socketTimeout_tippy = 6000;
        DefaultRetryPolicy policy_tippy = new DefaultRetryPolicy(
                socketTimeout_tippy,
                -1,
                1.0F
        );

        request_tippy.setRetryPolicy(policy_tippy);

        ErrorLogger.enqueueRequest(activity, request_tippy);
    }

}
