/*
 * Wraps a java.util.logging logger and offers two error methods, both at SEVERE; the constructor
 * is package-private, so LoggerFactory creates instances.
 */
package com.zalberio.midev.logging;

import java.util.logging.Level;

/** Hands messages on to java.util.logging. */
public final class Logger {

    private final java.util.logging.Logger m_logger;

    Logger(java.util.logging.Logger logger) {
        m_logger = logger;
    }

    public void error(String message) {
        m_logger.severe(message);
    }

    public void error(Throwable t) {
        m_logger.log(Level.SEVERE, t.getMessage(), t);
    }
}
