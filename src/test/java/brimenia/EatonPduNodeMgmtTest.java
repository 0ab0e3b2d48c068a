package brimenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.intel.dcm.intf.plugin.helpers.InstantaneousPowerData;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.NodeSysInfo;
import com.intel.dcm.intf.plugin.helpers.PduOutletInfo;
import com.intel.dcm.intf.plugin.helpers.PduPhaseInfo;
import com.intel.dcm.intf.plugin.helpers.PduRealTimeInfo;
import com.intel.dcm.intf.plugin.helpers.PlatformEventData;
import com.intel.dcm.intf.plugin.helpers.SamplingPeriod;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import device.EatonPduAgent;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.EnumSet;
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
import org.snmp4j.smi.OctetString;

/**
 * The node as DCM calls it: BrimeNiaMgmt makes the node, every call answers through the handler,
 * against Eaton PDU stand-ins on 127.0.0.1 (the system property snmp.port names the one a node connects to).
 */
public class EatonPduNodeMgmtTest {
    /**
     * NOBODY has no agent listening, so a node pointed at it gets no reply.
     */
    private static final int SWITCHED = 16161, MONITORED = 16162, CUSTOM = 16163, NOBODY = 16164;
    /**
     * The custom agent is loaded from the monitored file, but each test that uses it replaces its
     * whole table first.
     */
    private static EatonPduAgent switched, monitored, custom;

    /**
     * Lets a method reference such as node::connect, which takes only the handler, be passed to
     * answer(). Because run may throw, an exception the call raises synchronously leaves answer()
     * directly instead of reaching the handler, which is what the assertThrows checks rely on.
     */
    interface NodeCall {
        void run(NodeCommEventHandler nceh) throws Exception;
    }

    @BeforeClass
    public static void startSnmpAndDevices() throws Exception {
        // BrimeNiaMgmt is initialised before any agent or node exists, and fina() runs only after
        // all three agents are closed.
        BrimeNiaMgmt.init();
        switched = new EatonPduAgent(SWITCHED, Path.of("stubs/device/switched-epdu.txt"));
        monitored = new EatonPduAgent(MONITORED, Path.of("stubs/device/monitored-pdu.txt"));
        custom = new EatonPduAgent(CUSTOM, Path.of("stubs/device/monitored-pdu.txt"));
    }

    @AfterClass
    public static void endSnmpAndDevices() throws Exception {
        switched.close();
        monitored.close();
        custom.close();
        BrimeNiaMgmt.fina();
    }

    /** Node properties as a user types them; a null value is left out. */
    private static Properties properties(String address, String protocol, String community) {
        // Properties rejects null values, so a null argument leaves the key out; the validation
        // cases depend on that to exercise a missing value.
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
        // Address, protocol and community are fixed; the device port is whatever snmp.port holds
        // when this runs.
        return (EatonPduNodeMgmt) BrimeNiaMgmt.getInstance().getNodeMgmtInstance(properties("127.0.0.1", "V1", "public"));
    }

    private static EatonPduNodeMgmt connected(int port) throws Exception {
        // The port is set before node() so that the new node talks to the chosen agent.
        System.setProperty("snmp.port", String.valueOf(port));
        EatonPduNodeMgmt node = node();
        // Comparing with true fails on any error object that answer() returns, and the failure
        // message shows that error.
        assertEquals(true, answer(node::connect));
        return node;
    }

    /** The custom device's table holds one binding only. */
    private static void customTable(String oid, String value) {
        // Clearing first leaves the agent answering only this one OID; its loaded contents are
        // gone for the rest of the class.
        custom.table.clear();
        custom.table.put(new OID(oid), new OctetString(value));
    }

    /** The outlet states of the switched device's table. */
    private static String[] switchedOutletStates() {
        String[] states = new String[24];
        for (int i = 0; i < states.length; i++) {
            // Outlet n is read from 1.3.6.1.4.1.20677.2.6.3.n.0; for example, outlet 1 is read
            // from ...2.6.3.1.0. A value of 1 gives "On" and any other value gives "Off".
            int state = switched.table.get(new OID("1.3.6.1.4.1.20677.2.6.3." + (i + 1) + ".0")).toInt();
            states[i] = state == 1 ? "On" : "Off";
        }
        return states;
    }

