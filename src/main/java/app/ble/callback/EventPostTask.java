/*
 * Uploads all stored Event records and then reposts itself on the service handler every 600000 ms,
 * which is ten minutes.
 */
package app.ble.callback;

import app.animation.AppPreferences;
import com.orm.SugarRecord;

import com.galvavel.antiabandon.ble.BackgroundBLEService;
import com.galvavel.antiabandon.model.Event;

public class EventPostTask implements Runnable {
    private final BackgroundBLEService service;

    public EventPostTask(BackgroundBLEService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            // An empty event table skips the upload, but the finally block still schedules the
            // next run.
            if (SugarRecord.listAll(Event.class).size() > 0)
                AppPreferences.uploadEvents(BackgroundBLEService.getServiceInstance(service), SugarRecord.listAll(Event.class));
        } finally {
            // Rescheduling in finally keeps the cycle alive even if the query or the upload
            // throws.
            BackgroundBLEService.getHandler(service).postDelayed(this, 600000);
        }
    }
}
