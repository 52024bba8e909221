/*
 * Covers the signed-in service calls: the privacy check and update, FCM session storage and
 * removal, the SMS alarm, event upload and feedback. setUp signs in a new user with a
 * nanoTime-based e-mail. Because of that, backend records such as users, sessions and outbox
 * entries can be looked up by that e-mail without meeting data from earlier tests. Requests go
 * through ErrorLogger.enqueueRequest with the app's listeners, and ResultActivity.await reads back
 * the results. The feedback listeners take no activity, so that test polls the backend instead.
 */
package app.network;

import static app.animation.AppPreferences.json;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.animation.AppPreferences;
import app.util.ErrorLogger;

import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Event;
import com.galvavel.antiabandon.model.Privacy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.ResultActivity;
import testsupport.TestServer;

/**
 * Privacy, sessions, SMS alarm, events and feedback through the app's requests and listeners,
 * against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestsTest {
    private ResultActivity activity;
    private String email;

    @Before
    public void setUp() {
        TestServer.backend();
        // Drops the DataManager object an earlier test left, so the token signIn stores below is
        // the only one in play.
        DataManager._instance = null;
        activity = Robolectric.buildActivity(ResultActivity.class).create().get();
        // nanoTime keeps each run's e-mail distinct on the backend, which persists across tests.
        email = "service" + System.nanoTime() + "@example.org";
        TestServer.signIn(email);
    }

    private void checkPrivacy() {
        // Method 0 is GET in Volley; the check sends an empty body and reports under kind 23.
        ErrorLogger.enqueueRequest(activity, new AuthorizedRequest(0, "https://api.service.example/app/api/v2/privacy/me?language=en",
                new JSONObject(), new ConfirmSuccessListener(activity), new ConfirmErrorListener(activity)));
    }

    @Test
    public void privacyDocumentComesAsTheMessage() {
        // loadPrivacy puts the privacy document, as JSON, in the message slot of its result. Gson
        // turns it into Privacy, whose checks must hold two semicolon-separated entries.
        AppPreferences.loadPrivacy(activity);
        Object[] result = activity.await(21);
        assertEquals(true, result[1]);
        Privacy privacy = new Gson().fromJson((String) result[3], Privacy.class);
        assertEquals("2", privacy.getVersion());
        assertEquals(2, privacy.getChecks().split(";").length);
    }

    @Test
    public void olderAcceptedPrivacyIsRefusedUntilTheNewOneIsUploaded() {
        // Marking the user as having accepted version 1 makes the check fail with 400. It keeps
        // failing until the update carrying version 2 and its checks succeeds.
        TestServer.backend().users.get(email).addProperty("privacy_version", "1");
        checkPrivacy();
        assertArrayEquals(new Object[]{23, false, 400, ""}, activity.await(23));

        ErrorLogger.enqueueRequest(activity, new AuthorizedPutRequest(1, "https://api.service.example/app/api/v2/users/",
                json("privacy_version", "2", "privacy_mandatory_check", "1;1", "privacy_optional_check", "0"),
                new PrivacyUpdateResponseListener(activity), new PrivacyUpdateErrorListener(activity)));
        assertArrayEquals(new Object[]{24, true, 200, ""}, activity.await(24));
        checkPrivacy();
        assertArrayEquals(new Object[]{23, true, 200, ""}, activity.await(23));
    }

    @Test
    public void fcmTokenIsStoredThenItsSessionDeleted() {
        AppPreferences.sendFcmToken("fcm-" + email, activity);
        // A 201 must also set IS_FCM_TOKEN_STORED_IN_DB and leave a backend session, keyed by the
        // token, for this user.
        assertArrayEquals(new Object[]{19, true, 201, ""}, activity.await(19));
        assertTrue(activity.getSharedPreferences("USER_PREFERENCES", 0).getBoolean("IS_FCM_TOKEN_STORED_IN_DB", false));
        assertEquals(email, TestServer.backend().sessions.get("fcm-" + email).get("username").getAsString());

        // The delete uses the token DataManager holds. That has to be the one just sent, since the
        // final assert checks that the session under that key is gone.
        ErrorLogger.enqueueRequest(activity, new AuthorizedDeleteRequest(1, "https://api.service.example/app/api/v2/sessions/" + DataManager.getinstance().getFCM_Token(),
                null, new FcmDeleteResponseListener(activity), new FcmDeleteErrorListener(activity)));
        assertArrayEquals(new Object[]{3, true, 203, ""}, activity.await(3));
        assertFalse(TestServer.backend().sessions.containsKey("fcm-" + email));
    }

    @Test
    public void smsAlarmIsSentOnlyWithNumbers() {
        // The first string has a number followed by empty slots and must get 201; the second has
        // only empty slots and must get 400.
        for (String numbers : new String[]{"+39 333 1234567; ; ", " ; ; "}) {
            ErrorLogger.enqueueRequest(activity, new AuthorizedRequest(1, "https://alerts.service.example/app/api/v2/messages",
                    json("numbers", numbers, "message", "Tippy: child left in Car seat", "os", "android 15", "serial_number", "TP0001"),
                    new SmsAlertSuccessListener(activity), new SmsAlertErrorListener(activity)));
            assertEquals(numbers.startsWith("+") ? 201 : 400, activity.await(20)[2]);
        }
        // After the loop, the last outbox entry comes from the first request and holds only the
        // number, without the empty slots.
        JsonObject sms = TestServer.backend().outbox.get(TestServer.backend().outbox.size() - 1).getAsJsonObject();
        assertEquals("+39 333 1234567", sms.get("to").getAsString());
    }

    @Test
    public void uploadedEventsLeaveTheStoreAndThoseRecordedMeanwhileStay() {
        // Two events are saved and an upload of both is started. Before any result is awaited, a
        // third event is added to DataManager's cache and a second upload is asked for.
        new Event("TP0001", 8, 1L, "", "", 0L, "android", "test").save();
        new Event("TP0001", 801, 2L, "", "", 0L, "android", "test").save();
        int stored = TestServer.backend().events.size();
        AppPreferences.uploadEvents(activity, SugarRecord.listAll(Event.class));
        DataManager.getinstance().getCacheEventDataSet().add(new Event("TP0001", 9, 3L, "", "", 0L, "android", "test"));
        AppPreferences.uploadEvents(activity, SugarRecord.listAll(Event.class));

        // One successful result is awaited. Then only the cached event (code 9) may remain in the
        // store, the backend must hold exactly two more events, and the uploading flag must be
        // cleared.
        assertArrayEquals(new Object[]{26, true, 201, ""}, activity.await(26));
        List<Event> left = SugarRecord.listAll(Event.class);
        assertEquals(1, left.size());
        assertEquals(9, left.get(0).getCode());
        assertEquals(stored + 2, TestServer.backend().events.size());
        assertFalse(DataManager.getinstance().getIsUploadingEvent());
    }

    @Test
    public void feedbackIsStored() {
        // The feedback text is the last constructor argument, and the e-mail in it makes the text
        // unique to this run; TestServer.await polls until the backend's feedback contains it.
        ErrorLogger.enqueueRequest(activity, new FeedbackRequest(1, "https://service.example/app/api/v2/feedback",
                new StringResponseListener(), new EventsErrorLogListener(), "Works well " + email));
        TestServer.await(() -> TestServer.backend().feedback.toString().contains("Works well " + email));
    }
}
