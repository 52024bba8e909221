/*
 * Shows a non-cancellable alarm dialog with a countdown progress bar and a stop button, or, once
 * the alarm has run past the countdown window, a status text with a retry button. The host must
 * implement SmsAlarmDialogListener. Stop and retry clicks reach the host through separate click
 * listener classes that use the static getters. The countdown timer drives the progress bar
 * through the shared progress field, and it is cancelled on dismiss so it stops updating a closed
 * dialog.
 */
package app.ui.dialog;

import app.animation.AppPreferences;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.DataManager;

public class SmsAlarmDialog extends DialogFragment {


    /**
     * Set from the host in onAttach and cleared in onDetach, so click handlers must check it for
     * null.
     */
    public SmsAlarmDialogListener listener;
    public ProgressBar progressBar;
    public ImageView stopButton;
    public TextView infoText;
    public CountDownTimer countDownTimer;
    /**
     * Progress bar units, counted up by the timer and shared with SmsCountdownTimer.
     */
    public int progress = 0;

    public static ProgressBar getProgressBar(SmsAlarmDialog dialog) {
        return dialog.progressBar;
    }

    public static ImageView getStopButton(SmsAlarmDialog dialog) {
        return dialog.stopButton;
    }

    public static TextView getInfoText(SmsAlarmDialog dialog) {
        return dialog.infoText;
    }

    public static SmsAlarmDialogListener getListener(SmsAlarmDialog dialog) {
        return dialog.listener;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once with a RuntimeException when the host does not implement the listener
        // interface.
        if (context instanceof SmsAlarmDialogListener) {
            listener = (SmsAlarmDialogListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSmsAlarmDialogFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_alarm_dialog_sms, container, false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Neither the back button nor a touch outside closes the dialog, so the buttons are left
        // to do it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        progressBar = v.findViewById(R.id.alarmDialog_progbar);
        stopButton = v.findViewById(R.id.alarmDialog_stopProgressBtn);
        infoText = v.findViewById(R.id.alarmDialog_content_info_fragment);


        // If more than 40 s have passed since the alarm start, the countdown is skipped and only the
        // status with a retry button is shown.
        if (AppPreferences.getCurrentTime() - DataManager.getinstance().getAlarmStartTime() > 40000) {

            showSmsStatus(DataManager.getinstance().getSmsRequestStatus());
        } else {

            infoText.setText(getResources().getString(R.string.ready_to_send_sms));

            // The countdown resumes from the stored counter, taken as whole seconds already
            // elapsed. Each second is worth 10 units on a bar whose max is 400, and 1000 ms less
            // to count. With a counter of 5, the bar starts at 50 and the timer runs 35000 ms,
            // about 350 ticks of 100 ms, ending near 400.
            this.progress = DataManager.getinstance().getAlarmProgressBarCounter() * 10;
            progressBar.setProgress(progress);

            int maxTimeToCount = 40000;
            progressBar.setMax(40000 / 100);

            int alarmStartCounter = DataManager.getinstance().getAlarmProgressBarCounter();

            maxTimeToCount = maxTimeToCount - alarmStartCounter * 1000;
            int interval = 100;

            countDownTimer = new SmsCountdownTimer(this, maxTimeToCount, interval);
            countDownTimer.start();

            stopButton.setOnClickListener(new StopAlarmClickListener(this));
        }


        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * Replaces the countdown with the given status text, and turns the stop button into a retry
     * button by swapping its click listener.
     */
    public void showSmsStatus(String status) {
        progressBar.setVisibility(View.GONE);
        infoText.setText(status);
        stopButton.setVisibility(View.VISIBLE);
        stopButton.setOnClickListener(new RetrySmsClickListener(this));
    }


    public interface SmsAlarmDialogListener {
        void onRetrySms();

        void onStopAlarm();
    }

}
