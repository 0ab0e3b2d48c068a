// Stand-in for the Intel DCM plug-in API (not served by any registry): only what brimenia uses.
package com.intel.dcm.intf.plugin;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

/** PDU calls of a node; the asynchronous ones answer through NodeCommEventHandler.handleEvent. */
public interface PDUMgmt {
    void getRealTimePduData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException, PluginInitializationException;

    void setOutletState(int port, String state, NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException, PluginInitializationException;

    int getOutletPower(int outletIndex) throws PluginIllegalArgumentException, PluginInitializationException;

    void getPDUHumidity(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
}
