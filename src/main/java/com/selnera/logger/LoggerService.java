/*
 * Forwards each log call to every registered logger through one process-wide instance, which
 * getInstance() returns. The private constructor keeps that instance the only one. Each level goes
 * unchanged to the logger method of the same name, with no filtering here, and loggers are called
 * in the order they were added.
 */
package com.selnera.logger;

import com.selnera.core.interfaces.logger.ILogger;
import com.selnera.core.interfaces.logger.ILoggerService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every message to each logger that was added. Loggers are added while other threads
 * already log, hence the copy-on-write list.
 */
public class LoggerService implements ILoggerService {
    private static final LoggerService INSTANCE = new LoggerService();

    /**
     * Each loop works on a snapshot of the list, so a logger added during a log call receives only
     * later messages. A logger added twice receives every message twice.
     */
    private final List<ILogger> mLoggers = new CopyOnWriteArrayList<>();

    private LoggerService() {
    }

    public static LoggerService getInstance() {
        return INSTANCE;
    }

    @Override
    public void addLogger(ILogger logger) {
        mLoggers.add(logger);
    }

    @Override
    public void logDebug(String message) {
        // If one logger throws, the loop ends and the exception propagates, so loggers after it
        // miss that message. The other levels behave the same way.
        for (ILogger logger : mLoggers) {
            logger.logDebug(message);
        }
    }

    @Override
    public void logInfo(String message) {
        for (ILogger logger : mLoggers) {
            logger.logInfo(message);
        }
    }

    @Override
    public void logWarn(String message) {
        for (ILogger logger : mLoggers) {
            logger.logWarn(message);
        }
    }

    @Override
    public void logError(String message, String extendedInformation) {
        for (ILogger logger : mLoggers) {
            logger.logError(message, extendedInformation);
        }
    }

    @Override
    public void logFatal(String message, String extendedInformation) {
        for (ILogger logger : mLoggers) {
            logger.logFatal(message, extendedInformation);
        }
    }
}
