package com.jaltatia.common.logging.client;

import org.apache.log4j.Level;

/**
 * The log levels FINE, FINER and FINEST, which log4j does not have.<br />
 * <br />
 * They lie between <code>Level.DEBUG</code> and <code>Level.INFO</code>,
 * FINE the highest and FINEST the lowest, so a logger set to
 * <code>LogLevel.FINE</code> emits fine but not finer logs. Their syslog
 * equivalent is 7, the one of debug.
 */
public class LogLevel extends Level {
    
    public static final LogLevel FINE = new LogLevel(15000, "FINE", 7);
    
    public static final LogLevel FINER = new LogLevel(14000, "FINER", 7);
    
    public static final LogLevel FINEST = new LogLevel(13000, "FINEST", 7);
    
    protected LogLevel(int level, String levelStr, int syslogEquivalent) {
        super(level, levelStr, syslogEquivalent);
    }
}
