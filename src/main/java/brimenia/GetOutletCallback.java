/*
 * Handles SNMP get replies holding one state per outlet and serves two actions from the
 * CallbackContext: listing outlet states as strings or recounting the outlets. Errors are reported
 * the same way as for instantaneous data, a timeout as a communication exception and anything else
 * as an operation failure.
 */
package brimenia;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.util.LinkedList;

import ni.snmplib.SnmpCommunicationException;
import ni.snmplib.SnmpGetResponseListener;
import ni.snmplib.SnmpPayloadRespBase;
import ni.snmplib.SnmpTransmitCtx;

import org.snmp4j.smi.VariableBinding;

public class GetOutletCallback implements SnmpGetResponseListener {

    int num = 0;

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
   	    
        LinkedList<String> state = new LinkedList<String>();
        
        // Reads exactly node.outletNumber bindings in order, so the reply must hold at least that
        // many.
        int[] outletState = new int[node.outletNumber]; 
        for (int i = 0; i < outletState.length; i++) {
            VariableBinding vb = response.getVariable(i);
            outletState[i] = vb.getVariable().toInt();
            // Value 1 maps to On, 0 is skipped, and any other value maps to Off; e.g. 1, 2, 0, 1
            // gives On, Off, On.
            if (outletState[i] == 1)
            {
                state.addLast("On");
            } else if (outletState[i] == 0){
                continue;
            }
            else {
            	state.addLast("Off");
            }
        }

        switch (context.action) {
            case GETOUTLETSTATE:
                nceh.handleEvent(state.toArray(new String[state.size()]), null);
                break;
            case GETOUTLETNUMBER:
            	// Sets the count to the outlets with a non-zero state, e.g. 3 in the example
            	// above, and later replies are then read only up to that count.
            	node.outletNumber = state.size();
            	nceh.handleEvent(node.outletNumber, null);
            	break;
            default:
                break;
        }
    }
}