    /** Makes one call and waits for the handler: its error if there is one, else its result. */
    private static Object answer(NodeCall call) throws Exception {
        CompletableFuture<Object> answer = new CompletableFuture<>();
        // Only the first handler call completes the future, and any later calls are ignored. If
        // the handler is never called, get throws TimeoutException after 10 seconds.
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
        // The SNMP message body is version 0 (SNMPv1), community "public", then the trap PDU. The
        // body is encoded first because the SEQUENCE header written below needs its length.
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
        // Before registration, even the trap that later yields an event gives null.
        assertNull(node.parsePlatformEvent(trap(6, 24)));

        assertNull(answer(nceh -> node.registerOnEvents(nceh, powerEvent)));
        PlatformEventData event = node.parsePlatformEvent(trap(6, 24));
        assertEquals("Overload Alarm", event.message);
        assertEquals("127.0.0.1", event.source.getHostAddress());
        // Only generic trap 6 with specific trap 24 becomes the "Overload Alarm" event; specific
        // 25, or generic 4 with specific 24, gives null.
        assertNull(node.parsePlatformEvent(trap(6, 25)));
        assertNull(node.parsePlatformEvent(trap(4, 24)));

        // Registering for a capability other than INSTANT_POWER_UNIT_EVENT throws at the call
        // rather than answering through the handler.
        assertThrows(PluginIllegalArgumentException.class, () -> answer(nceh -> node.registerOnEvents(nceh,
                new NodeCapabilityType[] {NodeCapabilityType.INSTANT_POWER})));
        assertNull(answer(nceh -> node.deregisterOnEvents(nceh, powerEvent)));
        assertNull(node.parsePlatformEvent(trap(6, 24)));
    }

    @Test
    public void setNodePropertiesAnswersWhetherAnythingChanged() throws Exception {
        EatonPduNodeMgmt node = node();
        // The first call compares against the properties the node was made with, which are equal,
        // so it answers false. Changing the community answers true, and adding REQUESTED_TIMEOUT 5
        // answers true and sets snmpTimeout to 5.
        assertFalse(node.setNodeProperties(properties("127.0.0.1", "V1", "public")));
        assertTrue(node.setNodeProperties(properties("127.0.0.1", "V1", "private")));
        Properties timeout = properties("127.0.0.1", "V1", "private");
        timeout.setProperty("REQUESTED_TIMEOUT", "5");
        assertTrue(node.setNodeProperties(timeout));
        assertEquals(5, node.snmpTimeout);
    }

    @Test
    public void nodePropertiesAreChecked() {
        // Each row holds an address, a protocol, a community and the exact expected message. The
        // ".invalid" top-level domain is reserved and never resolves, and a null entry leaves that
        // property out.
        String[][] cases = {
            {null, "V1", "public", "SNMP_ADDRESS cann't be empty"},
            {"no.such.host.invalid", "V1", "public", "Invalid SNMP Address"},
            {"127.0.0.1", "V2", "public", "Snmp Protocol is invalid"},
            {"127.0.0.1", "V1", null, "SNMP V1: community name is missing"}};
        for (String[] c : cases) {
            Exception e = assertThrows(PluginIllegalArgumentException.class,
                    () -> BrimeNiaMgmt.getInstance().getNodeMgmtInstance(properties(c[0], c[1], c[2])));
            assertEquals(c[3], e.getMessage());
        }
    }

