package com.jaltatia.common.logging.client;

import com.jaltatia.common.logging.helper.EventCode;
import com.jaltatia.common.logging.helper.EventMsg;
import com.jaltatia.common.logging.helper.LogRecordJDO;

import java.rmi.server.UID;
import java.util.Enumeration;
import java.util.TimeZone;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Priority;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.OnlyOnceErrorHandler;

/**
 * Provides the application logging capabilities.<br />
 * <br />
 * The class acts as a wrapper around the log4j
 * <code>org.apache.log4j.Logger</code> class. The logger will only emit logs
 * if the requested log level is enabled.<br />
 * <br />
 * The <code>Logger</code> can be instantiated by one of the following methods:
 * <ul>
 * <li><code>getLogger(String name)</code></li>
 * <li><code>getLogger(Class&lt;?&gt; clazz)</code></li>
 * <li><code>getRootLogger()</code></li>
 * </ul>
 * 
 * If no log4j appender is found for the logger, the default logging
 * properties are loaded.<br />
 * <br />
 * The <code>Logger</code> supports a subset of log methods provided by
 * <code>org.apache.log4j.Category</code>. Record fields such as hostname,
 * process id, process name, log product type and time zone can be provided
 * using the <code>set</code> methods on the <code>Logger</code> instance.
 */
public class Logger {
    
    /**
     * Passed to log4j as the wrapper's class name so that caller location data such as class and
     * line points at the code calling this Logger, not at this class.
     */
    static String FQCN = Logger.class.getName();
    
    /**
     * Key into CommonLogManager's record store. It stays null until initializeJDO or setJDO sets
     * it, and every record getter and setter below passes it through unchanged.
     */
    private String logJDO = null;
    
    protected org.apache.log4j.Logger log4jLogger;
    
    /**
     * Instances come from CommonLogManager rather than the protected constructors.
     */
    public static Logger getLogger(String name) {
        return CommonLogManager.getLogger(name);
    }
    
    /**
     * @param clazz instance of class, whose nameSpace should be used.
     * @return Returns the logger with the passed in class nameSpace.
     */
    public static Logger getLogger(Class<?> clazz) {
        return CommonLogManager.getLogger(clazz.getName());
    }
    
    /**
     * @param name nameSpace of the logger.
     * @param uid identifier passed on to the log manager.
     * @return Returns the logger with the passed in nameSpace.
     */
    public static Logger getLogger(String name, UID uid) {
        return CommonLogManager.getLogger(name, uid);
    }
    
    /**
     * @param clazz instance of class, whose nameSpace should be used.
     * @return Returns the logger with the passed in class nameSpace.
     */
    public static Logger getLogger(Class<?> clazz, UID uid) {
        return CommonLogManager.getLogger(clazz.getName(), uid);
    }
    
    /**
     * @return the root logger
     */
    public static Logger getRootLogger() {
        return CommonLogManager.getRootLogger();
    }
    
    /**
     * Protected constructors
     * 
     * @param name
     */
    protected Logger(String name) {
        // The error handler setup runs here, so creating a logger can reconfigure log4j for the
        // whole process.
        log4jLogger = org.apache.log4j.Logger.getLogger(name);
        setErrorHandler();
    }
    
    /**
     * Protected default constructor which creates the root logger
     */
    protected Logger() {
        log4jLogger = org.apache.log4j.Logger.getRootLogger();
        setErrorHandler();
    }
    
    protected LogRecordJDO getLogRecordJDO() {
        return CommonLogManager.getLogRecordJDO(logJDO);
    }
    
    /**
     * Fills in the four record fields in one step and writes them back through the global update,
     * not the instance update.
     */
    protected void initializeJDO(String hostname, String processId, String processName, String logProductType) {
        // A key already set through setJDO is kept. Only an unset key falls back to the log4j
        // logger name.
        if (logJDO == null) {
            logJDO = log4jLogger.getName();
        }
        LogRecordJDO logRecordJDO = CommonLogManager.getLogRecordJDO(logJDO);
        logRecordJDO.setHostname(hostname);
        logRecordJDO.setProcessId(processId);
        logRecordJDO.setProcessName(processName);
        logRecordJDO.setLogProductType(logProductType);
        CommonLogManager.updateLogRecordJDO(logJDO, logRecordJDO);
    }
    
    protected void setJDO(String logJDO) {
        this.logJDO = logJDO;
    }
    
