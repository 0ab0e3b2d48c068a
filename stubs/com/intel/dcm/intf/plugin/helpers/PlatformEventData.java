// Stand-in for the Intel DCM plug-in API (not served by any registry): only what brimenia uses.
package com.intel.dcm.intf.plugin.helpers;

import java.net.InetAddress;
import java.util.Date;

public class PlatformEventData {
    public final NodeCapabilityType type;
    public final Date timestamp;
    public final SeverityLevel severity;
    public final InetAddress source;
    public final String message;

    public PlatformEventData(NodeCapabilityType type, Date timestamp, SeverityLevel severity, InetAddress source,
            String message) {
        this.type = type;
        this.timestamp = timestamp;
        this.severity = severity;
        this.source = source;
        this.message = message;
    }
}
