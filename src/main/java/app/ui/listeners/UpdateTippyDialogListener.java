/*
 * Dialog confirm handler that sends an AuthorizedDeleteRequest, issued with POST, to the tippys
 * URL ending in the current device's idB810. It then shows the loading layout while the request is
 * pending. The TippyDelete listeners, built with the host activity as ResultListener, receive the
 * outcome.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.galvavel.antiabandon.model.Tippy;
import com.galvavel.antiabandon.ui.TippyActivity;

import org.json.JSONObject;

import app.ble.listener.ResultListener;
import app.network.AuthorizedDeleteRequest;
import app.network.TippyDeleteErrorListener;
import app.network.TippyDeleteSuccessListener;

public class UpdateTippyDialogListener implements DialogInterface.OnClickListener {
    public final TippyActivity tippyActivity;

    public UpdateTippyDialogListener(TippyActivity tippyActivity) {
        this.tippyActivity = tippyActivity;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        //Sending request
        final Activity context = TippyActivity.getHostActivity(tippyActivity);
        final Tippy tippy = TippyActivity.getTippy(tippyActivity);
        // The host activity must implement ResultListener, or this cast throws ClassCastException.
        final ResultListener resultListener = (ResultListener) context;
        // An idB810 of 42 gives a URL ending in tippys/42.
        final String putUrl = new StringBuilder().append("https://api.service.example/app/api/v2/tippys/").append(String.valueOf(tippy.getIdB810())).toString();
        final JSONObject jsonRequest = new JSONObject();
        com.android.volley.Request<?> request = new AuthorizedDeleteRequest(com.android.volley.Request.Method.POST, putUrl, jsonRequest, new TippyDeleteSuccessListener(tippy, resultListener), new TippyDeleteErrorListener(resultListener));
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(6000, -1, 1.0f));
        app.util.ErrorLogger.enqueueRequest(context, request);
        // The layout is shown right after queueing, without waiting for a reply; nothing in this
        // method hides it again.
        TippyActivity.getLoadingLayout(tippyActivity).setVisibility(View.VISIBLE);
    }
}
