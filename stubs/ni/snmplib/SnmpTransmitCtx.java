// Replacement for DCM's SNMP library ni.snmplib (not served by any registry): real SNMP v1 over snmp4j,
// with only the members that brimenia uses.
package ni.snmplib;

/** What a request carried (userObj) and, when it failed, why (error). */
public class SnmpTransmitCtx {
    public Object userObj;
    public Exception error;
}
