package com.jaltatia.common.logging.client;

import com.jaltatia.common.logging.helper.LogRecordJDO;

import java.rmi.server.UID;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.LogLog;

/**
 * Makes and keeps the <code>Logger</code> instances and the log records.<br />
 * <br />
 * The global record is seen by every key that has no record of its own; an
 * instance record is kept for one key alone. Records are handed out as
 * copies, so a caller changes the store only through the update methods.
 */
public class CommonLogManager {
    
    private static final Map<String, Logger> loggers = new HashMap<String, Logger>();
    
    private static final Map<List<Object>, Logger> uidLoggers = new HashMap<List<Object>, Logger>();
    
    private static Logger rootLogger = null;
    
    private static LogRecordJDO globalLogRecordJDO = new LogRecordJDO();
    
    private static final Map<String, LogRecordJDO> instanceLogRecordJDOs = new HashMap<String, LogRecordJDO>();
    
    /**
     * @param name nameSpace of the logger.
     * @return the one logger of that name.
     */
    public static synchronized Logger getLogger(String name) {
        Logger logger = loggers.get(name);
        if (logger == null) {
            logger = new Logger(name);
            loggers.put(name, logger);
        }
        return logger;
    }
    
    /**
     * @param name nameSpace of the logger.
     * @param uid the key of the logger's instance record.
     * @return the one logger of that name and uid.
     */
    public static synchronized Logger getLogger(String name, UID uid) {
        List<Object> key = Arrays.asList(name, uid);
        Logger logger = uidLoggers.get(key);
        if (logger == null) {
            logger = new Logger(name);
            logger.setJDO(uid.toString());
            uidLoggers.put(key, logger);
        }
        return logger;
    }
    
    /**
     * @return the one root logger.
     */
    public static synchronized Logger getRootLogger() {
        if (rootLogger == null) {
            rootLogger = new Logger();
        }
        return rootLogger;
    }
    
    /**
     * @param key the record key, may be null.
     * @return a copy of the record kept for key, else of the global record.
     */
    public static synchronized LogRecordJDO getLogRecordJDO(String key) {
        LogRecordJDO logRecordJDO = instanceLogRecordJDOs.get(key);
        return new LogRecordJDO(logRecordJDO != null ? logRecordJDO : globalLogRecordJDO);
    }
    
    /**
     * Makes the record the global one. Where key has a record of its own, it
     * is replaced too.
     */
    public static synchronized void updateLogRecordJDO(String key, LogRecordJDO logRecordJDO) {
        globalLogRecordJDO = new LogRecordJDO(logRecordJDO);
        if (instanceLogRecordJDOs.containsKey(key)) {
            instanceLogRecordJDOs.put(key, new LogRecordJDO(logRecordJDO));
        }
    }
    
    /**
     * Keeps the record for key alone.
     */
    public static synchronized void updateInstanceLogRecordJDO(String key, LogRecordJDO logRecordJDO) {
        instanceLogRecordJDOs.put(key, new LogRecordJDO(logRecordJDO));
    }
    
    /**
     * Loads the default logging properties when the log4j root logger has no
     * appender, as after <code>LogManager.resetConfiguration()</code>.
     */
    public static synchronized void checkConfig() {
        if (!LogManager.getRootLogger().getAllAppenders().hasMoreElements()) {
            LogLog.debug("The log4j appender not found load default properties ");
            PropertyConfigurator.configure(new DefaultLoggingProperties().getDefaultLoggingProperties());
        }
    }
}
