// Replacement for DCM's SNMP library ni.snmplib (not served by any registry): real SNMP v1 over snmp4j,
// with only the members that brimenia uses.
package ni.snmplib;

public interface SnmpGetResponseListener {
    void onResponse(SnmpPayloadRespBase response, SnmpTransmitCtx context);
}
