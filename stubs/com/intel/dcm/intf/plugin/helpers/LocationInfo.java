// Stand-in for the Intel DCM plug-in API (not served by any registry): only what brimenia uses.
package com.intel.dcm.intf.plugin.helpers;

public class LocationInfo {
}