    @Test
    public void connectTellsTheModel() throws Exception {
        EatonPduNodeMgmt node = connected(SWITCHED);
        // The switched agent gives type 1 with 24 outlets, and the monitored one gives type 3 with
        // 0 outlets.
        assertArrayEquals(new Object[] {"Eaton ePDU Switched 24", 1, 24}, new Object[] {node.modelName, node.type, node.outletNumber});
        node = connected(MONITORED);
        assertArrayEquals(new Object[] {"Eaton Monitored PDU", 3, 0}, new Object[] {node.modelName, node.type, node.outletNumber});
        // A table holding only the model-name OID 1.3.6.1.4.1.20677.1.1.0 = "Eaton IPC" still
        // connects, as type 1 with 8 outlets.
        customTable("1.3.6.1.4.1.20677.1.1.0", "Eaton IPC");
        node = connected(CUSTOM);
        assertArrayEquals(new Object[] {"Eaton IPC", 1, 8}, new Object[] {node.modelName, node.type, node.outletNumber});
    }

    @Test
    public void connectFailsWithNoDeviceOrAnUnknownOid() throws Exception {
        System.setProperty("snmp.port", String.valueOf(NOBODY));
        Properties shortTimeout = properties("127.0.0.1", "V1", "public");
        // The node gets REQUESTED_TIMEOUT 1 so the connect to the silent port gives up early; the
        // failure arrives through the handler as PluginCommunicationException.
        shortTimeout.setProperty("REQUESTED_TIMEOUT", "1");
        EatonPduNodeMgmt node = (EatonPduNodeMgmt) BrimeNiaMgmt.getInstance().getNodeMgmtInstance(shortTimeout);
        assertTrue(answer(node::connect) instanceof PluginCommunicationException);

        // An agent answering only an OID outside 20677 makes connect fail with
        // PluginOperationFailedException, and the message names the returned OID.
        customTable("1.3.6.1.4.1.99999.1.0", "other");
        System.setProperty("snmp.port", String.valueOf(CUSTOM));
        Exception e = (Exception) answer(node()::connect);
        assertTrue(e instanceof PluginOperationFailedException);
        assertEquals("wrong OID 1.3.6.1.4.1.99999.1.0 is returned", e.getMessage());
    }

    @Test
    public void disconnectAnswersTrueAndLaterCallsAskToConnect() throws Exception {
        EatonPduNodeMgmt node = connected(SWITCHED);
        assertEquals(true, answer(node::disconnect));
        // After disconnect, calls answer an error through the handler instead of throwing.
        Exception e = (Exception) answer(node::getNodeSysInfo);
        assertTrue(e instanceof PluginOperationFailedException);
        assertEquals("node is on disconnect mode, please connect first", e.getMessage());
    }

    @Test
    public void sysInfoHoldsTheMacAddressOutletCountAndPhases() throws Exception {
        NodeSysInfo info = (NodeSysInfo) answer(connected(SWITCHED)::getNodeSysInfo);
        // One MAC address fills both the MAC and platform-id fields; the switched agent reports 24
        // outlets and 1 phase.
        assertArrayEquals(new Object[] {"00:20:85:E0:31:07", "00:20:85:E0:31:07", 24, 1},
                new Object[] {info.nodeMacAddress, info.nodePlatformId, info.outletNumber, info.phaseNumber});
    }

    @Test
    public void capabilitiesFollowTheModel() throws Exception {
        // The switched agent reports every NodeCapabilityType, while the monitored agent reports
        // only REAL_TIME_MONITORING.
        assertEquals(EnumSet.allOf(NodeCapabilityType.class),
                ((NodeCapabilities) answer(connected(SWITCHED)::getNodeCapabilities)).getCapabilities());
        assertEquals(EnumSet.of(NodeCapabilityType.REAL_TIME_MONITORING),
                ((NodeCapabilities) answer(connected(MONITORED)::getNodeCapabilities)).getCapabilities());
    }

    @Test
    public void instantaneousPowerIsTheSwitchedPdusTotalPower() throws Exception {
        // The figure 1196 is the value the switched table holds at 1.3.6.1.4.1.20677.2.8.6.4.3.0,
        // as the walk test shows. A monitored agent answers an error instead.
        assertEquals(1196, ((InstantaneousPowerData) answer(connected(SWITCHED)::getNodeInstantaneousPowerData)).data);
        assertTrue(answer(connected(MONITORED)::getNodeInstantaneousPowerData) instanceof PluginOperationFailedException);
    }

