package app.ble.callback;

import app.animation.AppPreferences;
import app.orm.OrmRecord;

import com.galvavel.antiabandon.ble.BackgroundBLEService;
import com.galvavel.antiabandon.model.Event;

public class EventPostTask implements Runnable {
    private final BackgroundBLEService service;

    public EventPostTask(BackgroundBLEService service) {
        this.service = service;
    }

    /**
     * Reschedules itself every 600000 ms (10 minutes), even if posting throws.
     */
    @Override
    public void run() {
        try {
            BackgroundBLEService.getTAG(service);
            String sendEventMsg = "postEvents from handler: " + OrmRecord.listAll(Event.class).size();
            // Posts only when at least one Event is stored.
            if (OrmRecord.listAll(Event.class).size() > 0)
                AppPreferences.postEvents(BackgroundBLEService.getSelf(service), OrmRecord.listAll(Event.class));
        } finally {
            BackgroundBLEService.getHandler(service).postDelayed(this, 600000);
        }
    }
}
