/*
 * Finds the EventCodes properties file for a dotted name space and a locale under a base resource
 * directory, and returns an open stream on the most specific file that exists. The constructor
 * fixes the base directory, then getPropertiesFile turns the name space into a sub-path and walks
 * the locale parts; the caller owns the returned stream and must close it.
 */
package com.jaltatia.common.logging.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

public class PluginResource {
    
    protected String resourceDirectory = "";
    
    public PluginResource() {
        // With JALTATIA_LOG unset, the base becomes the separator followed by mgmt/resource, for
        // example "/mgmt/resource" on Unix.
        setResourceDirectory(System.getenv("JALTATIA_LOG"));
    }
    
    protected void setResourceDirectory(String resourceDirectory) {
        if (resourceDirectory == null) {
            resourceDirectory = "";
        }
        // Appends mgmt and resource with the platform separator, so a root of /opt/log becomes
        // /opt/log/mgmt/resource on Unix.
        this.resourceDirectory = resourceDirectory 
                                 + System.getProperty("file.separator")
                                 + "mgmt"
                                 + System.getProperty("file.separator")
                                 + "resource";
    }
    
    public FileInputStream getPropertiesFile(String locale, String nameSpace)
                                                                             throws IOException {
        FileInputStream fileInputStream = null;
        FileInputStream eventFile = null;
        // A null name space is left as is, so the string concatenation below puts the text null
        // into the path.
        if (nameSpace != null) {
            nameSpace = convertNameSpace(nameSpace);
        }
        String fileName = resourceDirectory + System.getProperty("file.separator") + nameSpace
                          + System.getProperty("file.separator") + "EventCodes";
        // A null locale makes StringTokenizer throw NullPointerException; an empty one gives no
        // tokens, so only the default file is tried.
        StringTokenizer stringTokenizer = new StringTokenizer(locale, "_");
        String nextToken;
        File propertiesFile = new File(fileName + ".properties");
        if (propertiesFile.exists()) {
            eventFile = new FileInputStream(propertiesFile);
        }
        /*
         * Loop through the property files for each "_" separated part of the locale
         */
        while (stringTokenizer.hasMoreTokens()) {
            nextToken = stringTokenizer.nextToken();
            // The name grows with each token, so locale en_US_X tries EventCodes_en, then
            // EventCodes_en_US, then EventCodes_en_US_X.
            fileName = fileName + "_" + nextToken;
            propertiesFile = new File(fileName + ".properties");
            if (propertiesFile.exists()) {
                // Closing the earlier match keeps only the deepest existing locale file open.
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                fileInputStream = new FileInputStream(propertiesFile);
            }
        }
        /*
         * The most specific existing property file is used, in order:
         * 1 Default (EventCodes.properties)
         * 2 Language (EventCodes_<language>.properties)
         * 3 Country (EventCodes_<language>_<country>.properties)
         * 4 Variant (EventCodes_<language>_<country>_<variant>.properties)
         */
        if (fileInputStream != null) {
            /* use any language, country, or variant specific resources */ 
            if (eventFile != null) {
                eventFile.close();
            }
            eventFile = fileInputStream;
        }
        
        // Null when neither the default file nor any locale file exists.
        return eventFile;
    }
    
    /**
     * Turns a.b.c into a/b/c with the platform separator; StringTokenizer skips the empty tokens
     * from leading or repeated dots.
     */
    private String convertNameSpace(String oldnamespace ) {
        StringBuffer newnamespace = new StringBuffer();
        StringTokenizer st = new StringTokenizer( oldnamespace, "." );
        String delimeter = "";

        while( st.hasMoreTokens() ) {
            newnamespace.append(delimeter);
            newnamespace.append(st.nextToken());
          
            delimeter = System.getProperty("file.separator");
        }
        return newnamespace.toString();
    }
    
}
