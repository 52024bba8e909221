/*
 * Send handler for the rating dialog's feedback field: it checks that the text is not empty and
 * the device is online, then queues a POST carrying the text and closes the dialog. Results are
 * left to the response and error listeners passed to the request.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.helper.DeviceUtils;
import app.network.EventsErrorLogListener;
import app.network.FeedbackRequest;
import app.network.RequestQueueManager;
import app.network.StringResponseListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.galvavel.antiabandon.R;

public class SendFeedbackClickListener implements View.OnClickListener {

    public final RatingDialogFragment ratingDialogFragment;

    public final EditText feedbackInput;

    public SendFeedbackClickListener(RatingDialogFragment ratingDialogFragment, EditText feedbackInput) {
        this.ratingDialogFragment = ratingDialogFragment;

        this.feedbackInput = feedbackInput;
    }

    @Override
    public void onClick(View view) {
        // Empty text marks the field with the required error and nothing is sent.
        if (!feedbackInput.getText().toString().equals("")) {
            if (DeviceUtils.isOnline(ratingDialogFragment.getActivity())) {

                // sends feedback
                FeedbackRequest feedbackRequest = new FeedbackRequest(
                        Request.Method.POST,
                        "https://service.example/app/api/v2/feedback",
                        new StringResponseListener(),
                        new EventsErrorLogListener(),
                        feedbackInput.getText().toString());
                // 6000 ms is the initial timeout and 1.0 the backoff multiplier, so the timeout
                // does not grow between attempts.
                feedbackRequest.setRetryPolicy(new DefaultRetryPolicy(6000,
                        -1,
                        1.0F));

                RequestQueueManager.getInstance(ratingDialogFragment.getActivity()).getRequestQueue().add(feedbackRequest);

                // The dialog closes right after queuing, without waiting for the server's answer.
                ratingDialogFragment.dismiss();
            } else {
                // Offline: a short network-error toast appears and the dialog stays open.
                Toast.makeText(ratingDialogFragment.getActivity(), ratingDialogFragment.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            feedbackInput.setError(ratingDialogFragment.getResources().getString(R.string.required));
        }
    }
}
