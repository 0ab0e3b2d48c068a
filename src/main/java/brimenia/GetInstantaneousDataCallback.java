/*
 * Handles SNMP get replies for instantaneous PDU readings and turns them into events for the
 * caller's NodeCommEventHandler. The request's CallbackContext, carried in ctx.userObj, supplies
 * the handler, the node and the action; transport errors and error-indexed responses are reported
 * as exceptions before any binding is read. For GETDATA the bindings are sorted by OID prefix into
 * per-phase load and voltage, total power and outlet states, giving one PduRealTimeInfo; for
 * GETPOWER only the first binding is checked for total power.
 */
package brimenia;

import com.intel.dcm.intf.plugin.helpers.InstantaneousPowerData;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.PduOutletInfo;
import com.intel.dcm.intf.plugin.helpers.PduPhaseInfo;
import com.intel.dcm.intf.plugin.helpers.PduRealTimeInfo;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.util.Date;
import java.util.LinkedList;

import ni.snmplib.SnmpCommunicationException;
import ni.snmplib.SnmpGetResponseListener;
import ni.snmplib.SnmpPayloadRespBase;
import ni.snmplib.SnmpTransmitCtx;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

public class GetInstantaneousDataCallback implements SnmpGetResponseListener {

    @Override
    public void onResponse(SnmpPayloadRespBase response, SnmpTransmitCtx ctx) {

        CallbackContext context = (CallbackContext) ctx.userObj;
        NodeCommEventHandler nceh = context.callerCallback;
        EatonPduNodeMgmt node = context.node;
        // Stays -1 in the result when no total-power binding is seen, as for a type 3 node.
        int power=-1;
        
        if (ctx.error != null) {
	        if (ctx.error instanceof SnmpCommunicationException) {
	            SnmpCommunicationException e = (SnmpCommunicationException) ctx.error;
	            // Only a timeout becomes a communication exception; every other error, SNMP or
	            // not, falls through to the operation-failed report below.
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
        
        switch (context.action) {
            case GETDATA:
                // node.type sets the number of phase entries: type 3 reads per-phase current from
                // the monitored-CT OID, type 1 reads total current, voltage and power.
                PduPhaseInfo[] phaseInfo = new PduPhaseInfo[node.type];
                for (int i = 0; i < node.type; i++) {
                    phaseInfo[i] = new PduPhaseInfo();
                    phaseInfo[i].loadUnitDivisor = EatonConfig.loadUnitDivisor;
                    phaseInfo[i].voltageUnitDivisor = EatonConfig.voltageUnitDivisor;
                }

                LinkedList<PduOutletInfo> outletList = new LinkedList<PduOutletInfo>();
                int currentNum = 0, voltageNum = 0, tmpLoad = -1;
                try {
                    int index = 0;
                    for (int i = 0; i < response.getVariableNumber(); ++i) {
                    	VariableBinding vb = response.getVariable(i);
                        if (3 == node.type && vb.getOid().startsWith(new OID(EatonConfig.currentMonitoredCTOID))) {
                            tmpLoad = vb.getVariable().toInt();
                            // A reading of -1 is skipped without using a slot, and at most three
                            // loads are stored, so phases are filled in reply order.
                            if (tmpLoad != -1 && currentNum < 3) {
                                phaseInfo[currentNum++].load = tmpLoad;
                            }
                        }
                        else if (1 == node.type && vb.getOid().startsWith(new OID(EatonConfig.totalCurrentOID))) {
                            phaseInfo[currentNum++].load = vb.getVariable().toInt();
                        }
                        else if (1 == node.type && vb.getOid().startsWith(new OID(EatonConfig.totalVoltageOID))) {
                            phaseInfo[voltageNum++].voltage = vb.getVariable().toInt();
                        }
                        else if (1 == node.type && vb.getOid().startsWith(new OID(EatonConfig.totalPowerOID))) {
                            power = vb.getVariable().toInt();
                        }
                        else if (vb.getOid().startsWith(new OID(EatonConfig.outletState))) {
                             int[] tmpOidArray = vb.getOid().toIntArray();
                             // The second-to-last OID component is taken as the outlet number: if
                             // it is 5, index becomes 4 and the stored outlet index is 5 again.
                             index = tmpOidArray[tmpOidArray.length - 2] - 1;
                             int stateNum = vb.getVariable().toInt();
                             PduOutletInfo outletData = new PduOutletInfo();
                             outletData.index = index + 1;
                             if (stateNum == 1) {
                            	 outletData.state = "On";
                             }
                             else if (stateNum == 2) {
                            	 outletData.state = "Off";
                             }
                             else continue;
                             outletList.add(outletData);
                         }
                    }                      
                } finally {
                	// The node's outlet count follows the number of outlets with a known state in
                	// this reply, e.g. 8 stored but 6 reported gives 6.
                	if (node.outletNumber != outletList.size()) {
                		node.outletNumber = outletList.size();
                	}
                	// Sent from the finally block, so the handler still receives the readings
                	// gathered so far if reading a binding throws.
                	PduRealTimeInfo data = new PduRealTimeInfo(power, EatonConfig.powerUnitDivisor, phaseInfo, 
                			node.outletNumber, outletList.toArray(new PduOutletInfo[outletList.size()]), new Date());
                    nceh.handleEvent(data, null);
                }
                break;
            case GETPOWER:
            	// Only one binding is expected; a reply for another OID, or a node that is not
            	// type 1, is reported as a failure.
            	VariableBinding vb = response.getVariable(0);
                if (1 == node.type && vb.getOid().startsWith(new OID(EatonConfig.totalPowerOID))) {
                    power = vb.getVariable().toInt();
                    InstantaneousPowerData instantPower = new InstantaneousPowerData();
                    instantPower.data = power;
                    nceh.handleEvent(instantPower, null);
                }
             	else
                    nceh.handleEvent(null,
                    		new PluginOperationFailedException("wrong OID" + vb.getOid().toString() + " is returned"));
                break;
            default:
                break;
        }
    }
}
