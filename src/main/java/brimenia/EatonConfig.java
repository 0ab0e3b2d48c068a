/*
 * Holds shared configuration for an SNMP-monitored power distribution unit: object identifiers for
 * product name, current, voltage, power, interface physical addresses and outlet state, unit
 * divisors, SNMP security bytes, the node capability set, the node property list with access
 * options, and the accepted specific trap numbers. Two static blocks fill pduCapabilities and
 * specificTrapTypes when the class loads, before outside code can read them. Many fields are
 * public static but not final, so a change made by any caller is seen by all others.
 */
package brimenia;

import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.Option;
import com.intel.dcm.intf.plugin.helpers.OptionType;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;

import java.util.HashSet;

public class EatonConfig {

	// SNMP OIDs
	// Check model of device
	final public static int[] productNameMonitoredOID = { 1, 3, 6, 1, 4, 1, 17373, 3,
			1, 3 };
	/**
	 * These two switched product-name OIDs share a prefix and differ only in the final arc, 2 here
	 * and 1 on the next line.
	 */
	final public static int[] productNameSwitchedIpvOID = { 1, 3, 6, 1, 4, 1, 20677, 2 };
	final public static int[] productNameSwitchedIpcOID = { 1, 3, 6, 1, 4, 1, 20677, 1 };

	final public static int[] currentMonitoredCTOID = { 1, 3, 6, 1, 4, 1,
			17373, 3, 2 };
	/**
	 * Same as currentMonitoredCTOID with an index arc of 1 appended, so it names the first entry
	 * below that prefix.
	 */
	final public static int[] currentMonitoredCT1OID = { 1, 3, 6, 1, 4, 1,
			17373, 3, 2, 1 };

	// OIDs for Swtiched for total values of all outlets
	final public static int[] totalCurrentOID = { 1, 3, 6, 1, 4, 1, 20677, 2,
			8, 6, 4, 2 };
	/**
	 * The three total OIDs share the prefix ending 8, 6, 4 and differ only in the last arc: 1 for
	 * voltage, 2 for current and 3 for power.
	 */
	final public static int[] totalVoltageOID = { 1, 3, 6, 1, 4, 1, 20677, 2,
			8, 6, 4, 1 };
	final public static int[] totalPowerOID = { 1, 3, 6, 1, 4, 1, 20677, 2, 8,
			6, 4, 3 };
	/**
	 * Column for the standard IF-MIB interface physical address; the two OIDs below append
	 * interface index 1 and 2.
	 */
	final public static int[] IfPhysAddress = { 1, 3, 6, 1, 2, 1, 2, 2, 1, 6 };
	final public static int[] IfPhysAddress1 = { 1, 3, 6, 1, 2, 1, 2, 2, 1, 6, 1 };
	final public static int[] IfPhysAddress2 = { 1, 3, 6, 1, 2, 1, 2, 2, 1, 6, 2 };

	// Oid for outlet state OID
	final public static int[] outletStateFirstOid = { 1, 3, 6, 1, 4, 1, 20677,
			2, 6, 3, 1 };
	/**
	 * outletStateFirstOid is this prefix with an arc of 1 appended.
	 */
	final public static int[] outletState = { 1, 3, 6, 1, 4, 1, 20677, 2, 6, 3 };

	/**
	 * These divisors are not final, so a change made by one caller alters later unit scaling for
	 * every other caller.
	 */
	public static int powerUnitDivisor = 1;
	public static int loadUnitDivisor = 10;
	public static int voltageUnitDivisor = 1;
	final public static int currentFactorMonitored = 10;

	/**
	 * Stored as raw bytes and not final; any code may reassign the algorithm codes for all later
	 * users.
	 */
	public static byte AuthAlg = 1;
	public static byte PrivAlg = 1;
	// SnmpV1 is used for setting Version of SNMP used
	public static String SnmpV1 = "V1";

	// Capability types of node.
	public static NodeCapabilityType powerEvent = NodeCapabilityType.INSTANT_POWER_UNIT_EVENT;
	public static NodeCapabilityType power = NodeCapabilityType.INSTANT_POWER;
	public static NodeCapabilityType outletstatemonitoring = NodeCapabilityType.OUTLET_STATE_MONITORING;
	public static NodeCapabilityType outletstatecontrol = NodeCapabilityType.OUTLET_STATE_CONTROL;
	public static NodeCapabilityType realTimeMonitoring = NodeCapabilityType.REAL_TIME_MONITORING;

