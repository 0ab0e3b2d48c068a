/*
 * Manages one Eaton PDU node over SNMP v1 for the plugin framework. The constructor validates the
 * address, protocol, community name and timeout through setProperties and creates the node's
 * SnmpSession; connect or snmpInit then sets the session parameters and starts it, and the query
 * methods use that session. Each query builds one or more OID arrays, often one per outlet by
 * bumping the last OID component, and passes them to the session with a callback and a
 * CallbackContext that carries the caller's NodeCommEventHandler, this node and sometimes an
 * Operation tag. Incoming traps are only turned into events while eventRegistered is set by
 * registerOnEvents, and most other interface methods report an unsupported-operation error through
 * one shared helper.
 */
package brimenia;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.NodeMonitoring;
import com.intel.dcm.intf.plugin.PDUMgmt;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.Loadfactors;
import com.intel.dcm.intf.plugin.helpers.LocationInfo;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.PlatformEventData;
import com.intel.dcm.intf.plugin.helpers.PowerControlOption;
import com.intel.dcm.intf.plugin.helpers.SamplingPeriod;
import com.intel.dcm.intf.plugin.helpers.SeverityLevel;
import com.intel.dcm.intf.plugin.helpers.StatisticsDomainId;
import com.intel.dcm.intf.plugin.helpers.SystemOnStatusData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Date;
import java.util.LinkedList;
import java.util.Properties;

import ni.snmplib.SnmpTrapParser;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * EatonPduNodeMgmt class for managing Eaton PDU node
 * private function setProperties sets node properties
 * implements functions of NodeMonitoring and NodeManagement
 */
public class EatonPduNodeMgmt implements NodeMgmt, NodeMonitoring, PDUMgmt {

    /**
     * Field name: protocol field value: node SNMP protocol
     */
    private String protocol;
    /**
     * Field name: address field value: node SNMP address
     */
    private String address;
    /**
     * Field name: communityName field value: node SNMP community name
     */
    private String communityName;
    /**
     * One session per node object, created in the constructor; its parameters are set and it is
     * started in connect or snmpInit, and every query and set method sends through it.
     */
    SnmpSession snmp;
    /**
     * Set by registerOnEvents and cleared by deregisterOnEvents; while false, parsePlatformEvent
     * returns null for every trap without parsing it.
     */
    boolean eventRegistered;
    /**
     * Field name: modelname 
     */
    String modelName;
    /**
     * Field name: type field value: node type
     */
    int type;
    /**
     * Field name: timeout 
     */
    int snmpTimeout = 2;
    /**
     * Field name: outletNumber 
     */
    int outletNumber = 0;
    /**
     * setProperties walks these keys in this order, and the community name is only checked inside
     * the protocol branch, so a missing community is reported only after the address has already
     * been validated.
     */
    String[] mandatoryProperties = {EntityProperty.SNMP_ADDRESS.toString(),
        EntityProperty.SNMP_PROTOCOL.toString()
    };

