/*
 * Logger interface that also accepts further ILogger destinations through addLogger.
 */
package com.selnera.core.interfaces.logger;

public interface ILoggerService extends ILogger {
    void addLogger(ILogger logger);
}
