/*
 * Prepares the device-screen tests end to end. It signs in a user on the TestServer backend,
 * registers a unique serial with that backend and grants permissions. It also turns Bluetooth on,
 * installs a contacts provider, and creates and starts the BLE service. A receiver keeps the
 * action of each local broadcast meant for the service, so tests can check which commands the
 * screen sent. Tests reach TippyActivity through list and then openAdd or openEdit, which click in
 * MainActivity and pass the started intent to open. found continues through the serial search to a
 * heard device, and stored writes a device to the backend directly.
 */
package com.galvavel.antiabandon.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import backend.Backend;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.ble.BackgroundBLEService;
import com.galvavel.antiabandon.model.DataManager;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.TippyDevice;
import testsupport.TestServer;

/**
 * Test rig of the device screen: a signed-in user on the stand-in backend, Bluetooth on, the BLE
 * service built by Robolectric, the device list (MainActivity) from which TippyActivity opens,
 * a contacts provider, and the local broadcasts sent to the service.
 */
public class DeviceRig {
    /**
     * Shared by every rig in the JVM, so each new rig puts a higher number in its serial even if
     * nanoTime digits repeat.
     */
    static int count;
    public final Application app = RuntimeEnvironment.getApplication();
    public final Backend backend = TestServer.backend();
    public final String token;
    /**
     * "DV", the counter, then nanoTime modulo 100000. For example, the third rig at nanoTime
     * 1234567890 gets "DV367890"; the length varies with the counter and the remainder.
     */
    public final String serial = "DV" + (++count) + System.nanoTime() % 100000;
    /**
     * Only the action strings are kept, in arrival order, so extras of these broadcasts cannot be
     * checked.
     */
    public final List<String> actions = new ArrayList<>();
    /**
     * Replaced on every list call, so openAdd and openEdit read the started intent from the newest
     * list.
     */
    public MainActivity main;
    /**
     * Set by open, so tests can drive TippyActivity's later lifecycle steps.
     */
    public ActivityController<TippyActivity> controller;