    @Test
    public void realTimeDataHoldsPowerPhasesAndOutlets() throws Exception {
        PduRealTimeInfo data = (PduRealTimeInfo) answer(connected(SWITCHED)::getRealTimePduData);
        PduPhaseInfo phase = data.phases[0];
        // The figures follow the same subtree: power 1196, one phase with load 52 over divisor 10,
        // and voltage 230 over divisor 1. The switched PDU reports 24 outlets.
        assertArrayEquals(new int[] {1196, 1, 52, 10, 230, 1, 24}, new int[] {data.power, data.phases.length,
            phase.load, phase.loadUnitDivisor, phase.voltage, phase.voltageUnitDivisor, data.outletNumber});
        String[] states = new String[data.outlets.length];
        // Outlets may arrive in any order, so each state is placed by its 1-based index before the
        // comparison.
        for (PduOutletInfo outlet : data.outlets) {
            states[outlet.index - 1] = outlet.state;
        }
        assertArrayEquals(switchedOutletStates(), states);

        data = (PduRealTimeInfo) answer(connected(MONITORED)::getRealTimePduData);
        // The monitored agent reports three phases, with loads 48, 51 and 45.
        assertArrayEquals(new int[] {48, 51, 45}, new int[] {data.phases[0].load, data.phases[1].load, data.phases[2].load});
    }

    @Test
    public void outletStatesAndCount() throws Exception {
        EatonPduNodeMgmt node = connected(SWITCHED);
        assertArrayEquals(switchedOutletStates(), (String[]) answer(nceh -> node.getOutletState(24, nceh)));
        assertEquals(24, answer(node::getOutletNumber));
    }

    @Test
    public void setOutletStateSetsThatOutletsControlOid() throws Exception {
        EatonPduNodeMgmt node = connected(SWITCHED);
        // Port 0 with "off" writes 2 to the first outlet's control OID ...2.6.2.1.0. Port 25 lies
        // beyond the 24 outlets and is refused through the handler.
        assertNull(answer(nceh -> node.setOutletState(0, "off", nceh)));
        assertEquals(2, switched.table.get(new OID("1.3.6.1.4.1.20677.2.6.2.1.0")).toInt());
        assertTrue(answer(nceh -> node.setOutletState(25, "on", nceh)) instanceof PluginIllegalArgumentException);
    }

    @Test
    public void snmpWalkHandsOnTheSubtree() throws Exception {
        EatonPduNodeMgmt node = connected(SWITCHED);
        // The walk hands the subtree's three bindings to the handler in OID order; the check
        // compares their toString form.
        assertEquals("[1.3.6.1.4.1.20677.2.8.6.4.1.0 = 230, 1.3.6.1.4.1.20677.2.8.6.4.2.0 = 52, "
                + "1.3.6.1.4.1.20677.2.8.6.4.3.0 = 1196]",
                answer(nceh -> node.snmpWalk(nceh, "1.3.6.1.4.1.20677.2.8.6.4")).toString());
    }

    @Test
    public void powerSamplingPeriodIsOneFrom1To32767() throws Exception {
        // No connect is needed here, and the answer holds a single period running from 1 to 32767.
        SamplingPeriod[] periods = (SamplingPeriod[]) answer(node()::getAvailablePowerSamplingPeriods);
        assertArrayEquals(new int[] {1, 1, 32767}, new int[] {periods.length, periods[0].minVal, periods[0].maxVal});
    }

    @Test
    public void whatThePduDoesNotDoIsUnsupported() throws Exception {
        // The node is never connected here: thermal measurement answers an unsupported error, the
        // bottom-half and recycle calls answer null, and getOutletPower returns -1 directly.
        EatonPduNodeMgmt node = node();
        assertTrue(answer(node::getNodeThermalMeasurement) instanceof PluginUnsupportedOperationException);
        assertNull(answer(node::getNodeSysInfoBottomHalf));
        assertNull(answer(nceh -> node.recycleNodeEventResource(nceh, "event")));
        assertEquals(-1, node.getOutletPower(1));
    }
}
