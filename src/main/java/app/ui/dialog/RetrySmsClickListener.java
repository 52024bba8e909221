/*
 * Handles the retry button of the SMS alarm dialog. It tells the host's listener to retry if one
 * is still attached, and closes the dialog either way.
 */
package app.ui.dialog;

import android.view.View;

public class RetrySmsClickListener implements View.OnClickListener {
    public final SmsAlarmDialog smsAlarmDialog;

    public RetrySmsClickListener(SmsAlarmDialog dialog) {
        this.smsAlarmDialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if(SmsAlarmDialog.getListener(this.smsAlarmDialog) != null) {
            SmsAlarmDialog.getListener(this.smsAlarmDialog).onRetrySms();
        }

        this.smsAlarmDialog.dismiss();
    }
}
