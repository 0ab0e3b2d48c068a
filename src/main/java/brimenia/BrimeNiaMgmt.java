/*
 * Entry point of a power-distribution-unit plugin: one shared instance answers the host's queries
 * for plugin properties and capabilities from EatonConfig, and creates a fresh EatonPduNodeMgmt
 * for each node's properties. Static init and fina bracket the SNMP library's lifetime, using the
 * SnmpInitialized flag so repeated calls to either do nothing until the other has run.
 */
package brimenia;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.ServerMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

import java.util.Properties;

import ni.snmplib.SnmpBaseImpl;

/**
 * PDU plugin implementation
 * 
 */

public class BrimeNiaMgmt implements PluginMgmt {

    private static final BrimeNiaMgmt instance = new BrimeNiaMgmt();

    /**
     * Set only after SnmpBaseImpl.init succeeds, so a failed init leaves it false and the next
     * init call tries again.
     */
    static boolean SnmpInitialized = false;

    private BrimeNiaMgmt() {}

    public static void init() throws Exception {
    	if (!SnmpInitialized) {
    	    try {
    	    	SnmpBaseImpl.init();
    	    	SnmpInitialized = true; 
    	    } 
    	    catch (Exception e) {
        		PluginLogger.error("faile to initialize SNMP :" + e.getMessage());
    			// Rethrown after logging so the caller sees the original failure.
    			throw e;
    	    }
    	}
    }

    public static void fina() throws Exception {
    	
    	if (SnmpInitialized) {
    		SnmpBaseImpl.fina();
    		SnmpInitialized = false;
    	}
    }
    
    public static BrimeNiaMgmt getInstance() {
        return instance;
    }

    @Override
    public PropertyEx[] getPluginProperties() {
        return EatonConfig.pduProperties;
    }

    @Override
    public NodeCapabilities getPluginCapabilities() {
    	return EatonConfig.pduCapabilities;
    }

    @Override
    public NodeMgmt getNodeMgmtInstance(Properties nodeProperties) throws PluginIllegalArgumentException,
            PluginInitializationException {
    	// No caching: each call builds a separate node object from the given properties.
    	return new EatonPduNodeMgmt(nodeProperties);
    }

    /**
     * No server management is provided; this method always returns null
     */
    @Override
    public ServerMgmt getServerMgmtInstance(Properties serverProperties) throws PluginIllegalArgumentException,
            PluginInitializationException {
        return null;
    }
}
