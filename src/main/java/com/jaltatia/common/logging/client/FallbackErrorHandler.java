package com.jaltatia.common.logging.client;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

/**
 * The error handler that <code>Logger</code> sets on appenders. When its
 * appender fails, the error is reported through <code>LogLog</code> and, in
 * the logger given by <code>setLogger</code>, the appender is replaced by the
 * backup appender: the one given by <code>setBackupAppender</code>, else a
 * console appender on <code>System.err</code> with the failing appender's
 * layout.
 */
public class FallbackErrorHandler extends org.apache.log4j.varia.FallbackErrorHandler {
    
    private Appender appender;
    
    private Appender backupAppender;
    
    public void setAppender(Appender appender) {
        this.appender = appender;
        super.setAppender(appender);
    }
    
    public void setBackupAppender(Appender backupAppender) {
        this.backupAppender = backupAppender;
        super.setBackupAppender(backupAppender);
    }
    
    public void error(String message) {
        error(message, null, ErrorCode.GENERIC_FAILURE, null);
    }
    
    /**
     * The other error forms end here.
     */
    public void error(String message, Exception e, int errorCode, LoggingEvent event) {
        LogLog.error(message, e);
        if (backupAppender == null) {
            Layout layout = appender.getLayout();
            setBackupAppender(new ConsoleAppender(layout != null ? layout : new PatternLayout(),
                                                  ConsoleAppender.SYSTEM_ERR));
        }
        super.error(message, e, errorCode, event);
    }
}
