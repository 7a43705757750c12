package com.velvarex.lib.logger;

/**
 * This is the LogLevel controller
 */
public enum LogLevel {
    /**
     * Prints all logs
     */
    FULL,

    /**
     * No log will be printed
     */
    NONE
}
