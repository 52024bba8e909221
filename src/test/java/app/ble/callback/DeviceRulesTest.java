/*
 * Robolectric tests of the scanning and connection rules of BackgroundBLEService. They are driven
 * through BleRig, which registers known Tippy records and starts the service, and TippyDevice,
 * which advertises as a device with a given address, serial and battery level. Search and
 * disconnect requests travel as local broadcasts, and BleRig.idle runs the queued work before each
 * check. Results are read from each device's shadow GATT connections, DataManager's new Tippy, and
 * the actions and event codes the rig records.
 */
package app.ble.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvavel.antiabandon.ble.BackgroundBLEService;
import com.galvavel.antiabandon.ble.BleRig;
import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Tippy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.UUID;

import standin.TippyDevice;

/**
 * The rules of the scan and the GATT callback: which advertisements connect, what a connection
 * reads, and which disconnections raise nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {
    private final BleRig rig = new BleRig();

    @Test
    public void onlyTheDeviceBeaconFrameConnectsAKnownDevice() {
        rig.tippy("AA:00:00:00:00:01", "TP0001", null);
        TippyDevice device = new TippyDevice("AA:00:00:00:00:01", "TP0001", 80, 0);
        rig.start();
        byte[] frame = TippyDevice.beaconFrame(TippyDevice.BEACON_UUID);
        byte[] otherPrefix = frame.clone();
        // Same length and UUID, but a different byte at index 7, which is enough for the frame to
        // be refused.
        otherPrefix[7] = 0x03;
        device.advertise(-60, TippyDevice.beaconFrame(UUID.randomUUID()));
        // Cut to 29 bytes, the frame is refused, so a valid frame must be longer than that.
        device.advertise(-60, Arrays.copyOf(frame, 29));
        device.advertise(-60, otherPrefix);
        // None of the three variants opens a connection, even though the address belongs to a
        // known, active Tippy.
        assertTrue(shadowOf(device.device).getBluetoothGatts().isEmpty());
        device.advertise(-60, frame);
        assertEquals(1, shadowOf(device.device).getBluetoothGatts().size());
    }

    @Test
    public void inactiveOrConnectedKnownDevicesAreNotConnectedAgain() {
        Tippy inactive = rig.tippy("AA:00:00:00:00:02", "TP0002", null);
        inactive.setActive(false);
        rig.tippy("AA:00:00:00:00:03", "TP0003", null);
        TippyDevice off = new TippyDevice("AA:00:00:00:00:02", "TP0002", 80, 0);
        TippyDevice on = new TippyDevice("AA:00:00:00:00:03", "TP0003", 80, 0);
        BackgroundBLEService service = rig.start();
        off.advertise(-60);
        on.advertise(-60);
        BleRig.idle();
        // A new start command forgets the addresses already connected
        service.onStartCommand(new Intent(rig.app, BackgroundBLEService.class), 0, 2);
        on.advertise(-60);
        assertTrue(shadowOf(off.device).getBluetoothGatts().isEmpty());
        // The active device still has its single connection after the restart and a second
        // advertisement, so it is not connected twice; the inactive one was never connected.
        assertEquals(1, shadowOf(on.device).getBluetoothGatts().size());
    }

    @Test
    public void anUnknownDeviceConnectsOnlyDuringASerialSearchAboveMinus90AndOnlyItsSerialIsKept() {
        TippyDevice near = new TippyDevice("AA:00:00:00:00:04", "TP0004", 80, 0);
        TippyDevice far = new TippyDevice("AA:00:00:00:00:05", "TP0005", 80, 0);
        TippyDevice other = new TippyDevice("AA:00:00:00:00:06", "TP0006", 80, 0);
        rig.start();
        // Before any serial search an unknown device is ignored, even with a strong signal.
        near.advertise(-50);
        assertTrue(shadowOf(near.device).getBluetoothGatts().isEmpty());
        LocalBroadcastManager.getInstance(rig.app).sendBroadcast(new Intent("com.b810group.tippy.ble.SEARCH_SERIAL")
                .putExtra("com.b810group.tippy.ble.MAC_FOR_DEVICE_TO_CONNECT", "TP0005"));
        BleRig.idle();
        // The signal must be above -90: at exactly -90 the searched device is refused, and at -89
        // it is connected.
        far.advertise(-90);
        assertTrue(shadowOf(far.device).getBluetoothGatts().isEmpty());
        other.advertise(-89);
        BleRig.idle();
        // A device with another serial is connected and then closed without becoming the new
        // Tippy.
        assertTrue(shadowOf(other.gatt()).isClosed());
        assertNull(DataManager.getinstance().getNewTippy());
        far.advertise(-89);
        BleRig.idle();
        Tippy found = DataManager.getinstance().getNewTippy();
        assertEquals("TP0005", found.getSerial_number());
        assertSame(far.gatt(), found.getBtGatt());
        // The match keeps its open GATT on the new Tippy and is announced with the tippyfound
        // action.
        assertTrue(rig.actions().contains("com.b810group.tippy.tippyfound"));
    }

    @Test
    public void aConnectionEnablesSeatNotificationsAndReadsSerialAndBattery() {
        Tippy tippy = rig.tippy("AA:00:00:00:00:07", "TP0007", null);
        TippyDevice device = new TippyDevice("AA:00:00:00:00:07", "TP0007", 20, 0);
        rig.start();
        device.advertise(-60);
        BleRig.idle();
        // The battery level of 20 given to TippyDevice is read on connection and stored on the
        // Tippy.
        assertEquals(20, tippy.getBatteryLevel());
        assertTrue(BleRig.eventCodes().containsAll(Arrays.asList(0, 5)));
        device.setSeat(1);
        // Each seat notification is handled, even a repeated value: two 1s give two seated-mode
        // actions, though the event codes gain only one 10.
        device.setSeat(1);
        device.setSeat(0);
        BleRig.idle();
        assertEquals(Tippy.STATUS_SEAT_CHILD_OFF, tippy.getStatus());
        // Event codes and actions are recorded in order across the whole connection, from
        // connected mode and the battery read to the seat changes.
        assertEquals(Arrays.asList(7, 0, 5, 10, 11), BleRig.eventCodes());
        assertEquals(Arrays.asList("ACTION_START_CONNECTED_MODE", "ACTION_BATTERY_READ", "ACTION_START_CONNECTED_SEATED_MODE",
                "ACTION_START_CONNECTED_SEATED_MODE", "ACTION_START_NOT_SITTED_MODE"), rig.actions());
    }

    @Test
    public void dropUnknownConnectionsKeepsEveryKnownOne() {
        Tippy first = rig.tippy("AA:00:00:00:00:08", "TP0008", null);
        Tippy second = rig.tippy("AA:00:00:00:00:09", "TP0009", null);
        TippyDevice one = new TippyDevice("AA:00:00:00:00:08", "TP0008", 80, 0);
        TippyDevice two = new TippyDevice("AA:00:00:00:00:09", "TP0009", 80, 0);
        TippyDevice stranger = new TippyDevice("AA:00:00:00:00:10", "TP0010", 80, 0);
        rig.start();
        LocalBroadcastManager.getInstance(rig.app).sendBroadcast(new Intent("com.b810group.tippy.ble.SEARCH_SERIAL")
                .putExtra("com.b810group.tippy.ble.MAC_FOR_DEVICE_TO_CONNECT", "TP0010"));
        BleRig.idle();
        one.advertise(-60);
        two.advertise(-60);
        stranger.advertise(-60);
        BleRig.idle();
        // The stranger was connected through the serial search, so this request has an unknown
        // connection to drop.
        LocalBroadcastManager.getInstance(rig.app).sendBroadcast(new Intent("com.b810group.tippy.ble.DISCONNECT_ALL_UNKNOW"));
        BleRig.idle();
        assertTrue(shadowOf(stranger.gatt()).isClosed());
        // Known connections stay open, and their Tippy records keep their GATT handles.
        assertFalse(shadowOf(one.gatt()).isClosed());
        assertFalse(shadowOf(two.gatt()).isClosed());
        assertNotNull(first.getBtGatt());
        assertNotNull(second.getBtGatt());
    }
}
