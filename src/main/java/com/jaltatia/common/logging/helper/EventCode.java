package com.jaltatia.common.logging.helper;

import org.apache.log4j.Level;

/**
 * An event: the code whose text is looked up in the EventCodes files of a
 * nameSpace, and the level it is logged at.
 */
public class EventCode {
    
    private String nameSpace;
    
    private String code;
    
    private Level logLevel;
    
    public EventCode(String nameSpace, String code, Level logLevel) {
        this.nameSpace = nameSpace;
        this.code = code;
        this.logLevel = logLevel;
    }
    
    public String getNameSpace() {
        return nameSpace;
    }
    
    public String getCode() {
        return code;
    }
    
    public Level getLogLevel() {
        return logLevel;
    }
}
