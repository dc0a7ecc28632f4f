package com.selnera.core.interfaces.logger;

/**
 * One destination of log messages (console, web service, ...). The logger service hands every
 * message to each logger that was added to it.
 */
public interface ILogger {
    void logDebug(String message);

    void logInfo(String message);

    void logWarn(String message);

    void logError(String message, String extendedInformation);

    void logFatal(String message, String extendedInformation);
}
