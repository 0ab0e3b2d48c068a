// Replacement for DCM's SNMP library ni.snmplib (not served by any registry): real SNMP v1 over snmp4j,
// with only the members that brimenia uses.
package ni.snmplib;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.snmp4j.PDUv1;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BERInputStream;
import org.snmp4j.mp.SnmpConstants;

/** Decodes an SNMP v1 trap message as it arrives on UDP port 162. */
public class SnmpTrapParser {
    private final PDUv1 trap = new PDUv1();

    public SnmpTrapParser(byte[] message) throws IOException {
        BERInputStream in = new BERInputStream(ByteBuffer.wrap(message));
        BER.MutableByte type = new BER.MutableByte();
        BER.decodeHeader(in, type);
        if (BER.decodeInteger(in, type) != SnmpConstants.version1) {
            throw new IOException("not an SNMP v1 message");
        }
        BER.decodeString(in, type);
        trap.decodeBER(in);
    }

    public int getGenericTrap() {
        return trap.getGenericTrap();
    }

    public int getSpecificTrap() {
        return trap.getSpecificTrap();
    }

    public String getAgentAddr() {
        return trap.getAgentAddress().toString();
    }
}
