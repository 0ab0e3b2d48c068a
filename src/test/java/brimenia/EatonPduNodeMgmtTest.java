package brimenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.PlatformEventData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;

import java.io.ByteArrayOutputStream;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.asn1.BER;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;

/** The node's jobs as DCM calls them: BrimeNiaMgmt makes the node, every call answers through the handler. */
public class EatonPduNodeMgmtTest {

    interface NodeCall {
        void run(NodeCommEventHandler nceh) throws Exception;
    }

    @BeforeClass
    public static void startSnmp() throws Exception {
        BrimeNiaMgmt.init();
    }

    @AfterClass
    public static void endSnmp() throws Exception {
        BrimeNiaMgmt.fina();
    }

    /** Node properties as a user types them; a null value is left out. */
    private static Properties properties(String address, String protocol, String community) {
        Properties properties = new Properties();
        String[] values = {address, protocol, community};
        String[] names = {"SNMP_ADDRESS", "SNMP_PROTOCOL", "SNMP_COMMUNITY_STRING"};
        for (int i = 0; i < names.length; i++) {
            if (values[i] != null) {
                properties.setProperty(names[i], values[i]);
            }
        }
        return properties;
    }

    private static EatonPduNodeMgmt node() throws Exception {
        return (EatonPduNodeMgmt) BrimeNiaMgmt.getInstance().getNodeMgmtInstance(properties("127.0.0.1", "V1", "public"));
    }

    /** Makes one call and waits for the handler: its error if there is one, else its result. */
    private static Object answer(NodeCall call) throws Exception {
        CompletableFuture<Object> answer = new CompletableFuture<>();
        call.run((result, error) -> answer.complete(error != null ? error : result));
        return answer.get(10, TimeUnit.SECONDS);
    }

    /** The raw bytes of an SNMP v1 trap message, as they arrive on UDP 162. */
    private static byte[] trap(int genericTrap, int specificTrap) throws Exception {
        PDUv1 pdu = new PDUv1();
        pdu.setType(PDU.V1TRAP);
        pdu.setEnterprise(new OID("1.3.6.1.4.1.20677"));
        pdu.setAgentAddress(new IpAddress("127.0.0.1"));
        pdu.setGenericTrap(genericTrap);
        pdu.setSpecificTrap(specificTrap);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        BER.encodeInteger(body, BER.INTEGER, 0);
        BER.encodeString(body, BER.OCTETSTRING, "public".getBytes());
        pdu.encodeBER(body);
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        BER.encodeHeader(message, BER.SEQUENCE, body.size());
        body.writeTo(message);
        return message.toByteArray();
    }

    @Test
    public void powerEventTrapsAreReportedOnlyWhileRegistered() throws Exception {
        EatonPduNodeMgmt node = node();
        NodeCapabilityType[] powerEvent = {NodeCapabilityType.INSTANT_POWER_UNIT_EVENT};
        assertNull(node.parsePlatformEvent(trap(6, 24)));

        assertNull(answer(nceh -> node.registerOnEvents(nceh, powerEvent)));
        PlatformEventData event = node.parsePlatformEvent(trap(6, 24));
        assertEquals("Overload Alarm", event.message);
        assertEquals("127.0.0.1", event.source.getHostAddress());
        assertNull(node.parsePlatformEvent(trap(6, 25)));
        assertNull(node.parsePlatformEvent(trap(4, 24)));

        assertThrows(PluginIllegalArgumentException.class, () -> answer(nceh -> node.registerOnEvents(nceh,
                new NodeCapabilityType[] {NodeCapabilityType.INSTANT_POWER})));
        assertNull(answer(nceh -> node.deregisterOnEvents(nceh, powerEvent)));
        assertNull(node.parsePlatformEvent(trap(6, 24)));
    }
}
