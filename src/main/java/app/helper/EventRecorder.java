package app.helper;

import app.animation.AppPreferences;
import app.ble.listener.ResultListener;

import android.content.Context;

import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Event;

/**
 * Utility to record events in one place
 */
public class EventRecorder {

    /**
     * Saves the event unless an upload is running. A bulk upload starts only when allowUpload is
     * true, more than 20 events are stored and context is a ResultListener.
     */
    public static void record(final Context context, int severity, String eventName, String details,
                              Long duration, String dataString, boolean allowUpload) {
        String osVerTag = DeviceUtils.getOsVersionTag();
        String deviceInfo = DeviceUtils.getDeviceInfo();
        Event event = new Event(eventName, severity, AppPreferences.getCurrentTime(),
                dataString,
                details,
                duration, osVerTag, deviceInfo);
        if (!DataManager.getinstance().getIsUploadingEvent()) {
            event.save();
            if (allowUpload && Event.listAll(Event.class).size() > 20 && context instanceof ResultListener) {
                AppPreferences.uploadEvents(context, Event.listAll(Event.class));
            }
        } else {
            // An upload is running: keep the event in the cache until it ends
            DataManager.getinstance().getCacheEventDataSet().add(event);
        }
    }

}
