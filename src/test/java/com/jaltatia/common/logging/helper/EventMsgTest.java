/*
 * Checks how event codes become text: EventCodes files written under JALTATIA_LOG, the file picked
 * for the default locale, the closing of the files read, and the code followed by its args when no
 * text is found.
 */
package com.jaltatia.common.logging.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltatia.common.logging.client.Logger;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.stream.Stream;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class EventMsgTest {
    
    /**
     * Writes an EventCodes file under the JALTATIA_LOG folder that surefire sets.
     */
    private static void write(String file, String content) throws IOException {
        Path path = Paths.get(System.getenv("JALTATIA_LOG"), "mgmt", "resource", file);
        Files.createDirectories(path.getParent());
        // Properties.load of a stream reads ISO-8859-1, so the files are written in that encoding.
        Files.write(path, content.getBytes("ISO-8859-1"));
    }
    
    private static long openFiles() throws IOException {
        // Each entry of /proc/self/fd is an open descriptor of this process, so this needs a /proc
        // filesystem; try closes the listing's own descriptor.
        try (Stream<Path> files = Files.list(Paths.get("/proc/self/fd"))) {
            return files.count();
        }
    }
    
    private static String text(String nameSpace, String code) {
        return new EventMsg(new EventCode(nameSpace, code, Level.INFO), new Object[] {"a", 1}).toString();
    }
    
    @Test
    public void logEventPrintsTheTextOfItsCode() throws IOException {
        write("com/acme/EventCodes.properties", "E100=Disk {0} is {1}% full\n");
        LogManager.resetConfiguration();
        StringWriter out = new StringWriter();
        LogManager.getRootLogger().addAppender(new WriterAppender(new PatternLayout("%p %m%n"), out));
        Logger logger = Logger.getLogger("events");
        // With the logger at WARN, the WARN and ERROR events print and the INFO one is dropped.
        logger.setLevel(Level.WARN);
        logger.logEvent(new EventCode("com.acme", "E100", Level.WARN), "sda1", 95);
        logger.logEvent(new EventCode("com.acme", "E100", Level.ERROR), new IOException("gone"), "sdb1", 99);
        logger.logEvent(new EventCode("com.acme", "E100", Level.INFO), "sdc1", 10);
        String printed = out.toString();
        // {0} and {1} take sda1 and 95, and 4 is WARN's severity; the exception given before the
        // args is printed after the line.
        assertTrue(printed.startsWith("WARN ") && printed.contains(" 4 E100 Disk sda1 is 95% full"));
        assertTrue(printed.contains(" 3 E100 Disk sdb1 is 99% full" + System.lineSeparator()
                                    + "java.io.IOException: gone"));
        assertFalse(printed.contains("sdc1"));
    }
    
    @Test
    public void mostSpecificEventCodesFileIsUsed() throws IOException {
        write("choice/country/EventCodes.properties", "E1=default");
        write("choice/country/EventCodes_en.properties", "E1=language");
        write("choice/country/EventCodes_en_US.properties", "E1=country");
        write("choice/language/EventCodes.properties", "E1=default");
        write("choice/language/EventCodes_en.properties", "E1=language");
        write("choice/plain/EventCodes.properties", "E1=default");
        Locale locale = Locale.getDefault();
        // With en_US as default, the test expects the country file first, then the language file,
        // then the plain one.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("E1 country", text("choice.country", "E1"));
            assertEquals("E1 language", text("choice.language", "E1"));
            assertEquals("E1 default", text("choice.plain", "E1"));
            long open = openFiles();
            for (int i = 0; i < 20; i++) {
                text("choice.country", "E1");
            }
            // Twenty lookups must add fewer than ten open descriptors, so the files opened are
            // expected to be closed.
            assertTrue("the files passed over are closed", openFiles() - open < 10);
        }
        finally {
            Locale.setDefault(locale);
        }
    }
    
    @Test
    public void withoutTextTheCodeAndArgsArePrinted() throws IOException {
        write("fallback/EventCodes.properties", "E1=known {0}");
        assertEquals("E1 known a", text("fallback", "E1"));
        // Only {0} appears in E1's text, so the 1 is dropped; E2 is missing, so the code is
        // followed by each arg.
        assertEquals("E2 a 1", text("fallback", "E2"));
        // A nameSpace with no file gives the same fallback.
        assertEquals("E1 a 1", text("fallback.none", "E1"));
    }
}
