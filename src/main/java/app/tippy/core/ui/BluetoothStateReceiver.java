/*
 * Listens for adapter state broadcasts for MainActivity and passes on the two final states to it.
 */
package app.tippy.core.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvavel.antiabandon.ui.MainActivity;

/**
 * Bluetooth adapter state changes on the main screen: switched off, the user is asked to turn it
 * on again; switched on, the device list is shown afresh.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    public final MainActivity mainActivity;

    public BluetoothStateReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as ERROR and matches no case. The in-between TURNING_ON and
        // TURNING_OFF states are ignored too, so each switch causes only one reaction.
        switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
            case BluetoothAdapter.STATE_OFF:
                mainActivity.enableBluetooth();
                break;
            case BluetoothAdapter.STATE_ON:
                mainActivity.refreshTippyList();
                break;
        }
    }
}
