/*
 * Starts an embedded Felix framework, runs BrimeNiaActivator's start and stop against the
 * framework's own bundle context, and checks the shared BrimeNiaMgmt state in between. While
 * started, the registered PluginMgmt service must be the BrimeNiaMgmt singleton, with one event
 * capability and the SNMP property options. After stop, both the SNMP flag and the service
 * registration must be gone.
 */
package brimenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.OptionType;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;

import java.util.EnumSet;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

/** The activator on an OSGi framework registers the plug-in and unregisters it. */
public class BrimeNiaActivatorTest {

    @Test
    public void startRegistersPluginMgmtAndStopRemovesIt() throws Exception {
        // Bundle storage goes under target/felix-test and is flushed on the framework's first
        // init, so a cache left by an earlier run does not carry over.
        Felix framework = new Felix(Map.of(Constants.FRAMEWORK_STORAGE, "target/felix-test",
                Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
        framework.start();
        try {
            BundleContext context = framework.getBundleContext();
            BrimeNiaActivator activator = new BrimeNiaActivator();
            // The activator is started by hand with the system bundle's context, so no bundle jar
            // is installed and the service is registered under the framework bundle.
            activator.start(context);
            assertTrue(BrimeNiaMgmt.SnmpInitialized);
            PluginMgmt plugin = context.getService(context.getServiceReference(PluginMgmt.class));
            assertSame(BrimeNiaMgmt.getInstance(), plugin);

            assertEquals(EnumSet.of(NodeCapabilityType.INSTANT_POWER_UNIT_EVENT),
                    plugin.getPluginCapabilities().getCapabilities());
            assertNull(plugin.getServerMgmtInstance(null));
            PropertyEx protocol = null;
            for (PropertyEx property : plugin.getPluginProperties()) {
                if (property.name.equals("SNMP_ADDRESS")) {
                    assertEquals(OptionType.MANDATORY, property.options[0].type);
                }
                if (property.name.equals("SNMP_PROTOCOL")) {
                    protocol = property;
                }
            }
            // SNMP_PROTOCOL must list a MANDATORY "True" option first and a SELECTION "V1" option
            // second; if the property were absent, protocol would stay null and this line would
            // throw NullPointerException.
            assertArrayEquals(new Object[] {OptionType.MANDATORY, "True", OptionType.SELECTION, "V1"}, new Object[] {
                protocol.options[0].type, protocol.options[0].value, protocol.options[1].type, protocol.options[1].value});

            activator.stop(context);
            assertFalse(BrimeNiaMgmt.SnmpInitialized);
            assertNull(context.getServiceReference(PluginMgmt.class));
        } finally {
            // The finally block stops the framework even when an assertion fails, waiting up to
            // 5000 ms so the storage directory is released before another run.
            framework.stop();
            framework.waitForStop(5000);
        }
    }
}
