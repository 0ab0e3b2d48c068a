/*
 * Wraps an SNMP v1 client behind an on/off flag: setParam builds and configures the client, start
 * and stop flip the flag, and every request method throws unless start has been called. getNext
 * and set are asynchronous and hand replies to the given listener along with the caller's context,
 * while walk waits for its result and passes it straight to the event handler. setParam must run
 * before any request, because the client stays null until then.
 */
package brimenia;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

import java.io.IOException;

import ni.snmplib.SnmpGetResponseListener;
import ni.snmplib.SnmpV1Impl;
import ni.snmplib.SnmpV1PayloadReq;

import org.snmp4j.smi.VariableBinding;

public class SnmpSession {

    private SnmpV1Impl v1;
    protected int version;
    
    public void stop() {
    	state = false;
    }
    
    public void start() {
    	state = true;
    }
    
    /**
     * Starts false, so a new session rejects requests until start is called; stop keeps the
     * client, so a later start reuses the same settings.
     */
    private boolean state = false;

    public void setParam(String ipAddress, String communityString, int snmpTimeout) throws IOException {

        // Each call builds a fresh client, so nothing carries over from an earlier call.
        version = 1;
        v1 = new SnmpV1Impl(); 
    	v1.setTimeout(snmpTimeout);
    	v1.setAddress(ipAddress);
    	v1.setCommunity(communityString);
    }

    public void getNext(int[] OID, SnmpGetResponseListener listener, CallbackContext context) 
    		throws PluginInitializationException, IOException {
        if (!state) {
            throw new PluginInitializationException("node is on disconnect mode, please connect first");
        }
        SnmpV1PayloadReq req = new SnmpV1PayloadReq();
        req.addVar(OID);
        v1.asynGetNext(req, listener, context);
    }
    
    public void getNext(int[][] OID, SnmpGetResponseListener listener, CallbackContext context) 
    		throws PluginInitializationException, IOException {
        if (!state) {
            throw new PluginInitializationException("node is on disconnect mode, please connect first");
        }
        SnmpV1PayloadReq req = new SnmpV1PayloadReq();
        // Every OID goes into one request, so a single reply covers them all; an empty array sends
        // a request with no variables.
        for (int i = 0; i < OID.length; i++) {
            req.addVar(OID[i]);
        }
        v1.asynGetNext(req, listener, context);
    }

    public void set(VariableBinding vb, SnmpGetResponseListener listener, CallbackContext context) 
    		throws PluginInitializationException, IOException {
        if (!state) {
            throw new PluginInitializationException("node is on disconnect mode, please connect first");
        }
        SnmpV1PayloadReq req = new SnmpV1PayloadReq();
        req.addVar(vb);
        v1.asynSet(req, listener, context);
    }
    
    public void walk(VariableBinding vb, NodeCommEventHandler nceh )
    		throws PluginInitializationException, IOException {
        if (!state) {
            throw new PluginInitializationException("node is on disconnect mode, please connect first");
        }
        SnmpV1PayloadReq req = new SnmpV1PayloadReq();
        req.addVar(vb);
        // The handler gets the walk result with null as its second argument.
        nceh.handleEvent(v1.walk(req,vb.getOid()), null);
    }
}