    /**
     * The method returns true if the category or one of the parent category
     * have any appender.
     * 
     * @param category
     * @return true if an appender was found
     */
    protected boolean hasAppender(Category category) {
        boolean hasAppender = false;
        // Walks up the parent chain until some category has an appender. The root category has no
        // parent, so the recursion ends there with false.
        if (!category.getAllAppenders().hasMoreElements()) {
            if (category.getParent() != null) {
                hasAppender = hasAppender(category.getParent());
            }
        }
        else {
            hasAppender = true;
        }
        return hasAppender;
    }
    
    /**
     * The method iterates through the category and its parents and sets the
     * custom FallbackErrorHandler on appenders using the OnlyOnceErrorHandler
     * 
     * @param category
     */
    protected void setFallBackErrorHandler(Category category) {
        // Only appenders still carrying log4j's OnlyOnceErrorHandler are changed, so handlers set
        // by configuration are left alone. Once an appender is replaced it no longer matches. Each
        // handler is bound to the category that holds the appender, so every logger sharing it
        // falls back.
        Enumeration appenders = category.getAllAppenders();
        while (appenders.hasMoreElements()) {
            Appender appender = (Appender) appenders.nextElement();
            if (appender.getErrorHandler() instanceof OnlyOnceErrorHandler) {
                FallbackErrorHandler errorHandler = new FallbackErrorHandler();
                errorHandler.setAppender(appender);
                errorHandler.setLogger((org.apache.log4j.Logger) category);
                appender.setErrorHandler(errorHandler);
            }
        }
        // Ancestors are visited too, because with additivity their appenders also receive this
        // logger's events.
        if (category.getParent() != null) {
            setFallBackErrorHandler(category.getParent());
        }
    }
    
    /**
     * Loads the default logging properties if no log4j appender is found,
     * otherwise sets the fall back error handler.
     */
    protected void setErrorHandler() {
        // The default properties are applied to log4j as a whole, not just to this logger. When
        // that path is taken, no fallback handler is installed during this call.
        if (!hasAppender(log4jLogger)) {
            LogLog.debug("The log4j appender not found load default properties ");
            PropertyConfigurator.configure(new DefaultLoggingProperties().getDefaultLoggingProperties());
        }
        else {
            setFallBackErrorHandler(log4jLogger);
        }
    }
    
    /*********************************************************************
     * 
     * Supported log4j.Category methods.
     * 
     */
    /**
     * @param level
     * @see org.apache.log4j.Category#setLevel
     */
    public void setLevel(Level level) {
        log4jLogger.setLevel(level);
    }
    
    /**
     * @see org.apache.log4j.Category#getAllAppenders()
     */
    @SuppressWarnings("unchecked")
    public Enumeration getAllAppenders() {
        return log4jLogger.getAllAppenders();
    }
    
    /**
     * @param appender
     * @see org.apache.log4j.Category#addAppender
     */
    public void addAppender(Appender appender) {
        log4jLogger.addAppender(appender);
    }
    
    /**
     * @param appender
     * @see org.apache.log4j.Category#removeAppender
     */
    public void removeAppender(Appender appender) {
        log4jLogger.removeAppender(appender);
    }
    
    /**
     * @param name
     * @return appender
     * @see org.apache.log4j.Category#getAppender
     */
    public Appender getAppender(String name) {
        return log4jLogger.getAppender(name);
    }
    
    /**
     * @param additive
     * @see org.apache.log4j.Category#setAdditivity
     */
    public void setAdditivity(boolean additive) {
        log4jLogger.setAdditivity(additive);
    }
    
    /**
     * The one-argument level methods all pass a null Throwable to the two-argument form.
     */
    public void error(Object message) {
        error(message, null);
    }
    
    public void error(Object message, Throwable t) {
        log(message, t, Level.ERROR);
    }
    
    public void fatal(Object message) {
        fatal(message, null);
    }
    
    public void fatal(Object message, Throwable t) {
        log(message, t, Level.FATAL);
    }
    
    public void fine(Object message) {
        fine(message, null);
    }
    
    /**
     * FINE, FINER and FINEST are the LogLevel levels, not standard log4j ones.
     */
    public void fine(Object message, Throwable t) {
        log(message, t, LogLevel.FINE);
    }
    
    public void finer(Object message) {
        finer(message, null);
    }
    
    public void finer(Object message, Throwable t) {
        log(message, t, LogLevel.FINER);
    }
    
    public void finest(Object message) {
        finest(message, null);
    }
    
    public void finest(Object message, Throwable t) {
        log(message, t, LogLevel.FINEST);
    }
    
    public void info(Object message) {
        info(message, null);
    }
    
    public void info(Object message, Throwable t) {
        log(message, t, Level.INFO);
    }
    
    public void warn(Object message) {
        warn(message, null);
    }
    
