// Replacement for DCM's SNMP library ni.snmplib (not served by any registry): real SNMP v1 over snmp4j,
// with only the members that brimenia uses.
package ni.snmplib;

import java.io.IOException;

import org.snmp4j.Snmp;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpBaseImpl {
    /** The one SNMP session over UDP that every SnmpV1Impl sends through. */
    protected static Snmp snmp;

    public static void init() throws IOException {
        snmp = new Snmp(new DefaultUdpTransportMapping());
        snmp.listen();
    }

    public static void fina() throws IOException {
        snmp.close();
    }
}
