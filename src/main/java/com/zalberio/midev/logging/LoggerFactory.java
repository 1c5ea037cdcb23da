/*
 * Wraps the java.util.logging logger named by the class's full name.
 */
package com.zalberio.midev.logging;

public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(java.util.logging.Logger.getLogger(type.getName()));
    }
}
