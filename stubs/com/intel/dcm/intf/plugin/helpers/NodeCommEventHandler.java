// Stand-in for the Intel DCM plug-in API (not served by any registry): only what brimenia uses.
package com.intel.dcm.intf.plugin.helpers;

/** DCM's callback for a node call: the result, or the error that ended it. */
public interface NodeCommEventHandler {
    void handleEvent(Object result, Exception error);
}
