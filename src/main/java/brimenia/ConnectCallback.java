package brimenia;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import ni.snmplib.SnmpCommunicationException;
import ni.snmplib.SnmpGetResponseListener;
import ni.snmplib.SnmpPayloadRespBase;
import ni.snmplib.SnmpTransmitCtx;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

public class ConnectCallback implements SnmpGetResponseListener {

	@Override
	public void onResponse(SnmpPayloadRespBase response,
			SnmpTransmitCtx context) {

		// userObj must hold a CallbackContext, or this cast throws.
		CallbackContext ctx = (CallbackContext) context.userObj;
		NodeCommEventHandler callback = ctx.callerCallback;
		EatonPduNodeMgmt node = ctx.node;
		// check if there is error in context
		if (context.error != null) {
			if (context.error instanceof SnmpCommunicationException) {
				SnmpCommunicationException err = (SnmpCommunicationException) context.error;
				// Only a timeout becomes a communication failure; every other transport error is
				// reported as an operation failure.
				if (err.getReason() == SnmpCommunicationException.SnmpCommunicationExceptionReason.TIME_OUT) {
					callback.handleEvent(null, new PluginCommunicationException(
							context.error.getMessage()));
					return;
				}
			}

			callback.handleEvent(
					null,
					new PluginOperationFailedException("Response error:"
							+ context.error.getMessage()));
			return;
		}

		//check error in response or parsing which could have caused when packet response
		//smi has error
		if (response.getErrorIndex() > 0 || response.getErrorStatus() > 0) {
			callback.handleEvent(null,
					new PluginOperationFailedException("Response error:"
							+ response.getErrorText()));
			return;
		}
		//description of SNMP packet goes from  this part
		for (int i = 0; i < response.getVariableNumber(); i++) {
			VariableBinding vb;
			//get SNMP "response" 
			vb = response.getVariable(i);

			// Check type of outlet by readinf OID and check number of outlet
			// Keep in mind order of this !
			 
			//first OID part for model of device
			// this is a partial OID which but have same first bytes
			//as model name i.e. OMNI is always equal to 1.3.6.1.4.1.17373.3
			if (vb.getOid().startsWith(new OID(EatonConfig.productNameMonitoredOID))) {
				// Unlike the switched branches, this overwrites modelName and type even after a
				// switched OID was seen.
				node.modelName = vb.getVariable().toString();
				node.type = 3;
			}
			
			// there is no way to check max number of outlets in PDU so device 
			// have build function and check if it have OID for control of 8 or 24 physical interfaes 
			else if (vb.getOid().startsWith(
					new OID(EatonConfig.productNameSwitchedIpcOID))) {
				// Only the first switched OID sets the outlet count, so a later 8- or 24-outlet
				// binding in the same response never overwrites it.
				if (node.outletNumber == 0) {
					node.modelName = vb.getVariable().toString();
					node.type = 1;
					node.outletNumber = 8;
				}
			} else if (vb.getOid().startsWith(
					new OID(EatonConfig.productNameSwitchedIpvOID))) {
				if (node.outletNumber == 0) {
					node.modelName = vb.getVariable().toString();
					node.type = 1;
					node.outletNumber = 24;
				}
			} else {
				// Oid we have requested is not supported
				callback.handleEvent(
						null,
						new PluginOperationFailedException("wrong OID "
								+ vb.getOid().toString() + " is returned"));
				// One unrecognized OID ends handling without a success event, but fields already
				// written to node by earlier bindings stay set.
				return;
			}

		}
		// Reached only when every binding matched a known OID; a response with no bindings also
		// reports success.
		callback.handleEvent(true, null);
	}

}
