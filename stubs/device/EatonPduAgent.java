// Stand-in for an Eaton PDU (the device can't be had here): a plain SNMP v1 agent over snmp4j on 127.0.0.1,
// serving GET, GETNEXT and SET from a table OID -> value read from a text file.
package device;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class EatonPduAgent implements CommandResponder {
    public final TreeMap<OID, Variable> table = new TreeMap<>();
    private final Snmp snmp;

    /** Each line of the table file: OID, type (i integer, s string, x hex bytes), value; # starts a comment. */
    public EatonPduAgent(int port, Path tableFile) throws IOException {
        for (String line : Files.readAllLines(tableFile)) {
            String[] field = line.trim().split("\\s+", 3);
            if (field.length == 3 && !line.startsWith("#")) {
                table.put(new OID(field[0]), field[1].equals("i") ? new Integer32(Integer.parseInt(field[2]))
                        : field[1].equals("x") ? OctetString.fromHexString(field[2]) : new OctetString(field[2]));
            }
        }
        snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getLoopbackAddress(), port)));
        snmp.addCommandResponder(this);
        snmp.listen();
    }

    /** Answers one request: every binding found (GET, SET) or followed (GETNEXT), else noSuchName. */
    @Override
    public synchronized <A extends Address> void processPdu(CommandResponderEvent<A> event) {
        PDU request = event.getPDU();
        PDU response = (PDU) request.clone();
        response.setType(PDU.RESPONSE);
        for (int i = 0; i < response.size() && response.getErrorStatus() == 0; i++) {
            OID oid = response.get(i).getOid();
            if (request.getType() == PDU.GETNEXT) {
                oid = table.higherKey(oid);
            }
            if (oid == null || !table.containsKey(oid)) {
                response.setErrorStatus(PDU.noSuchName);
                response.setErrorIndex(i + 1);
            } else if (request.getType() != PDU.SET) {
                response.set(i, new VariableBinding(oid, table.get(oid)));
            }
        }
        if (response.getErrorStatus() == 0 && request.getType() == PDU.SET) {
            for (VariableBinding vb : request.getVariableBindings()) {
                table.put(vb.getOid(), vb.getVariable());
                System.out.println("set " + vb);
            }
        }
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                    event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
                    event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
        } catch (Exception e) {
            System.err.println("no answer sent: " + e);
        }
        event.setProcessed(true);
    }

    public void close() throws IOException {
        snmp.close();
    }

    /** Arguments: port, table file. */
    public static void main(String[] args) throws Exception {
        EatonPduAgent agent = new EatonPduAgent(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Eaton PDU stand-in on 127.0.0.1:" + args[0] + ", " + agent.table.size() + " OIDs");
        Thread.currentThread().join();
    }
}