	/**
	 * The static block below adds powerEvent to this set when the class loads; the other
	 * capability fields above are not added here.
	 */
	public static NodeCapabilities pduCapabilities = new NodeCapabilities();
	static {
		pduCapabilities.addCapability(powerEvent);
	}
	// Properties supported by the PDU node
	public static PropertyEx[] pduProperties = {

	new PropertyEx("SNMP_COMMUNITY_STRING", new Option[] {}),

	new PropertyEx("SNMP_USER", new Option[] {}),

	new PropertyEx("SNMP_ADDRESS", new Option[] { new Option(
			OptionType.MANDATORY, "True") }),

	new PropertyEx("SNMP_PROTOCOL", new Option[] {
			new Option(OptionType.MANDATORY, "True"),
			new Option(OptionType.SELECTION, "V1") }),

	new PropertyEx("PLATFORM_ID", new Option[] {
			new Option(OptionType.ACCESS_MODE, "WRITE_ONCE"),
			new Option(OptionType.UNIQUE, "True") }),

	new PropertyEx("DEVICE_TYPE", new Option[] {
			new Option(OptionType.ACCESS_MODE, "READ_ONLY"),
			new Option(OptionType.DEFAULT, "PDU") }),

	new PropertyEx("DEVICE_MODEL", new Option[] {
			new Option(OptionType.ACCESS_MODE, "READ_ONLY"),
			new Option(OptionType.DEFAULT, "DELL PDU") }),

	new PropertyEx("REQUESTED_TIMEOUT", new Option[] {
			new Option(OptionType.ACCESS_MODE, "READ_WRITE"),
			new Option(OptionType.DEFAULT, "2") }),

	new PropertyEx(EntityProperty.NODE_IDRAC_TYPE.toString(), new Option[] {
			new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),

	new PropertyEx(EntityProperty.BLADE_FORM_FACTOR.toString(),
			new Option[] { new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),

	new PropertyEx(EntityProperty.ASSET_TAG.toString(), new Option[] { new Option(
			OptionType.ACCESS_MODE, "READ_ONLY") }),

	new PropertyEx(EntityProperty.MGMT_CONSOLE_URL.toString(),
			new Option[] { new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),

	new PropertyEx(EntityProperty.IDRAC_TAG.toString(), new Option[] { new Option(
			OptionType.ACCESS_MODE, "READ_ONLY") }),

	new PropertyEx(EntityProperty.FIRMWARE_VERSION.toString(),
			new Option[] { new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),

	new PropertyEx(EntityProperty.MGMT_PROCESSOR_TYPE.toString(),
			new Option[] { new Option(OptionType.ACCESS_MODE, "READ_ONLY") }),

	new PropertyEx(EntityProperty.BMC_GUID.toString(), new Option[] { new Option(
			OptionType.ACCESS_MODE, "READ_ONLY") }),

	new PropertyEx(EntityProperty.OUTLET_NUM.toString(), new Option[] { new Option(
			OptionType.ACCESS_MODE, "READ_ONLY") }),

	new PropertyEx(EntityProperty.PHASE_NUM.toString(), new Option[] { new Option(
			OptionType.ACCESS_MODE, "READ_ONLY") }),

	};
	public static int enterprise = 6;

	/**
	 * Being a HashSet, duplicate additions are kept once and membership checks ignore insertion
	 * order.
	 */
	public static final HashSet<Integer> specificTrapTypes = new HashSet<Integer>();

	// filled when the class is loaded
	static {

		// Order of these six additions has no effect on the set's contents.
		specificTrapTypes.add(20);
		specificTrapTypes.add(22);
		specificTrapTypes.add(24);
		specificTrapTypes.add(19);
		specificTrapTypes.add(21);
		specificTrapTypes.add(23);
	}

	/**
	 * Final and null, so this stays null for the whole run and readers must handle a null value.
	 */
	final public static String outletNumber = null;

}
