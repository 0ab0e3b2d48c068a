// Stand-in for the Intel DCM plug-in API (not served by any registry): only what brimenia uses.
package com.intel.dcm.intf.plugin.helpers;

public enum NodeCapabilityType {
    INSTANT_POWER, INSTANT_POWER_UNIT_EVENT, REAL_TIME_MONITORING, OUTLET_STATE_CONTROL, OUTLET_STATE_MONITORING
}
