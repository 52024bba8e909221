/*
 * Drives the device (Tippy) requests against TestServer: create, list, update, delete and product
 * lookup. setUp empties the backend's device map, drops the DataManager object and signs in a new
 * user. As a result, device counts and first-key lookups see only what the current test made. The
 * create helper builds both the Tippy and its JSON body from the same getters. It returns the
 * local object so tests can check what the create listener wrote into it, and it leaves waiting
 * for the result to the caller.
 */
package app.network;

import static app.animation.AppPreferences.json;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.util.ErrorLogger;

import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Tippy;
import com.orm.SugarRecord;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.ResultActivity;
import testsupport.TestServer;

/**
 * The device jobs (create, list, update, delete, product lookup) through the app's requests and
 * listeners, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class TippyRequestsTest {
    private ResultActivity activity;

    @Before
    public void setUp() {
        // The map must be empty so that devices.keySet().iterator().next() below finds the device
        // this test created.
        TestServer.backend().devices.clear();
        DataManager._instance = null;
        activity = Robolectric.buildActivity(ResultActivity.class).create().get();
        TestServer.signIn("devices" + System.nanoTime() + "@example.org");
    }

    private Tippy create(String serial) {
        Tippy tippy = new Tippy();
        tippy.setName("Car seat");
        tippy.setSerial_number(serial);
        tippy.setMac_address("00:11:22:33:44:55");
        JSONObject body = json("name", tippy.getName(), "serial_number", serial, "mac_address", tippy.getMac_address(),
                "telephone_numbers", tippy.getTelephone_numbers(), "telephone_names", tippy.getTelephone_names(),
                "telephone_countries", tippy.getTelephone_countries());
        // The create listener gets the local Tippy, so a success can be written back into that
        // same object.
        ErrorLogger.enqueueRequest(activity, new AuthorizedRequest(1, "https://api.example/app/api/v2/tippys/", body,
                new TippyCreateResponseListener(tippy, activity), new TippyCreateErrorListener(activity)));
        return tippy;
    }

    private void list() {
        // GET without a body on an array request; its listener reports under kind 8.
        ErrorLogger.enqueueRequest(activity, new AuthorizedJsonArrayRequest(0, "https://api.service.example/app/api/v2/tippys/", null,
                new TippyListResponseListener(activity), new TippyListErrorListener(activity)));
    }

    @Test
    public void createdDeviceGetsTheServerIdAndIsStored() {
        Tippy tippy = create("TP0001");
        assertArrayEquals(new Object[]{9, true, 201, ""}, activity.await(9));
        // The create listener must copy the id the backend assigned into getIdB810, save the row,
        // and put an object equal to this one first in DataManager's list.
        assertEquals(TestServer.backend().devices.keySet().iterator().next().toString(), tippy.getIdB810());
        assertEquals("TP0001", SugarRecord.listAll(Tippy.class).get(0).getSerial_number());
        assertEquals(tippy, DataManager.getinstance().getTippyDataSet().get(0));
    }

    @Test
    public void createRefusesUnknownDuplicateAndFifthDevices() {
        // An unknown serial gets 404 and adds nothing, so the four known serials that follow all
        // succeed.
        create("XX9999");
        assertArrayEquals(new Object[]{9, false, 404, ""}, activity.await(9));
        for (String serial : new String[]{"TP0003", "TP0004", "TP0005", "TP0006"}) {
            create(serial);
            assertEquals(true, activity.await(9)[1]);
        }
        // Repeating a serial gets 409; TP0007 would be a fifth device and gets 406.
        create("TP0003");
        assertArrayEquals(new Object[]{9, false, 409, ""}, activity.await(9));
        create("TP0007");
        assertArrayEquals(new Object[]{9, false, 406, ""}, activity.await(9));
    }

    @Test
    public void listReplacesStoredDevicesAndKeepsBatteryBySerial() {
        create("TP0002");
        activity.await(9);
        // A row saved only locally, plus a battery level set only in memory.
        Tippy stale = new Tippy();
        stale.setSerial_number("OLD");
        stale.save();
        DataManager.getinstance().getTippyDataSet().get(0).setBatteryLevel(77);

        list();
        // Listing must replace the stored rows with the backend's list, which drops OLD. It must
        // also carry the battery level of 77 over to the fresh object with the same serial.
        assertArrayEquals(new Object[]{8, true, 200, ""}, activity.await(8));
        List<Tippy> stored = SugarRecord.listAll(Tippy.class);
        assertEquals(1, stored.size());
        assertEquals("TP0002", stored.get(0).getSerial_number());
        assertEquals(77, DataManager.getinstance().getTippyDataSet().get(0).getBatteryLevel());

        // Replacing the token with NOT_SET makes the backend answer 401.
        DataManager.getinstance().setJWT_Token("NOT_SET");
        list();
        assertArrayEquals(new Object[]{8, false, 401, ""}, activity.await(8));
    }

    @Test
    public void updateAndDeleteReachTheServer() {
        Tippy tippy = create("TP0008");
        activity.await(9);
        tippy.setName("Back seat");
        ErrorLogger.enqueueRequest(activity, new TokenPutRequest(1, "https://api.example/app/api/v2/tippys/" + tippy.getIdB810(),
                json("name", tippy.getName(), "serial_number", "TP0008"), new TippySaveResponseListener(tippy, activity), new TippySaveErrorListener(activity)));
        // The update must reach the backend, whose only device now has the new name.
        assertArrayEquals(new Object[]{10, true, 200, ""}, activity.await(10));
        assertEquals("Back seat", TestServer.backend().devices.values().iterator().next().get("name").getAsString());

        // The same delete is sent twice: the first gets 200 and success, the second 404 because
        // the device is gone. Neither leaves a local Tippy row.
        for (int status : new int[]{200, 404}) {
            ErrorLogger.enqueueRequest(activity, new AuthorizedDeleteRequest(1, "https://api.service.example/app/api/v2/tippys/" + tippy.getIdB810(),
                    new JSONObject(), new TippyDeleteSuccessListener(tippy, activity), new TippyDeleteErrorListener(activity)));
            assertArrayEquals(new Object[]{11, status == 200, status, ""}, activity.await(11));
        }
        assertEquals(0, SugarRecord.listAll(Tippy.class).size());
    }

    @Test
    public void productLookupKnowsTheAuthorisedSerials() {
        for (String serial : new String[]{"TP0001", "XX9999"}) {
            ErrorLogger.enqueueRequest(activity, new AuthorizedRequest(0, "https://api.example/app/api/v2/products/" + serial, null,
                    new ProductLookupResponseListener(activity), new ProductLookupErrorListener(activity)));
            // The test expects 200 for the serial starting with TP and 404 for the other.
            assertEquals(serial.startsWith("TP") ? 200 : 404, activity.await(25)[2]);
        }
    }
}
