package com.jaltatia.common.logging.example;

import com.jaltatia.common.logging.client.LogLevel;
import com.jaltatia.common.logging.client.Logger;
import com.jaltatia.common.logging.helper.EventCode;

import org.apache.log4j.Level;

/**
 * Logs with no log4j configuration present, so the default one prints to the
 * console.
 */
public class LoggingExample {
    
    public static void main(String[] args) {
        Logger logger = Logger.getLogger(LoggingExample.class);
        logger.setHostname("example-host");
        logger.setLogProductType("example");
        logger.info("Started");
        logger.setLevel(LogLevel.FINE);
        logger.fine("A fine detail");
        // The text comes from $JALTATIA_LOG/mgmt/resource/com/acme/EventCodes.properties, if it exists.
        logger.logEvent(new EventCode("com.acme", "E100", Level.WARN), "sda1", 95);
    }
}
