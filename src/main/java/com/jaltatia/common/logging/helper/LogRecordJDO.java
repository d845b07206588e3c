package com.jaltatia.common.logging.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The log record that <code>Logger</code> hands to log4j as the message.
 * Appenders print it as one line: the current time in the record's time zone,
 * hostname, process name, process id, log product type, severity and the
 * message, an unset field shown as "-".
 */
public class LogRecordJDO {
    
    private String hostname;
    
    private String processId;
    
    private String processName;
    
    private String logProductType;
    
    private TimeZone timeZone;
    
    private Object logMessage;
    
    private int severity;
    
    public LogRecordJDO() {
    }
    
    /**
     * Copies the fields of another record.
     * 
     * @param logRecordJDO
     */
    public LogRecordJDO(LogRecordJDO logRecordJDO) {
        hostname = logRecordJDO.hostname;
        processId = logRecordJDO.processId;
        processName = logRecordJDO.processName;
        logProductType = logRecordJDO.logProductType;
        timeZone = logRecordJDO.timeZone;
        logMessage = logRecordJDO.logMessage;
        severity = logRecordJDO.severity;
    }
    
    public String getHostname() {
        return hostname;
    }
    
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }
    
    public void setProcessId(String processId) {
        this.processId = processId;
    }
    
    public void setProcessName(String processName) {
        this.processName = processName;
    }
    
    public void setLogProductType(String logProductType) {
        this.logProductType = logProductType;
    }
    
    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }
    
    public void setLogMessage(Object logMessage) {
        this.logMessage = logMessage;
    }
    
    public void setSeverity(int severity) {
        this.severity = severity;
    }
    
    public String toString() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");
        dateFormat.setTimeZone(timeZone != null ? timeZone : TimeZone.getDefault());
        return dateFormat.format(new Date()) + " " + field(hostname) + " " + field(processName) + " "
               + field(processId) + " " + field(logProductType) + " " + severity + " " + field(logMessage);
    }
    
    private static String field(Object value) {
        return value != null ? value.toString() : "-";
    }
}
