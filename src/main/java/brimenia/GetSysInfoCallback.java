package brimenia;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.NodeSysInfo;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.util.LinkedList;

import ni.snmplib.SnmpCommunicationException;
import ni.snmplib.SnmpGetResponseListener;
import ni.snmplib.SnmpPayloadRespBase;
import ni.snmplib.SnmpTransmitCtx;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Builds NodeSysInfo from the MAC address and outlet-state bindings of one response.
 */
public class GetSysInfoCallback implements SnmpGetResponseListener {

    @Override
    public void onResponse(SnmpPayloadRespBase response, SnmpTransmitCtx ctx) {
        CallbackContext context = (CallbackContext) ctx.userObj;
        NodeCommEventHandler nceh = context.callerCallback;
        EatonPduNodeMgmt node = context.node;
        
        if (ctx.error != null) {
	        if (ctx.error instanceof SnmpCommunicationException) {
	            SnmpCommunicationException e = (SnmpCommunicationException) ctx.error;
	            if (e.getReason() == SnmpCommunicationException.SnmpCommunicationExceptionReason.TIME_OUT) {
	                nceh.handleEvent(null, new PluginCommunicationException(ctx.error.getMessage()));
	                return;
	            }
	        }
	        
	        nceh.handleEvent(null, new PluginOperationFailedException("Response error:" + ctx.error.getMessage()));
	        return;
	    }
	        
	   	if (response.getErrorIndex() > 0) {
		    nceh.handleEvent(null, new PluginOperationFailedException("Response error:" + response.getErrorStatus()));
		    return ;
	   	}
        
        NodeSysInfo info = new NodeSysInfo();
        info.deviceType = "PDU";
        info.deviceModel = "Eaton  PDU";
        String macAddress = null;
        LinkedList<String> outletStateList = new LinkedList<String>();
        
        for (int i = 0; i < response.getVariableNumber(); i++) {
            VariableBinding vb = response.getVariable(i);
            if (vb.getOid().startsWith(new OID(EatonConfig.IfPhysAddress1))) {
                // Empty values are ignored; a later non-empty address from either interface OID
                // overwrites an earlier one, so the last one in response order wins.
                if (!vb.getVariable().toString().toUpperCase().equals("")) {
                    macAddress = vb.getVariable().toString().toUpperCase();
                }
            }
            else if (vb.getOid().startsWith(new OID(EatonConfig.IfPhysAddress2))) {
                if (!vb.getVariable().toString().toUpperCase().equals("")) {
                    macAddress = vb.getVariable().toString().toUpperCase();
                }
            }
            else if (vb.getOid().startsWith(new OID(EatonConfig.outletState))) {
                int outletstate = vb.getVariable().toInt();
                // Same mapping as outlet reads: 0 excluded, 1 On, anything else Off; only the
                // count of this list is used.
                if (outletstate == 1) {
                	outletStateList.addLast("On");
                }
                else if (outletstate == 0) {
                	continue;
                }
                else {
                	outletStateList.addLast("Off");
                }
            }
        }
        
    	// Keeps the node's outlet count equal to the non-zero outlets seen here.
    	if (node.outletNumber != outletStateList.size()) {
    		node.outletNumber = outletStateList.size();
    	}
        
        // With zero outlets, info.outletNumber is left as NodeSysInfo initialized it.
        if (node.outletNumber != 0) {
            info.outletNumber = node.outletNumber;
        }
        info.nodeMacAddress = macAddress;
        // The MAC address doubles as platform id; both are null when no non-empty address came
        // back.
        info.nodePlatformId = macAddress;
        info.phaseNumber = node.type;
        
        nceh.handleEvent(info, null);
    }

}
