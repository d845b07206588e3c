package com.jaltatia.common.logging.client;

import java.util.Properties;

/**
 * The log4j configuration used when log4j has none: the root logger at INFO
 * to the console.
 */
public class DefaultLoggingProperties {
    
    /**
     * @return the properties to pass to
     *         <code>PropertyConfigurator.configure</code>
     */
    public Properties getDefaultLoggingProperties() {
        Properties properties = new Properties();
        properties.setProperty("log4j.rootLogger", "INFO, console");
        properties.setProperty("log4j.appender.console", "org.apache.log4j.ConsoleAppender");
        properties.setProperty("log4j.appender.console.layout", "org.apache.log4j.PatternLayout");
        properties.setProperty("log4j.appender.console.layout.ConversionPattern", "%-6p %c - %m%n");
        return properties;
    }
}