    public DeviceRig(String... granted) {
        // Any permissions passed replace the whole default set, so a test can leave one out by
        // listing the rest.
        shadowOf(app).grantPermissions(granted.length > 0 ? granted : new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE});
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Cleared before the sign-in and the service start, so both work on a new instance rather
        // than one an earlier test filled.
        DataManager._instance = null;
        // The serial is registered with the backend before any screen looks it up.
        backend.serials.add(serial);
        // The address is built from the serial, so each rig signs in a different user and the
        // device lists don't overlap.
        token = TestServer.signIn("device" + serial + "@test.example");
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"com.b810group.tippy.ble.SEARCH_SERIAL", "com.b810group.tippy.ble.DISCONNECT_ALL_UNKNOW",
                "com.b810group.tippy.ble.SEARCH_FOR_KNOWN_DEVICES", "com.b810group.tippy.ble.REMOVE_TIPPY", "ACTION_UPDATE_UI_ON_MODEL_CHANGE"}) {
            filter.addAction(action);
        }
        // Broadcasts sent with sendBroadcast reach this receiver through the main looper, so they
        // appear in actions only after it runs.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);
        // Registers Contacts under the contacts authority, so the app's queries on
        // ContactsContract URIs are answered by that class.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The service is created and started here, so it already exists before any screen opens.
        Robolectric.buildService(BackgroundBLEService.class, new Intent(app, BackgroundBLEService.class)).create().startCommand(0, 1);
    }

    /** The device list, once it has downloaded the user's devices. */
    public MainActivity list() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loading layout going GONE marks the end of the background download, and
        // TestServer.await polls until it does.
        TestServer.await(() -> main.findViewById(R.id.activityMain_loadingLayout).getVisibility() == View.GONE);
        return main;
    }

    /** The add button of the device list. */
    public TippyActivity openAdd() {
        // Each call builds a new list and clicks the toolbar's right button; the intent that click
        // started is then handed to open.
        list().findViewById(R.id.widgetToolbar_rightButton).performClick();
        return open(shadowOf(main).getNextStartedActivity());
    }

    /** The row of the device list that shows name. */
    public TippyActivity openEdit(String name) {
        ListView rows = list().findViewById(R.id.tippy_list);
        // Lays out the ListView's children so getChildAt can reach the rows at all.
        shadowOf(rows).populateItems();
        // Every row whose name matches is clicked, not only the first. With no match nothing is
        // clicked, and open does not receive a TippyActivity intent.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.listTippyItem_txt_name)).getText().toString())) {
                shadowOf(rows).performItemClick(i);
            }
        }
        return open(shadowOf(main).getNextStartedActivity());
    }

    public TippyActivity open(Intent intent) {
        // Fails early if the click started some other screen.
        assertEquals(TippyActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives create, start, resume and visibility with the given intent; the controller
        // is kept for later lifecycle steps.
        controller = Robolectric.buildActivity(TippyActivity.class, intent).setup();
        return controller.get();
    }

    /** Adding: the serial typed and looked up, the service's search, and the device heard nearby. */
    public TippyActivity found(String mac) {
        // Order matters: type the serial, click search, wait for the dialog, advertise, wait for
        // the configuration layout to turn fully opaque, and only then dismiss the dialog.
        TippyActivity activity = openAdd();
        activity.serialNumberEdit.setText(serial);
        activity.searchButton.performClick();
        // Polls rather than idling once, so the advertisement below goes out only after the
        // activity holds its dialog.
        TestServer.await(() -> activity.dialog != null);
        // Advertises the rig's own serial under mac, so the running search can match it.
        new TippyDevice(mac, serial, 80, 0).advertise(-50);
        // An alpha of exactly 1 is taken as the sign that the configuration part was enabled after
        // the device was heard.
        TestServer.await(() -> activity.configurationLayout.getAlpha() == 1f);
        // Assumes the latest dialog shown is the search dialog.
        ShadowDialog.getLatestDialog().dismiss();
        return activity;
    }

    /** A device of this user stored on the backend, as an earlier add left it. */
    public JsonObject stored(String mac, String name, String numbers, String countries) {
        // Builds a JSON body with the rig's serial, the caller's values, fixed contact names and
        // an unset avatar, POSTs it with the rig's token and returns the reply as an object.
        JsonObject device = new JsonObject();
        device.addProperty("serial_number", serial);
        device.addProperty("mac_address", mac);
        device.addProperty("name", name);
        device.addProperty("telephone_numbers", numbers);
        // Two names, each ended by ";"; numbers and countries are passed through as given.
        device.addProperty("telephone_names", "Ann;Bob;");
        device.addProperty("telephone_countries", countries);
        device.addProperty("avatar", "not_set");
        return TestServer.call("POST", "/app/api/v2/tippys/", token, device).getAsJsonObject();
    }

    /**
     * The id is looked up in the activity's current layout, so an id missing from it gives a null
     * view.
     */
    public void click(TippyActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Contacts: 1 has one number, 2 has two, 3 has a number with its dial code. */
    public static class Contacts extends ContentProvider {
        /**
         * Row i holds the numbers of contact i + 1.
         */
        static final String[][] NUMBERS = {{"3331112222"}, {"3334445555", "0612345678"}, {"+39 3337778888"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Phone URIs get the numbers of the contact named in the selection. Every other URI
            // gets one contact row built from its last path segment, with the has-phone flag
            // always "1".
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor numbers = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                // Every non-digit is stripped from the selection and the rest is read as the
                // contact id. For example, "contact_id = 2" gives 2 and the rows 3334445555 and
                // 0612345678. An id outside 1 to 3 falls outside NUMBERS and the query throws.
                for (String number : NUMBERS[Integer.parseInt(selection.replaceAll("\\D", "")) - 1]) {
                    numbers.addRow(new Object[]{number});
                }
                return numbers;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
            // A URI ending in 2 gives the row id 2, flag "1" and the name "Contact 2".
            contact.addRow(new Object[]{uri.getLastPathSegment(), "1", "Contact " + uri.getLastPathSegment()});
            return contact;
        }

        @Override
        public boolean onCreate() {
            // There is nothing to load; returning true reports the provider as ready.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider is read-only: insert returns null, and delete and update report zero
            // rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
