package com.jaltatia.common.logging.helper;

import com.jaltatia.common.logging.client.PluginResource;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.helpers.LogLog;

/**
 * The message of an event. Its text is read from the EventCodes file of the
 * event's nameSpace and the default locale when it is printed.
 */
public class EventMsg {
    
    private EventCode eventCode;
    
    private Object[] args;
    
    public EventMsg(EventCode eventCode, Object[] args) {
        this.eventCode = eventCode;
        this.args = args;
    }
    
    /**
     * @return the code and its text formatted with the args, or the code
     *         followed by the args when no EventCodes file holds the code.
     */
    public String toString() {
        String code = eventCode.getCode();
        String text = null;
        try {
            FileInputStream propertiesFile = new PluginResource().getPropertiesFile(Locale.getDefault().toString(),
                                                                                   eventCode.getNameSpace());
            if (propertiesFile != null) {
                Properties properties = new Properties();
                try {
                    properties.load(propertiesFile);
                }
                finally {
                    propertiesFile.close();
                }
                text = properties.getProperty(code);
            }
        }
        catch (IOException e) {
            LogLog.error("The EventCodes file of " + eventCode.getNameSpace() + " could not be read", e);
        }
        if (text != null) {
            return code + " " + MessageFormat.format(text, args);
        }
        StringBuilder message = new StringBuilder(code);
        for (Object arg : args) {
            message.append(' ').append(arg);
        }
        return message.toString();
    }
}
