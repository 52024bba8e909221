/*
 * Holds the service and the Tippy whose alarm it ends; the delay comes from the timer that
 * schedules it. A TimerTask can be scheduled only once, so each alarm needs a new instance.
 */
package app.ble.callback;

import com.galvavel.antiabandon.ble.BackgroundBLEService;
import com.galvavel.antiabandon.model.Tippy;

import java.util.TimerTask;

/*
 * Sends the SMS alert when the alarm has run for 40 s without being stopped
 */
public class AlarmSmsTask extends TimerTask {
    private final BackgroundBLEService service;
    private final Tippy tippy;

    public AlarmSmsTask(BackgroundBLEService service, Tippy tippy) {
        this.service = service;
        this.tippy = tippy;
    }

    /**
     * The countdown ends here, so the progress timer stops before the request goes out.
     */
    @Override
    public void run() {
        BackgroundBLEService.cancelProgressTimer(service);
        BackgroundBLEService.sendAlarmSms(service, tippy);
    }
}
