/*
 * Checks that after the root appender's writer fails, the failure is reported on System.err and a
 * later event of another logger is still printed there by the fallback.
 */
package com.jaltatia.common.logging.client;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;

import org.apache.log4j.LogManager;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class FallbackErrorHandlerTest {
    
    @Test
    public void eventsOfEveryLoggerReachTheFallbackAfterTheRootAppenderFails() {
        LogManager.resetConfiguration();
        // Write and flush both throw, so the first event appended fails and reaches the appender's
        // error handler.
        LogManager.getRootLogger().addAppender(new WriterAppender(new PatternLayout("%c %m%n"), new Writer() {
            public void write(char[] chars, int offset, int length) throws IOException {
                throw new IOException("broken");
            }
            
            public void flush() throws IOException {
                throw new IOException("broken");
            }
            
            public void close() {
            }
        }));
        PrintStream console = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // LogLog and a console appender for SYSTEM_ERR both write to System.err, so it is captured
        // before anything is logged.
        System.setErr(new PrintStream(printed, true));
        try {
            Logger first = Logger.getLogger("fallback.first");
            Logger second = Logger.getLogger("fallback.second");
            first.info("lost");
            // This line is expected to be printed with the failing appender's %c %m layout.
            second.info("rescued");
        }
        finally {
            System.setErr(console);
        }
        assertTrue(printed.toString().contains("log4j:ERROR Failed to write"));
        // The error line quotes the event too, so the fallback's own line is looked for.
        assertTrue(printed.toString().matches("(?s).*\\nfallback\\.second [^\\n]* rescued\\n.*"));
    }
}
