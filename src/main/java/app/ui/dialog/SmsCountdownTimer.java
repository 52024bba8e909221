/*
 * Countdown that advances the SMS alarm dialog's progress bar one unit per tick. When time runs
 * out, it switches the dialog to an indeterminate sending state with the stop button hidden.
 */
package app.ui.dialog;

import android.os.CountDownTimer;
import android.view.View;

import com.galvavel.antiabandon.R;
import com.crashlytics.android.Crashlytics;

public class SmsCountdownTimer extends CountDownTimer

{ public final SmsAlarmDialog smsAlarmDialog;

    public SmsCountdownTimer(SmsAlarmDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.smsAlarmDialog = dialog;
    }

    @Override
    public void onFinish() {
        ++this.smsAlarmDialog.progress;

        // The timer can fire after the dialog has left its activity, where getResources throws
        // IllegalStateException. The error is logged instead of crashing the app.
        try {
            SmsAlarmDialog.getProgressBar(this.smsAlarmDialog).setProgress(this.smsAlarmDialog.progress / 2);
            SmsAlarmDialog.getStopButton(this.smsAlarmDialog).setVisibility(View.GONE);
            SmsAlarmDialog.getProgressBar(this.smsAlarmDialog).setIndeterminate(true);
            SmsAlarmDialog.getInfoText(this.smsAlarmDialog).setText(this.smsAlarmDialog.getResources().getString(R.string.sending_sms));

        } catch (IllegalStateException e) {
            Crashlytics.log("SmsAlarmDialog onFinish ise 1: " + e);
        }


    }

    @Override
    public void onTick(long millisUntilFinished) {
        ++this.smsAlarmDialog.progress;
        SmsAlarmDialog.getProgressBar(this.smsAlarmDialog).setProgress(this.smsAlarmDialog.progress);
    }
}
