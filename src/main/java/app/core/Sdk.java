package app.core;

import android.util.Log;

/**
 * The SDK's logger settings: the level from which its parts log.
 */
public final class Sdk {
    private static final Logger LOGGER = new Logger();

    private Sdk() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static final class Logger {
        /**
         * An android.util.Log priority.
         */
        public volatile int logLevel = Log.INFO;
    }
}
