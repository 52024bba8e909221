/*
 * Exercises AppSessionValidator on an AppInfo and DataPresentEvent on a GaugeMetric, both built by
 * hand. Each step changes one field and builds a fresh validator, so every assertion shows the
 * effect of that single change.
 */
package app.metrics.trace;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.metrics.model.AndroidAppInfo;
import app.metrics.model.AppInfo;
import app.metrics.model.GaugeMetadata;
import app.metrics.model.GaugeMetric;

public class ValidatorsTest {
    @Test
    public void appInfoNeedsItsIdsAndStateAndACompleteAndroidPart() {
        AppInfo info = new AppInfo();
        info.appId = "1:1:android:1";
        info.instanceId = "instance";
        info.processState = 1;
        // With no android part at all the info passes; only a part that is present but incomplete
        // fails.
        assertTrue(new AppSessionValidator(info).isValid());
        info.appInfo = new AndroidAppInfo();
        info.appInfo.packageName = "com.galvavel.antiabandon";
        assertFalse(new AppSessionValidator(info).isValid());
        info.appInfo.version = "1.0";
        assertTrue(new AppSessionValidator(info).isValid());
        // A null processState or a null AppInfo is never valid.
        info.processState = null;
        assertFalse(new AppSessionValidator(info).isValid());
        assertFalse(new AppSessionValidator(null).isValid());
    }

    @Test
    public void gaugeNeedsASessionAndSomeData() {
        GaugeMetric gauge = new GaugeMetric();
        gauge.memoryMetrics.add(2048);
        // Data alone is not enough; a session id is required too.
        assertFalse(new DataPresentEvent(gauge).isValid());
        gauge.sessionId = "session";
        assertTrue(new DataPresentEvent(gauge).isValid());
        gauge.memoryMetrics.clear();
        gauge.gaugeMetadata = new GaugeMetadata();
        // An empty GaugeMetadata does not count as data until maxHeapKb is set.
        assertFalse(new DataPresentEvent(gauge).isValid());
        gauge.gaugeMetadata.maxHeapKb = 196608;
        assertTrue(new DataPresentEvent(gauge).isValid());
    }
}
