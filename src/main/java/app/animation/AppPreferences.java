/*
 * Static helpers for the app's screens: time and language, a circular bitmap crop, Firebase
 * Analytics events, and Volley calls to the API. Each server call builds a request whose listeners
 * report back under a fixed result code. It then goes through send, which sets a one-attempt 6 s
 * policy and queues the request through ErrorLogger. An activity passed to a server call must
 * implement ResultListener, or the cast throws ClassCastException. uploadEvents also shares an
 * uploading flag with DataManager.
 */
package app.animation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;

import app.ble.listener.ResultListener;
import app.network.AuthorizedRequest;
import app.network.EventsUploadListener;
import app.network.FcmParamsRequest;
import app.network.FcmTokenErrorListener;
import app.network.FcmTokenResponseListener;
import app.network.LoginResponseListener;
import app.network.ResultCodeListener;
import app.util.ErrorLogger;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Event;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's helper: clock, language, avatar crop, analytics events, and the server calls that
 * have no request class of their own.
 */
public class AppPreferences {
    /**
     * Every request below appends its endpoint to this base; the trailing slash means endpoints
     * are written without a leading one.
     */
    public static final String API_URL = "https://api.service.example/app/api/v2/";

    /**
     * Current time in milliseconds.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Language code of the device, e.g. "en".
     */
    public static String getLanguage() {
        // Read on each call, so a language change while the app runs shows up in the next request.
        return Locale.getDefault().getLanguage();
    }

    /**
     * The bitmap cut to the largest circle that fits in it; the corners become transparent.
     */
    public static Bitmap circleCrop(Bitmap bitmap) {
        // ARGB_8888 gives the output the alpha channel that the transparent corners need; a new
        // bitmap starts fully transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque circle is drawn first: for a 200x100 bitmap the centre is (100, 50) and the
        // radius is 50, so the circle touches only the top and bottom edges.
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f, paint);
        // SRC_IN keeps source pixels only where the circle already covers the output, so the two
        // draws must happen in this order.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * Logs a Firebase Analytics event with string parameters given as key, value, key, value...
     */
    public static void logEvent(Context context, String event, String... keysAndValues) {
        Bundle bundle = new Bundle();
        // The i + 1 < length test stops before an unpaired trailing key, so an odd count drops the
        // last key instead of throwing.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }

    /**
     * Asks whether an account exists for the email under the provider ("default", "google",
     * "facebook"). Code 22 to the activity: success when it exists, else 404 unknown, 403 under
     * another provider.
     */
    public static void checkSocialUser(Activity activity, String email, String provider) {
        // One listener serves as both the success and the error callback, so both outcomes reach
        // the activity as code 22.
        ResultCodeListener listener = new ResultCodeListener(22, (ResultListener) activity);
        send(activity, new JsonObjectRequest(Request.Method.POST, API_URL + "auth",
                json("username", email, "login_type", provider, "action", "check"), listener, listener));
    }

    /**
     * Signs in with the provider's token; the privacy fields are given when the account is new.
     * Stores the JWT token and the user as the email sign-in does, then code 18 to the activity.
     */
    public static void authenticateSocial(Activity activity, String provider, String token, String privacyVersion, String mandatoryCheck, String optionalCheck) {
        ResultListener resultListener = (ResultListener) activity;
        // json drops null privacy fields, so a login of an existing account sends only the token,
        // type, action and language.
        send(activity, new JsonObjectRequest(Request.Method.POST, API_URL + "auth",
                json("token", token, "login_type", provider, "action", "login", "language", getLanguage(),
                        "privacy_version", privacyVersion, "privacy_mandatory_check", mandatoryCheck, "privacy_optional_check", optionalCheck),
                new LoginResponseListener(activity, resultListener, 18, provider), new ResultCodeListener(18, resultListener)));
    }

    /**
     * Fetches the privacy document in the device language; code 21 to the activity with the
     * document's JSON as msg.
     */
    public static void loadPrivacy(Activity activity) {
        ResultCodeListener listener = new ResultCodeListener(21, (ResultListener) activity);
        // A GET with no body; the language travels in the query string.
        send(activity, new JsonObjectRequest(Request.Method.GET, API_URL + "privacy?language=" + getLanguage(), null, listener, listener));
    }

    /**
     * Stores this device's FCM token as a session of the signed-in user; code 19 to the activity.
     */
    public static void sendFcmToken(String token, Activity activity) {
        ResultListener resultListener = (ResultListener) activity;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("os", "android");
        send(activity, new FcmParamsRequest(Request.Method.POST, API_URL + "sessions/", params,
                new FcmTokenResponseListener(activity, token, resultListener), new FcmTokenErrorListener(resultListener, activity)));
    }

    /**
     * Posts the events unless an upload is running; events recorded meanwhile wait in
     * DataManager's cache. Code 26 goes to the context when it is a ResultListener.
     */
    public static void uploadEvents(Context context, List<Event> events) {
        if (DataManager.getinstance().getIsUploadingEvent()) return;
        // The flag is set before the request is queued, and this method never clears it.
        DataManager.getinstance().setIsUploadingEvent(true);
        JSONObject body = new JSONObject();
        try {
            // Gson turns the list into a JSON string, which is parsed back into a JSONArray so it
            // nests inside the org.json body; if that fails, the body goes out without an events
            // key.
            body.put("events", new JSONArray(new Gson().toJson(events)));
        } catch (JSONException e) {
            ErrorLogger.log("JSONExceptions: ", e);
        }
        EventsUploadListener listener = new EventsUploadListener(context, events);
        send(context, new AuthorizedRequest(Request.Method.POST, API_URL + "events/", body, listener, listener));
    }

    /**
     * A JSON object of the given keys and values; null values are left out.
     */
    public static JSONObject json(String... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                // Putting a null value removes the key, which is how null values are left out; a
                // null key throws JSONException, and the pairs after it are lost.
                object.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            ErrorLogger.log("JSONExceptions: ", e);
        }
        return object;
    }

    /**
     * Sends once, with the 6 second timeout that the app's other requests use.
     */
    public static void send(Context context, Request<?> request) {
        // A 6000 ms timeout, and a retry limit below zero makes the first failure final, so the
        // 1.0 backoff multiplier has no effect.
        request.setRetryPolicy(new DefaultRetryPolicy(6000, -1, 1.0f));
        ErrorLogger.enqueueRequest(context, request);
    }
}