    /**
     * Function name: setProperties parameters: nodeProperties pointer the node
     * properties
     */
    private boolean setProperties(Properties nodeProperties)
            throws PluginIllegalArgumentException {
        // The new values are gathered in locals and copied to the fields only after both mandatory
        // keys pass, so any exception thrown inside the loop leaves address, protocol and
        // communityName as they were.
        String newAddress = null;
        String newProtocol = null;
        String newCommunityName = null;
        // Becomes true when the address, community name or timeout differs from the current value;
        // a protocol change alone cannot set it, since SNMP v1 is the only protocol accepted.
        boolean ret = false;
        for (String prop : mandatoryProperties) {
            // A key that is missing and a key whose value is null or empty are both rejected with
            // the same message.
            if (!nodeProperties.containsKey(prop)) {
                throw new PluginIllegalArgumentException(prop
                        + " cann't be empty");
            }

            String tmpProp = nodeProperties.getProperty(prop);
            if (tmpProp == null || tmpProp.isEmpty()) {
                throw new PluginIllegalArgumentException(prop
                        + " cann't be empty");
            }

            if (prop.equalsIgnoreCase(EntityProperty.SNMP_ADDRESS.toString())) {
                try {
                    // getByName accepts a literal IP or a host name; a host name may trigger a
                    // name lookup here, and any failure of it is turned into the "Invalid SNMP
                    // Address" error below.
                    InetAddress host = InetAddress.getByName(tmpProp);
                    if (null != host) {
                        newAddress = tmpProp;
                        // Compared against the current field, so on the first call from the
                        // constructor, where address is still null, any valid address sets ret to
                        // true.
                        if (!newAddress.equals(address)) {
                            ret = true;
                        }
                    } else {
                        newAddress = null;
                    }

                } catch (Exception e) {
                    throw new PluginIllegalArgumentException(
                            "Invalid SNMP Address");
                }
            } else {
                // The match ignores case, but the stored value is always the EatonConfig constant,
                // so later comparisons in connect see one fixed spelling.
                if (tmpProp.equalsIgnoreCase(EatonConfig.SnmpV1)) {
                    newProtocol = EatonConfig.SnmpV1;
                } else {
                    throw new PluginIllegalArgumentException(
                            "Snmp Protocol is invalid");
                }

                // get community name
                if (!nodeProperties.containsKey(EntityProperty
                        .SNMP_COMMUNITY_STRING.toString())) {
                    throw new PluginIllegalArgumentException(
                            "SNMP V1: community name is missing");
                }
                // Community name is required only for v1, which is the only protocol this branch
                // lets through, so in practice every node needs one.
                tmpProp = nodeProperties.getProperty(EntityProperty
                        .SNMP_COMMUNITY_STRING.toString());
                if (tmpProp == null || tmpProp.length() == 0) {
                    throw new PluginIllegalArgumentException(
                            "SNMP V1: community name is missing");
                } else {
                    newCommunityName = tmpProp;
                    if (!newCommunityName.equals(communityName)) {
                        ret = true;
                    }
                }
            }

        }
        // Reached only after both mandatory keys were processed, so all three values are non-null
        // at this point.
        address = newAddress;
        protocol = newProtocol;
        communityName = newCommunityName;

        // Get request timeout
        if (nodeProperties.containsKey(EntityProperty.REQUESTED_TIMEOUT
                .toString())) {
            // Optional key; a value that is not a whole number makes parseInt throw
            // NumberFormatException, and that happens after address, protocol and community have
            // already been replaced. Example: with timeout 2 and the property set to "5",
            // snmpTimeout becomes 5 and ret is true even when address and community are unchanged.
            int newTimeout = Integer.parseInt(nodeProperties.getProperty(
                    EntityProperty.REQUESTED_TIMEOUT.toString()));
            if (snmpTimeout != newTimeout) {
                snmpTimeout = newTimeout;
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Function name: EatonPduNodeMgmt parameters: nodeProperties pointer to
     * the node properties Calls setProperties to set node properties
     */
    protected EatonPduNodeMgmt(Properties nodeProperties) throws PluginIllegalArgumentException {
        // The returned change flag is ignored here; the properties must be set before the session
        // is created, because connect later reads them.
        setProperties(nodeProperties);
        snmp = new SnmpSession();
        eventRegistered = false;
    }

    /**
     * Function name: connect parameters: nceh for getting command/event
     * handlers return: void Starts SNMP session and gets the product name from
     * one OID.
     */
    @Override
    public void connect(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        try {
            // Always true once setProperties has succeeded, since it only ever stores the v1
            // constant.
            if (protocol.equalsIgnoreCase(EatonConfig.SnmpV1)) {
                snmp.setParam(address, communityName, snmpTimeout);
            }

            // The context carries the caller's handler and this node to ConnectCallback, which
            // receives the reply to the product name query below.
            CallbackContext context = new CallbackContext();
            context.callerCallback = nceh;
            context.node = this;

            // The session is started before the first request, and the product name query is sent
            // right after it.
            snmp.start();
            snmp.getNext(EatonConfig.productNameMonitoredOID, new ConnectCallback(), context);

        } catch (Exception e) {
            // On any failure the session is stopped again and the error is passed to the handler
            // instead of being thrown.
            snmp.stop();
            nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
        }

    }

    /**
     * Function name: disconnect parameters: nceh for getting command/event
     * handlers return: void Stops SNMP session with the node.
     */
    @Override
    public void disconnect(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        // The handler always gets true, as the stop call is not checked.
        snmp.stop();
        nceh.handleEvent(true, null);
    }

    /**
     * Function name: getNodeSysInfo parameters: nceh for getting
     * command/event handlers return: void Get MAC address and
     * outlet states via SNMP.
     */
    @Override
    public void getNodeSysInfo(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        try {

            CallbackContext context = new CallbackContext();
            context.callerCallback = nceh;
            context.node = this;

            // The request list holds the two interface physical-address OIDs first, followed by
            // one outlet-state OID per outlet.
            LinkedList<int[]> oids = new LinkedList<int[]>();
            oids.add(EatonConfig.IfPhysAddress);
            oids.add(EatonConfig.IfPhysAddress1);

            int length = EatonConfig.outletStateFirstOid.length;
            int[][] outlet = new int[outletNumber][];
            for (int i = 0; i < outletNumber; i++) {
                // Each outlet OID is a clone, so incrementing its last component leaves the shared
                // EatonConfig array unchanged. Example: with outletNumber 3, the last component of
                // the base OID is increased by 0, 1 and 2. With outletNumber 0, only the two
                // address OIDs are sent.
                outlet[i] = EatonConfig.outletStateFirstOid.clone();
                outlet[i][length - 1] += i;
                oids.add(outlet[i]);
            }

            // All OIDs go out in one getNext call, and GetSysInfoCallback receives the replies
            // together with the context.
            snmp.getNext(oids.toArray(new int[oids.size()][]), new GetSysInfoCallback(), context);

        } catch (Exception e) {
            nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
        }
    }

    @Override
    public void getNodeSysInfoBottomHalf(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }

        // Nothing is fetched in the second phase; the handler is told it finished with no data and
        // no error.
        nceh.handleEvent(null, null);

    }

    @Override
    public void sendTestPlatformEvent(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void registerOnEvents(NodeCommEventHandler nceh,
            NodeCapabilityType[] eventTypes)
            throws PluginIllegalArgumentException {
        if (nceh == null || eventTypes == null) {
            throw new PluginIllegalArgumentException();
        }
        // Every entry must be the power event type; the first other type throws before the flag
        // changes. An empty array passes and turns registration on.
        for (int i = 0; i < eventTypes.length; i++) {
            if (eventTypes[i] != EatonConfig.powerEvent) {
                throw new PluginIllegalArgumentException("Unsupported event type" + eventTypes[i]);
            }
        }
        eventRegistered = true;
        nceh.handleEvent(null, null);

    }

    @Override
    public void deregisterOnEvents(NodeCommEventHandler nceh,
            NodeCapabilityType[] eventTypes)
            throws PluginIllegalArgumentException {
        if (nceh == null || eventTypes == null) {
            throw new PluginIllegalArgumentException();
        }
        for (int i = 0; i < eventTypes.length; i++) {
            if (eventTypes[i] != EatonConfig.powerEvent) {
                throw new PluginIllegalArgumentException("Unsupported event type: " + eventTypes[i]);
            }
        }

        // Clears the flag for the whole node, not per event type, since only one type is accepted.
        eventRegistered = false;
        nceh.handleEvent(null, null);


    }

    @Override
    public void recycleNodeEventResource(NodeCommEventHandler nceh,
            String nodeEventResource)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException("callback handler is null");
        }

        // The resource string is not used; completion is reported at once.
        nceh.handleEvent(null, null);
    }

    /**
     * Callback for processing SNMP trap events
     */
    @Override
    public PlatformEventData parsePlatformEvent(byte[] rawEvent) throws PluginIllegalArgumentException {

        if (rawEvent == null) {
            throw new PluginIllegalArgumentException("rawEvent is null");
        }

        // Checked after the null check, so a null rawEvent throws even while events are not
        // registered.
        if (!eventRegistered) {
            return null;
        }

        try {
            SnmpTrapParser parse = new SnmpTrapParser(rawEvent);

            int trap = parse.getGenericTrap();
            int specTrap = parse.getSpecificTrap();
            // The generic trap number must equal EatonConfig.enterprise and the specific trap
            // number must be in EatonConfig.specificTrapTypes; any other trap is ignored by
            // returning null.
            if (trap != EatonConfig.enterprise
                    || !EatonConfig.specificTrapTypes.contains(specTrap)) {
                return null;
            }
            String msg = null;
            // Maps each accepted specific trap number to a message; any accepted number outside
            // the listed cases falls back to the default message.
            switch (specTrap) {
                case 19:
                    msg = "Set Low load Warning";
                    break;
                case 20:
                    msg = "Low load Warning";
                    break;
                case 21:
                    msg = "Set Nearly Overload Warning";
                    break;
                case 22:
                    msg = "Nearly Overload Warning";
                    break;
                case 23:
                    msg = "Set Overload Alarm";
                    break;
                case 24:
                    msg = "Overload Alarm";
                    break;
                default:
                    msg = "Nearly Overload Warning";
            }


            // Every event is reported as an informative instant-power-unit event, stamped with the
            // local time of parsing and sourced from the agent address found in the trap.
            return new PlatformEventData(
                    NodeCapabilityType.INSTANT_POWER_UNIT_EVENT,
                    new Date(),
                    SeverityLevel.INFORMATIVE,
                    InetAddress.getByName(parse.getAgentAddr()), msg);
        } catch (Exception e) {
        }
        // Any parsing or address failure inside the try ends here, so bad trap bytes give null
        // rather than an exception.
        return null;
    }

    @Override
    public boolean setNodeProperties(Properties nodeProperties)
            throws PluginIllegalArgumentException,
            PluginInitializationException {
        if (nodeProperties == null) {
            throw new PluginIllegalArgumentException();
        }
        // Returns true only when the address, community name or timeout changed; the running
        // session is not reconfigured here.
        return setProperties(nodeProperties);
    }

    @Override
    public void getNodePowerMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeThermalMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeInstantaneousPowerData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        // The GETPOWER tag lets the shared GetInstantaneousDataCallback tell this single-OID
        // total-power query apart from the real-time data query that uses the same callback.
        CallbackContext context = new CallbackContext();
        context.node = this;
        context.callerCallback = nceh;
        context.action = Operation.GETPOWER;

        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }

        try {
            snmp.getNext(EatonConfig.totalPowerOID, new GetInstantaneousDataCallback(), context);
        } catch (Exception e) {
            nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
        }
    }

    @Override
    public void getAvailablePowerSamplingPeriods(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        // One fixed range of 1 to 32767 is offered, and 32767 is the largest value a signed 16-bit
        // number can hold.
        SamplingPeriod[] periods = new SamplingPeriod[1];
        periods[0] = new SamplingPeriod();
        periods[0].minVal = 1;
        periods[0].maxVal = 32767;
        nceh.handleEvent(periods, null);
    }

    @Override
    public void getAvailableThermalSamplingPeriods(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setPowerSamplingPeriod(NodeCommEventHandler nceh,
            int samplingPeriod) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setThermalSamplingPeriod(NodeCommEventHandler nceh,
            int samplingPeriod) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerOnOffState(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeSelState(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void removePowerSamplingPeriod(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void removeThermalSamplingPeriod(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    /**
     * Shared by every unsupported method: a null handler throws, and any other handler gets a
     * PluginUnsupportedOperationException as its error with no result.
     */
    private void unSupportFunction(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }

        nceh.handleEvent(null, new PluginUnsupportedOperationException());
    }

    @Override
    public void getNodeCapabilities(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }

        NodeCapabilities nodeCapabilities = new NodeCapabilities();
        // When type is 1 the node reports five capabilities, including power, power events and
        // outlet control and monitoring; for any other value it reports only real-time monitoring.
        if (type == 1) {
            nodeCapabilities.addCapability(EatonConfig.power);
            nodeCapabilities.addCapability(EatonConfig.realTimeMonitoring);
            nodeCapabilities.addCapability(EatonConfig.powerEvent);
            nodeCapabilities.addCapability(EatonConfig.outletstatecontrol);
            nodeCapabilities.addCapability(EatonConfig.outletstatemonitoring);
        } else {
            nodeCapabilities.addCapability(EatonConfig.realTimeMonitoring);
        }

        nceh.handleEvent(nodeCapabilities, null);
    }

    @Override
    public void getNodePowerMeasurementInCorrectionTime(
            NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodePowerOnOffState(NodeCommEventHandler nceh,
            SystemOnStatusData systemStatus, boolean isGraceful)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getRealTimePduData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException, PluginInitializationException {
        CallbackContext context = new CallbackContext();
        context.node = this;
        context.callerCallback = nceh;
        // The GETDATA tag marks this as the real-time data query for the shared callback, as
        // opposed to GETPOWER.
        context.action = Operation.GETDATA;

        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }

        // call pdu getnext here
        LinkedList<int[]> powerInfo = new LinkedList<int[]>();
        // When type is 1 the request is total current, voltage and power followed by one state OID
        // per outlet, built the same way as in getNodeSysInfo.
        if (1 == type) {
            powerInfo.add(EatonConfig.totalCurrentOID);
            powerInfo.add(EatonConfig.totalVoltageOID);
            powerInfo.add(EatonConfig.totalPowerOID);
            int i;
            int length = EatonConfig.outletStateFirstOid.length;
            int[][] outlet = new int[outletNumber][];
            for (i = 0; i < outletNumber; i++) {
                outlet[i] = EatonConfig.outletStateFirstOid.clone();
                outlet[i][length - 1] += i;
                powerInfo.add(outlet[i]);
            }
        } else {
            powerInfo.clear();
            // Otherwise the request is eight consecutive current OIDs: the base OID as is, then
            // seven clones whose last component is raised by 1 through 7. Example: if the base
            // ends in c, the requests end in c, c+1, through c+7.
            powerInfo.add(EatonConfig.currentMonitoredCT1OID);
            int i;
            int length = EatonConfig.currentMonitoredCT1OID.length;
            int[] tmpCurrentFromCTOID = new int[length];
            for (i = 1; i < 8; i++) {
                tmpCurrentFromCTOID = EatonConfig.currentMonitoredCT1OID.clone();
                tmpCurrentFromCTOID[length - 1] += i;
                powerInfo.add(tmpCurrentFromCTOID);
            }
        }

        try {
            snmp.getNext(powerInfo.toArray(new int[powerInfo.size()][]), new GetInstantaneousDataCallback(), context);

        } catch (Exception e) {
            nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
        }
    }

    public void getOutletNumber(NodeCommEventHandler nceh) throws PluginIllegalArgumentException, PluginInitializationException {
        CallbackContext context = new CallbackContext();
        context.node = this;
        context.callerCallback = nceh;
        context.action = Operation.GETOUTLETNUMBER;

        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        // call pdu getnext here

        int length = EatonConfig.outletStateFirstOid.length;
        // outlet[0] is filled before the loop, so this needs outletNumber to be at least one. Row
        // 0 holds the EatonConfig array itself, and rows 1 and up are clones with the last
        // component raised by their index.
        int[][] outlet = new int[outletNumber][length];

        outlet[0] = EatonConfig.outletStateFirstOid;
        int i;
        for (i = 1; i < outletNumber; i++) {
            outlet[i] = outlet[0].clone();
            outlet[i][length - 1] += i;
        }

        try {
            // GetOutletCallback receives the outlet-state replies, and the context is tagged
            // GETOUTLETNUMBER.
            snmp.getNext(outlet, new GetOutletCallback(), context);
        } catch (Exception e) {
            nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
        }
    }

    /**
     * The outletNumber parameter hides the field of the same name, so the count of outlets queried
     * comes from the caller rather than from the stored count.
     */
    public void getOutletState(int outletNumber, NodeCommEventHandler nceh) throws PluginIllegalArgumentException, PluginInitializationException {
        CallbackContext context = new CallbackContext();
        context.node = this;
        context.callerCallback = nceh;
        context.action = Operation.GETOUTLETSTATE;

        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        // call pdu getnext here

        int length = EatonConfig.outletStateFirstOid.length;
        int[][] outlet = new int[outletNumber][length];

        outlet[0] = EatonConfig.outletStateFirstOid;
        int i;
        for (i = 1; i < outletNumber; i++) {
            outlet[i] = outlet[0].clone();
            outlet[i][length - 1] += i;
        }

        try {
            // Uses the same callback as getOutletNumber; only the GETOUTLETSTATE tag in the
            // context tells the two apart.
            snmp.getNext(outlet, new GetOutletCallback(), context);
        } catch (Exception e) {
            nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
        }
    }

    @Override
    public void setOutletState(int port, String state, NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException, PluginInitializationException {
        CallbackContext context = new CallbackContext();
        context.node = this;
        context.callerCallback = nceh;

        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        // A port above outletNumber is reported through the handler and the method returns,
        // instead of throwing. No action tag is set in this context.
        if (port > outletNumber) {
            nceh.handleEvent(null, new PluginIllegalArgumentException("Port is out of range!"));
            return;
        }

        // The zero-based port becomes the second-to-last OID component plus one. Example: port 0
        // gives an OID ending in 2.6.2.1.0, and port 3 one ending in 2.6.2.4.0.
        String Oid = "1.3.6.1.4.1.20677.2.6.2." + (port + 1) + ".0";
        int control;
        // The match is exact and case-sensitive: only "on" sends 1, and any other string,
        // including "ON", sends 2.
        if (state.equals("on")) {
            control = 1;
        } else {
            control = 2;
        }
        try {
            // The value is sent as an SNMP Integer32 in one set request, and
            // SetOutletStateCallback receives the reply.
            VariableBinding vb = new VariableBinding(new OID(Oid), new Integer32(control));
            snmp.set(vb, new SetOutletStateCallback(), context);
        } catch (Exception e) {

            nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
        }
    }

    @Override
    public void clearNodeEventsDestinationAddress(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodeEventsDestinationAddress(NodeCommEventHandler nceh,
            InetAddress address) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    /**
     * Sets the session parameters from the arguments instead of the stored fields and starts the
     * session, without the product name query that connect sends; IOException from the session
     * reaches the caller.
     */
    public void snmpInit(String ipAddress, String communityName) throws IOException {

        snmp.setParam(ipAddress, communityName, snmpTimeout);
        snmp.start();

    }

    @Override
    public void verifyEventRoute(NodeCommEventHandler nceh,
            InetAddress localAddress) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodeLocationInfo(NodeCommEventHandler nceh,
            LocationInfo info) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerMeasurementEx(NodeCommEventHandler nceh,
            StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getAvailablePowerSamplingPeriodsEx(NodeCommEventHandler nceh,
            StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setPowerSamplingPeriodEx(NodeCommEventHandler nceh,
            int samplingPeriod, StatisticsDomainId domainId)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void removePowerSamplingPeriodEx(NodeCommEventHandler nceh,
            StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getStaticCUPSData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeOutletThermalMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeAirflowMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getLoadfactors(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setLoadfactors(NodeCommEventHandler nceh,
            Loadfactors loadfactors) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public int getOutletPower(int outletIndex)
            throws PluginIllegalArgumentException,
            PluginInitializationException {
        // Always -1; per-outlet power is not read from the device.
        return -1;
    }

    @Override
    public void getNodeSensorMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getPSUPowerData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public byte[] getNodeSNMPEngineID() {
        // No engine ID is kept for this v1 node.
        return null;
    }

    @Override
    public void executeNodePowerControl(NodeCommEventHandler nceh,
            PowerControlOption option) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public boolean isSlave() {
        // Always false; each node is managed as its own device.
        return false;
    }

    @Override
    public void getNodeTempHealthSensorMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getFanFailureMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getHealthData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void snmpWalk(NodeCommEventHandler nceh, String oid) throws PluginIllegalArgumentException {

        // The OID text is parsed before the try, so only failures of the walk itself are logged
        // and passed to the handler.
        OID startOid = new OID(oid);
        VariableBinding vb = new VariableBinding();
        vb.setOid(startOid);

        try {
            // The walk reports its results straight to the caller's handler; no CallbackContext is
            // involved.
            snmp.walk(vb, nceh);
        } catch (Exception e) {
            PluginLogger.error("Fail to snmp walk with " + e.toString());
            nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
        }

    }

	@Override
	public void getPDUHumidity(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		// Humidity is not read from this device, so the shared helper reports the operation as
		// unsupported.
		unSupportFunction(nceh);
	}
}
