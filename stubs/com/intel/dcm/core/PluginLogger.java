// Stand-in for the Intel DCM plug-in API (not served by any registry): only what brimenia uses.
package com.intel.dcm.core;

public class PluginLogger {
    public static void error(String message) {
        System.err.println("ERROR " + message);
    }
}
