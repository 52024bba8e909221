/*
 * Turns broadcast events into UI changes on the MainActivity it was built with. If an intent
 * carries a device address, it first finds the matching entry in the shared DataManager list and
 * refreshes that row. It then dispatches on the action. It can refresh the whole list, close the
 * SMS alarm dialog, show or dismiss the alarm dialog, show an SMS status, or stop the background
 * service. The NOT_SITTED, CONNECTED_SEATED, DISCONNECTED and NO_DIALOG actions change nothing
 * beyond the row update.
 */
package app.ui.listeners;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Tippy;
import com.galvavel.antiabandon.ui.MainActivity;

import app.ui.dialog.SmsAlarmDialog;

public class MainActionReceiver extends BroadcastReceiver{
    public final MainActivity mainActivity;

    public MainActionReceiver(MainActivity mainActivity) {
       super();
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Intents without an action are ignored entirely, including the row update below.
        if (action == null) return;
        //Update the item concerned by the change

        String tippyMac = intent.getStringExtra("PARAMS_TIPPY_ADDRESS");
        if (tippyMac != null) {
            Tippy updatedTippy = null;
            // position counts the entries skipped before the match, so it ends as the list index
            // of updatedTippy; a match on the third entry gives 2.
            int position = 0;
            for (Tippy tippy : DataManager.getinstance().getTippyDataSet()) {
                if (tippy.getMac_address().equals(tippyMac)) {
                    updatedTippy = tippy;
                    break;
                }
                position++;
            }

            // No row is updated when the address matches no entry in the list.
            if (updatedTippy != null) {
               MainActivity.updateTippyItemFor(mainActivity, updatedTippy, action, position);
            }
        }


        switch (action) {
            case "ACTION_UPDATE_UI_ON_MODEL_CHANGE": {
                //Update  after model is changed
                mainActivity.refreshTippyList();
                break;
            }
            case "com.b810group.tippy.ble.STOP_ALARM_SMS": {
                // Both STOP_ALARM cases look up the fragment tagged with SmsAlarmDialog's simple
                // class name, and return early if the activity is finishing.
                DialogFragment alarmDialog = (SmsAlarmDialog) mainActivity.getFragmentManager().findFragmentByTag(SmsAlarmDialog.class.getSimpleName());
                if (mainActivity.isFinishing()) return;
                if (alarmDialog != null ) {
                   // dismissAllowingStateLoss avoids the IllegalStateException a normal dismiss
                   // throws after the activity's state has been saved.
                   alarmDialog.dismissAllowingStateLoss();
               }
                break;
            }
            case "com.b810group.tippy.ble.STOP_ALARM_RINGTONE": {
                DialogFragment alarmDialog = (SmsAlarmDialog) mainActivity.getFragmentManager().findFragmentByTag(SmsAlarmDialog.class.getSimpleName());
                if (mainActivity.isFinishing()) return;
                if (alarmDialog != null) {
                    alarmDialog.dismissAllowingStateLoss();
                }
                break;
            }
            case "ACTION_START_ALARM_MODE_NO_DIALOG":
            case "ACTION_START_ALARM_MODE": {
                // The NO_DIALOG variant shares this case but skips showing the alarm dialog.
                if (action.equals("ACTION_START_ALARM_MODE")) {
                    MainActivity.showAlarmDialogFor(mainActivity);
                }
                break;
            }
            case "ACTION_START_NOT_SITTED_MODE": {
                break;
            }
            case "ACTION_START_CONNECTED_SEATED_MODE": {

                break;
            }
            case "ACTION_START_CONNECTED_MODE":{
                final FragmentManager fm = mainActivity.getFragmentManager();
                MainActivity.dismissAlarmDialogFor(mainActivity, fm);
                break;
            }
            case "ACTION_START_DISCONNECTED_MODE": {
                break;
            }
            case "com.b810group.tippy.ble.SMS_STATUS": {
                // The status text travels in an extra whose key is the same string as the action.
                String resultFromSMS = intent.getStringExtra("com.b810group.tippy.ble.SMS_STATUS");
                mainActivity.showStopSoundNotification(resultFromSMS);
                break;
            }
            case "com.b810group.tippy.ble.STOP_BACKGROUND_SERVICE": {
                mainActivity.stopBackgroundService(MainActivity.getHostActivity(mainActivity), mainActivity.backgroundServiceIntent);
                break;
            }
        }
    }
}
