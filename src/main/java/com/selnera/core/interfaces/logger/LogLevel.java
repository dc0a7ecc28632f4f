/*
 * Five log severity levels; their ordinals follow declaration order, DEBUG first.
 */
package com.selnera.core.interfaces.logger;

public enum LogLevel {
    DEBUG, INFO, WARN, ERROR, FATAL
}
