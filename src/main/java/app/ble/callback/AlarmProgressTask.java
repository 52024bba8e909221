/*
 * The pace comes from the timer that schedules this task; each run only increments DataManager's
 * shared counter and never resets it.
 */
package app.ble.callback;

import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.ble.BackgroundBLEService;

import java.util.TimerTask;

/*
 * Steps the alarm counter that the alarm dialog reads, once a second
 */
public class AlarmProgressTask extends TimerTask {
    private final BackgroundBLEService service;

    public AlarmProgressTask(BackgroundBLEService service) {
        this.service = service;
    }

    @Override
    public void run() {
        DataManager.getinstance().increaseAlarmProgressBarCounter();
    }
}
