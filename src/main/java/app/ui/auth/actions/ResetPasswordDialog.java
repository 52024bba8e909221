/*
 * Dialog fragment that asks for an email to reset a password, with a progress bar and an error
 * line for feedback. The host activity supplies a ResetPasswordListener in onAttach; onCreateView
 * binds the views and hands the fragment to a ResetPasswordSendListener on the send button. Static
 * accessors expose the views and listener to other classes. showError and the accessors depend on
 * onCreateView having run, and the listener is null again after onDetach.
 */
package app.ui.auth.actions;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvavel.antiabandon.R;


public class ResetPasswordDialog extends DialogFragment {

    public View rootView;
    public ProgressBar progressBar;
    public TextView errorText;
    public TextView sendButton;
    public EditText emailInput;

    public interface ResetPasswordListener {
        public void onResetEmailEntered(String email);
    }

    public ResetPasswordListener listener;

    public static EditText getEmailInput(ResetPasswordDialog dialog) {
        return dialog.emailInput;
    }

    public static TextView getErrorText(ResetPasswordDialog dialog) {
        return dialog.errorText;
    }

    public static ProgressBar getProgressBar(ResetPasswordDialog dialog) {
        return dialog.progressBar;
    }

    public static ResetPasswordListener getListener(ResetPasswordDialog dialog) {
        return dialog.listener;
    }

    public static View getRootView(ResetPasswordDialog dialog) {
        return dialog.rootView;
    }

	/**
	 * Hides the progress bar and puts the generic failure text in the error line; the view fields
	 * are null until onCreateView runs.
	 */
	public void showError() {
		progressBar.setVisibility(View.GONE);
		errorText.setText(getResources().getString(R.string.something_goes_wrong));
	}


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement ResetPasswordListener; any other activity makes attaching fail
        // with a RuntimeException.
        if (activity instanceof ResetPasswordListener) {
            listener = (ResetPasswordListener) activity;
        }
        else {
            throw new RuntimeException(activity.toString() + " must implement OnResetPasswordFragmentInteractionListener");
        }
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_resetpassword_dialog, container, false);

        // Removing the title and making the window background transparent leaves only the inflated
        // layout visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	    sendButton = rootView.findViewById(R.id.dialogSendEmailButton);
        emailInput = rootView.findViewById(R.id.email_reset_password_textinput);

	    progressBar = rootView.findViewById(R.id.progressbar_new_password);

	    errorText = rootView.findViewById(R.id.progressbar_new_password_text);

        sendButton.setOnClickListener(new ResetPasswordSendListener(this));

        return rootView;
    }

	@Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener keeps the fragment from holding the detached activity; getListener
        // returns null from here on.
        listener = null;
    }
}
