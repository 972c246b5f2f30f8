package com.daldavel.module.util;

import java.util.HashMap;
import java.util.Map;

/* One Logger per tag: the classes of a module share its logger, so one switch turns the module's log on or off. */
public class LoggerGroup {
    private static final Map<String, Logger> loggers = new HashMap<String, Logger>();

    private LoggerGroup() {
    }

    public static synchronized Logger createLogger(String tag) {
        Logger logger = loggers.get(tag);
        if (logger == null) {
            logger = new Logger(tag);
            loggers.put(tag, logger);
        }
        return logger;
    }
}
