// Stand-in for the Intel DCM plug-in API (not served by any registry): only what brimenia uses.
package com.intel.dcm.intf.plugin.helpers;

public enum EntityProperty {
    SNMP_ADDRESS, SNMP_PROTOCOL, SNMP_COMMUNITY_STRING, REQUESTED_TIMEOUT, NODE_IDRAC_TYPE, BLADE_FORM_FACTOR,
    ASSET_TAG, MGMT_CONSOLE_URL, IDRAC_TAG, FIRMWARE_VERSION, MGMT_PROCESSOR_TYPE, BMC_GUID, OUTLET_NUM, PHASE_NUM
}
