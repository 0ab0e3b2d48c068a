// Replacement for DCM's SNMP library ni.snmplib (not served by any registry): real SNMP v1 over snmp4j,
// with only the members that brimenia uses.
package ni.snmplib;

import org.snmp4j.PDUv1;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/** The bindings of one SNMP v1 request. */
public class SnmpV1PayloadReq extends PDUv1 {
    public void addVar(int[] oid) {
        add(new VariableBinding(new OID(oid)));
    }

    public void addVar(VariableBinding vb) {
        add(vb);
    }
}
