/*
 * Checks that LoggerService passes each log call to every registered logger. A recorder keeps one
 * prefixed line per call, so both the order and the content can be compared.
 */
package com.selnera.logger;

import static org.junit.Assert.assertEquals;

import com.selnera.core.interfaces.logger.ILogger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LoggerServiceTest {

    /**
     * Stores each call as a level letter and the message, followed for error and fatal by a space
     * and the extended information.
     */
    private static class RecordingLogger implements ILogger {
        final List<String> lines = new ArrayList<>();

        @Override
        public void logDebug(String message) {
            lines.add("D " + message);
        }

        @Override
        public void logInfo(String message) {
            lines.add("I " + message);
        }

        @Override
        public void logWarn(String message) {
            lines.add("W " + message);
        }

        @Override
        public void logError(String message, String extendedInformation) {
            lines.add("E " + message + " " + extendedInformation);
        }

        @Override
        public void logFatal(String message, String extendedInformation) {
            lines.add("F " + message + " " + extendedInformation);
        }
    }

    @Test
    public void fansOutToEveryLogger() {
        RecordingLogger first = new RecordingLogger();
        RecordingLogger second = new RecordingLogger();
        // Two loggers are registered so the test can show that both receive the same calls.
        LoggerService.getInstance().addLogger(first);
        LoggerService.getInstance().addLogger(second);

        LoggerService.getInstance().logInfo("started");
        LoggerService.getInstance().logError("failed", "timeout");

        // Exact list equality means each logger got exactly these two calls, in this order.
        assertEquals(List.of("I started", "E failed timeout"), first.lines);
        assertEquals(first.lines, second.lines);
    }
}