    public void warn(Object message, Throwable t) {
        log(message, t, Level.WARN);
    }
    
    /**
     * Checks whether this category is enabled for a given {@link Priority}
     * passed as parameter.
     * <p>
     * See also {@link #isFineEnabled()}, {@link #isFinerEnabled()},
     * {@link #isFinestEnabled()}, {@link #isInfoEnabled()}.
     */
    public boolean isEnabledFor(Priority level) {
        // Accepts any Priority, including the LogLevel levels.
        return log4jLogger.isEnabledFor(level);
    }
    
    /**
     * Check whether the passed log level, <code>LogLevel.FINE</code> is
     * enabled.
     * <p>
     * This function is intended to lessen the computational cost of disabled
     * log debug statements.
     * 
     * <p>
     * For some <code>log</code>, we have
     * 
     * <pre>
     * if (log.isFineEnabled()) {
     *     log.fine("This is entry number: " + i);
     * }
     * </pre>
     * 
     * <p>
     * This way we will not incur the cost of parameter construction if debugging
     * is disabled for <code>logger</code>. On the other hand, if the
     * <code>log</code> is fine enabled, we will incur the cost of parameter
     * construction and debugging.
     * 
     * @return boolean - <code>true</code> if this logger is fine enabled,
     *         <code>false</code> otherwise.
     */
    public boolean isFineEnabled() {
        return log4jLogger.isEnabledFor(LogLevel.FINE);
    }
    
    /**
     * Check whether the passed log level, LogLevel.FINER is enabled.
     * <p>
     * This function is intended to lessen the computational cost of disabled or
     * enabled log finer level statements.
     * 
     * @return boolean - <code>true</code> if this logger is finer enabled,
     *         <code>false</code> otherwise.
     */
    public boolean isFinerEnabled() {
        return log4jLogger.isEnabledFor(LogLevel.FINER);
    }
    
    /**
     * Check whether the passed log level, LogLevel.FINEST is enabled.
     * <p>
     * This function is intended to lessen the computational cost of disabled or
     * enabled log finest level statements.
     * 
     * @return boolean - <code>true</code> if this logger is finest enabled,
     *         <code>false</code> otherwise.
     */
    public boolean isFinestEnabled() {
        return log4jLogger.isEnabledFor(LogLevel.FINEST);
    }
    
    /**
     * Check whether the passed log level, Level.INFO is enabled.
     * <p>
     * This function is intended to lessen the computational cost of disabled or
     * enabled log info level statements.
     * 
     * @return boolean - <code>true</code> if this logger is info enabled,
     *         <code>false</code> otherwise.
     */
    public boolean isInfoEnabled() {
        return log4jLogger.isEnabledFor(Level.INFO);
    }
    
    /**
     * Log an event with the specific event code and arguments, at the log
     * level of the event code.
     * 
     */
    public void logEvent(EventCode eventCode, Object... args) {
        // The level comes from the event code, so the same code always logs at the same level. The
        // args go to EventMsg unchanged.
        log(new EventMsg(eventCode, args), null, eventCode.getLogLevel());
    }
    
    /**
     * Log an event with the specific event code, arguments and associated
     * {@link Throwable}, at the log level of the event code.
     * 
     */
    public void logEvent(EventCode eventCode, Throwable t, Object... args) {
        log(new EventMsg(eventCode, args), t, eventCode.getLogLevel());
    }
    
    /**
     * Sets the severity on the record and passes it to log4j. A message that
     * is not a LogRecordJDO is wrapped in this logger's record.
     * 
     */
    protected void log(Object message, Throwable t, Priority level) {
        // Syslog number of the log4j level, for example ERROR gives 3, WARN 4, INFO 6 and FATAL 0.
        int severity = level.getSyslogEquivalent();
        // Runs on every call before the record is touched, whether or not the level is enabled.
        // The level check happens inside log4j's log call.
        CommonLogManager.checkConfig();
        // A caller-supplied record is logged as given, with only its severity overwritten. This
        // logger's hostname, process and time zone fields are not applied to it.
        if (message instanceof LogRecordJDO) {
            ((LogRecordJDO) message).setSeverity(severity);
            // FQCN lets log4j skip this wrapper when it resolves the caller location.
            log4jLogger.log(FQCN, level, message, t);
        }
        else {
            // The message and severity are written into the record kept under this logger's key
            // before it is handed to log4j, even when log4j then drops the event for its level.
            LogRecordJDO logRecordJDO = CommonLogManager.getLogRecordJDO(logJDO);
            logRecordJDO.setLogMessage(message);
            logRecordJDO.setSeverity(severity);
            log4jLogger.log(FQCN, level, logRecordJDO, t);
        }
    }
    
