package brimenia;

import com.intel.dcm.intf.plugin.PluginMgmt;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 *	BrimeNiaActivator class register the eaton pdu plugin
 */
public class BrimeNiaActivator implements BundleActivator {

     /**
     * Field name: reg field value: registration for eaton pdu plugin service
     */
    private ServiceRegistration reg;
 
    @Override
    public void start(BundleContext context) throws Exception {
        
        BrimeNiaMgmt.init();
        reg = context.registerService(PluginMgmt.class.getName(), 
                                      BrimeNiaMgmt.getInstance(),
        null);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        
        BrimeNiaMgmt.fina();
        
        reg.unregister();
    }
}
