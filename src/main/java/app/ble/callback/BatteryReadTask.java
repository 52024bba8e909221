/*
 * Reads the battery of one GATT through the service of the callback that created it.
 * BleGattCallback posts it to the main handler, so it runs after onCharacteristicRead returns,
 * since a GATT link allows one outstanding read at a time.
 */
package app.ble.callback;

import android.bluetooth.BluetoothGatt;

import com.galvavel.antiabandon.ble.BackgroundBLEService;

import java.util.TimerTask;

@SuppressWarnings("all")
public class BatteryReadTask extends TimerTask {

    private final BleGattCallback callback;
    private final BluetoothGatt gatt;

    public BatteryReadTask(BleGattCallback callback, BluetoothGatt gatt) {
        this.callback = callback;
        this.gatt = gatt;

    }

    /**
     * When the timer fires, reads the battery level through the GATT given at construction.
     */
    @Override
    public void run() {
        BackgroundBLEService.callReadBatteryLevel(this.callback.service, this.gatt);
    }
}
