/*
 * Checks Logger against log4j: loggers kept per name and per name with UID, the FINE levels, the
 * record fields and severity in each line, the default console configuration and the appender
 * methods. setUp resets log4j and adds one root appender writing into a StringWriter, but the
 * records in CommonLogManager's static maps are not reset between tests.
 */
package com.jaltatia.common.logging.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jaltatia.common.logging.helper.LogRecordJDO;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.rmi.server.UID;
import java.util.TimeZone;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Before;
import org.junit.Test;

public class LoggerTest {
    
    private StringWriter out;
    
    @Before
    public void setUp() {
        LogManager.resetConfiguration();
        out = new StringWriter();
        LogManager.getRootLogger().addAppender(new WriterAppender(new PatternLayout("%p %c %m%n"), out));
    }
    
    @Test
    public void loggersAreKeptByNameAndUid() {
        UID uid = new UID();
        assertSame(Logger.getLogger("kept"), Logger.getLogger("kept"));
        assertSame(Logger.getLogger(LoggerTest.class), Logger.getLogger(LoggerTest.class.getName()));
        // A Class is expected to stand for its name, and a name with a UID is kept apart both from
        // the name alone and from the same name with another UID.
        assertSame(Logger.getLogger(LoggerTest.class, uid), Logger.getLogger(LoggerTest.class.getName(), uid));
        assertNotSame(Logger.getLogger("kept", uid), Logger.getLogger("kept", new UID()));
        assertNotSame(Logger.getLogger("kept"), Logger.getLogger("kept", uid));
        Logger.getRootLogger().info("from root");
        assertTrue(out.toString().contains("INFO root "));
    }
    
    @Test
    public void onlyEnabledLevelsReachTheAppenders() {
        Logger logger = Logger.getLogger("levels");
        // FINE is 15000, above DEBUG's 10000 and below INFO's 20000, so INFO and WARN stay enabled
        // while FINER at 14000 and FINEST at 13000 fall below it.
        logger.setLevel(LogLevel.FINE);
        assertTrue(logger.isFineEnabled() && logger.isInfoEnabled() && logger.isEnabledFor(Level.WARN));
        assertFalse(logger.isFinerEnabled() || logger.isFinestEnabled());
        logger.fatal("m0");
        logger.error("m3", new IllegalStateException("boom"));
        logger.warn("m4");
        logger.info("m6");
        logger.fine("m7");
        logger.finer("hidden");
        logger.finest("hidden");
        String printed = out.toString();
        // Each line is expected to carry its level's syslog equivalent as severity: FATAL 0, ERROR
        // 3, WARN 4, INFO 6, FINE 7; the stack trace follows its line.
        for (String line : new String[] {"FATAL", " 0 m0", "ERROR", " 3 m3", "java.lang.IllegalStateException: boom",
                                         "WARN", " 4 m4", "INFO", " 6 m6", "FINE", " 7 m7"}) {
            assertTrue(line, printed.contains(line));
        }
        assertFalse(printed.contains("hidden"));
        logger.setLevel(LogLevel.FINEST);
        // FINEST at 13000 lets FINER's 14000 through, and INFO at 20000 shuts out FINE.
        assertTrue(logger.isFinerEnabled() && logger.isFinestEnabled());
        logger.setLevel(Level.INFO);
        assertFalse(logger.isFineEnabled());
    }
    
    @Test
    public void globalFieldsReachEveryLoggerAndInstanceFieldsOnlyTheirUid() {
        UID uid = new UID();
        Logger global = Logger.getLogger("records");
        Logger instance = Logger.getLogger("records", uid);
        Logger sameUid = Logger.getLogger("records.other", uid);
        global.setHostname("host1");
        global.setProcessId("42");
        global.setProcessName("proc");
        global.setLogProductType("prod");
        global.setTimeZone(TimeZone.getTimeZone("GMT+05:00"));
        // This record is kept under the UID alone, so sameUid sees host2 while a logger with a new
        // UID still sees host1.
        instance.setInstanceHostname("host2");
        assertEquals("host1", global.getHostname());
        assertEquals("host1", Logger.getLogger("records", new UID()).getHostname());
        assertEquals("host2", sameUid.getHostname());
        global.info("hello");
        sameUid.info("instance");
        // A zone with no name prints as GMT+05:00, followed by hostname, process name, process id,
        // product type, INFO's severity 6 and the message.
        assertTrue(out.toString().contains("GMT+05:00 host1 proc 42 prod 6 hello"));
        assertTrue(out.toString().contains("GMT+05:00 host2 proc 42 prod 6 instance"));
        sameUid.setProcessId("43");
        // Setting a field through a UID logger is expected to keep that UID's hostname and change
        // only the process id.
        sameUid.info("replaced");
        assertTrue(out.toString().contains("GMT+05:00 host2 proc 43 prod 6 replaced"));
    }
    
    @Test
    public void callerRecordIsPrintedWithItsOwnFields() {
        LogRecordJDO record = new LogRecordJDO();
        record.setHostname("callerhost");
        record.setLogMessage("own");
        Logger.getLogger("records").info(record);
        // A record given as the message is printed with its own fields, unset ones as "-", not
        // with the stored hostname.
        assertTrue(out.toString().contains(" callerhost - - - 6 own"));
    }
    
    @Test
    public void defaultConfigurationPrintsToTheConsoleAndReturnsAfterAReset() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The default console appender writes to System.out, so it is captured before the reset
        // that removes setUp's appender.
        System.setOut(new PrintStream(printed, true));
        try {
            LogManager.resetConfiguration();
            Logger logger = Logger.getLogger("defaults");
            logger.info("first");
            LogManager.resetConfiguration();
            // After the second reset the default configuration is expected to be loaded again;
            // FINE stays hidden because the root level is INFO.
            logger.fine("hidden");
            logger.info("again");
        }
        finally {
            System.setOut(console);
        }
        String[] lines = printed.toString().split(System.lineSeparator());
        assertEquals(2, lines.length);
        // The pattern %-6p pads INFO to six characters, which together with the following space
        // gives three spaces before the logger name.
        assertTrue(lines[0].startsWith("INFO   defaults - ") && lines[0].endsWith(" first"));
        assertTrue(lines[1].endsWith(" again"));
    }
    
    @Test
    public void appenderMethodsActOnTheLog4jLogger() {
        Logger logger = Logger.getLogger("appenders");
        StringWriter own = new StringWriter();
        WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), own);
        appender.setName("own");
        logger.addAppender(appender);
        logger.setAdditivity(false);
        logger.info("mine");
        assertSame(appender, logger.getAppender("own"));
        assertSame(appender, logger.getAllAppenders().nextElement());
        logger.removeAppender(appender);
        assertFalse(logger.getAllAppenders().hasMoreElements());
        assertTrue(own.toString().contains("mine"));
        assertEquals("", out.toString());
    }
}