    /**
     * Sets the host machine thru which this product
     * will be running in the environment and it will 
     * be global to the process or application.
     * @param hostname
     */
    public void setHostname(String hostname) {
        // Each global setter below uses the same fetch, change one field, write back sequence
        // through updateLogRecordJDO. Their instance counterparts differ only in calling
        // updateInstanceLogRecordJDO.
        LogRecordJDO logRecordJDO = CommonLogManager.getLogRecordJDO(logJDO);
        logRecordJDO.setHostname(hostname);
        CommonLogManager.updateLogRecordJDO(logJDO, logRecordJDO);
    }
    
    /**
     * Sets the host machine thru which this product
     * will be running in the environment.
     * @param hostname
     */
    public void setInstanceHostname(String hostname) {
        LogRecordJDO logRecordJDO = CommonLogManager.getLogRecordJDO(logJDO);
        logRecordJDO.setHostname(hostname);
        CommonLogManager.updateInstanceLogRecordJDO(logJDO, logRecordJDO);
    }
    
    /**
     * @return The worker node or hostname thru which this product
     * will be running in the environment.
     */
    public String getHostname() {
        return CommonLogManager.getLogRecordJDO(logJDO).getHostname();
    }
    
    /**
     * Sets the process id for this product
     * will be running in the environment and it will 
     * be global to the process or application.
     * @param pid
     */
    public void setProcessId(String pid) {
        LogRecordJDO logRecordJDO = CommonLogManager.getLogRecordJDO(logJDO);
        logRecordJDO.setProcessId(pid);
        CommonLogManager.updateLogRecordJDO(logJDO, logRecordJDO);
    }
    
    /**
     * Sets the process id for this instance or application.
     * @param pid
     */
    public void setInstanceProcessId(String pid) {
        LogRecordJDO logRecordJDO = CommonLogManager.getLogRecordJDO(logJDO);
        logRecordJDO.setProcessId(pid);
        CommonLogManager.updateInstanceLogRecordJDO(logJDO, logRecordJDO);
    }
    
    /**
     * Sets the global process name.
     * @param processName
     *            The process name to set
     */
    public void setProcessName(String processName) {
        LogRecordJDO logRecordJDO = CommonLogManager.getLogRecordJDO(logJDO);
        logRecordJDO.setProcessName(processName);
        CommonLogManager.updateLogRecordJDO(logJDO, logRecordJDO);
    }
    
    /**
     * Sets the instance process name.
     * @param processName
     *            The process name to set
     */
    public void setInstanceProcessName(String processName) {
        LogRecordJDO logRecordJDO = CommonLogManager.getLogRecordJDO(logJDO);
        logRecordJDO.setProcessName(processName);
        CommonLogManager.updateInstanceLogRecordJDO(logJDO, logRecordJDO);
    }
    
    /**
     * Sets the global log product type
     * 
     * @param logProductType
     *            The log product type to set
     */
    public void setLogProductType(String logProductType) {
        LogRecordJDO logRecordJDO = CommonLogManager.getLogRecordJDO(logJDO);
        logRecordJDO.setLogProductType(logProductType);
        CommonLogManager.updateLogRecordJDO(logJDO, logRecordJDO);
    }
    
    /**
     * Sets the instance log product type
     * 
     * @param logProductType
     *            The log product type to set
     */
    public void setInstanceLogProductType(String logProductType) {
        LogRecordJDO logRecordJDO = CommonLogManager.getLogRecordJDO(logJDO);
        logRecordJDO.setLogProductType(logProductType);
        CommonLogManager.updateInstanceLogRecordJDO(logJDO, logRecordJDO);
    }
    
    /**
     * Sets the time zone
     * 
     * @param timeZone
     *            The time zone
     */
    public void setTimeZone(TimeZone timeZone) {
        LogRecordJDO logRecordJDO = CommonLogManager.getLogRecordJDO(logJDO);
        logRecordJDO.setTimeZone(timeZone);
        CommonLogManager.updateLogRecordJDO(logJDO, logRecordJDO);
    }
    
    /**
     * Sets the instance time zone
     * 
     * @param timeZone
     *            The time zone
     */
    public void setInstanceTimeZone(TimeZone timeZone) {
        LogRecordJDO logRecordJDO = CommonLogManager.getLogRecordJDO(logJDO);
        logRecordJDO.setTimeZone(timeZone);
        CommonLogManager.updateInstanceLogRecordJDO(logJDO, logRecordJDO);
    }
}
