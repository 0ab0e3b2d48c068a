// Replacement for DCM's SNMP library ni.snmplib (not served by any registry): real SNMP v1 over snmp4j,
// with only the members that brimenia uses.
package ni.snmplib;

import java.io.IOException;

public class SnmpCommunicationException extends IOException {
    public enum SnmpCommunicationExceptionReason {
        TIME_OUT
    }

    private final SnmpCommunicationExceptionReason reason;

    public SnmpCommunicationException(SnmpCommunicationExceptionReason reason, String message) {
        super(message);
        this.reason = reason;
    }

    public SnmpCommunicationExceptionReason getReason() {
        return reason;
    }
}
