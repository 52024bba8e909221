/*
 * Collects every ResultListener callback as a {code, success, status, msg} array in arrival order.
 * await runs the main looper until a result with the wanted code exists, then removes and returns
 * it. Repeated awaits for one code therefore consume its results oldest first.
 */
package testsupport;

import android.app.Activity;

import app.ble.listener.ResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that keeps every result it hears, for the requests that report to an activity.
 * Robolectric.buildActivity(ResultActivity.class).create().get() gives one.
 */
public class ResultActivity extends Activity implements ResultListener {
    public final List<Object[]> results = new ArrayList<>();

    @Override
    public void onResult(int code, boolean success, int status, String msg) {
        results.add(new Object[]{code, success, status, msg});
    }

    /**
     * Waits (running the main looper) for the first result of code and returns
     * {code, success, status, msg}.
     */
    public Object[] await(int code) {
        TestServer.await(() -> find(code) != null);
        Object[] result = find(code);
        // Removing the result lets the next await for the same code wait for a newer one.
        results.remove(result);
        return result;
    }

    public Object[] find(int code) {
        for (Object[] result : results) {
            // Unboxes the stored Integer; the first match in insertion order wins.
            if ((int) result[0] == code) return result;
        }
        return null;
    }
}
