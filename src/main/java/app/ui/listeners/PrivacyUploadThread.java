/*
 * Background thread that uploads the user's privacy choices: the version plus the mandatory and
 * optional check values given at construction. It packs them into a JSON body and wraps it in an
 * AuthorizedPutRequest issued with POST to the users endpoint. The outcome goes to the
 * PrivacyUpdate listeners built on the host activity, and ErrorLogger queues the request.
 */
package app.ui.listeners;

import android.app.Activity;

import com.galvavel.antiabandon.ui.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.ble.listener.ResultListener;
import app.network.AuthorizedPutRequest;
import app.network.PrivacyUpdateErrorListener;
import app.network.PrivacyUpdateResponseListener;
import app.util.ErrorLogger;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

public class PrivacyUploadThread extends Thread {
    public final MainActivity mainActivity;
    public final String privacyVersion;
    public final String mandatoryCheck;
    public final String optionalCheck;

    public PrivacyUploadThread(MainActivity mainActivity, String privacyVersion, String mandatoryCheck, String optionalCheck) {
        super();
        this.mainActivity = mainActivity;
        this.privacyVersion = privacyVersion;
        this.mandatoryCheck = mandatoryCheck;
        this.optionalCheck = optionalCheck;

    }


    public void run() {
        final Activity context = MainActivity.getHostActivity(mainActivity);
        // The host activity must implement ResultListener, or this cast throws ClassCastException.
        final ResultListener resultListener = (ResultListener) context;
        final String putUrl = "https://api.service.example/app/api/v2/users/";

        final JSONObject jsonRequest = new JSONObject();
        // A failed put is only logged; the request still goes out with whatever fields were added
        // before the failure.
        try {
            jsonRequest.put("privacy_version", privacyVersion);
            jsonRequest.put("privacy_mandatory_check", mandatoryCheck);
            jsonRequest.put("privacy_optional_check", optionalCheck);
        }
        catch (JSONException e) {
            ErrorLogger.log("JSONExceptions: ", e);
        }
        Request request = new AuthorizedPutRequest(Request.Method.POST, putUrl, jsonRequest, new PrivacyUpdateResponseListener(resultListener), new PrivacyUpdateErrorListener(resultListener));
        // setRetryPolicy replaces the stored policy, so only the next line's policy, with a 6000
        // ms initial timeout, takes effect.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        request.setRetryPolicy(new DefaultRetryPolicy(6000, -1, 1.0f));
        ErrorLogger.enqueueRequest(context, request);
    }
}
