// The example that plays DCM's part (DCM can't be had here): starts a Felix framework, installs and starts
// the built bundle, takes PluginMgmt from the service registry and calls a node made from the command line.
package example;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.NodeMonitoring;
import com.intel.dcm.intf.plugin.PDUMgmt;
import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.felix.framework.Felix;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

public class DcmExample {

    interface NodeCall {
        void run(NodeCommEventHandler nceh) throws Exception;
    }

    /** Arguments: address, community, and optionally a port and on/off to switch that outlet. */
    public static void main(String[] args) throws Exception {
        Felix framework = new Felix(Map.of(Constants.FRAMEWORK_STORAGE, "target/felix-example",
                "felix.resolver.parallelism", "1",
                Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT,
                Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "com.intel.dcm.core,com.intel.dcm.intf.plugin,"
                        + "com.intel.dcm.intf.plugin.helpers,com.intel.dcm.intf.plugin.helpers.pluginexceptions,"
                        + "ni.snmplib,org.snmp4j.smi"));
        framework.start();
        BundleContext context = framework.getBundleContext();
        Bundle bundle = context.installBundle(new File("target/brimenia-1.0.jar").toURI().toString());
        bundle.start();
        PluginMgmt plugin = context.getService(context.getServiceReference(PluginMgmt.class));

        Properties properties = new Properties();
        properties.setProperty("SNMP_ADDRESS", args[0]);
        properties.setProperty("SNMP_PROTOCOL", "V1");
        properties.setProperty("SNMP_COMMUNITY_STRING", args[1]);
        NodeMgmt node = plugin.getNodeMgmtInstance(properties);
        if (Boolean.TRUE.equals(call("connect", node::connect))) {
            call("getNodeSysInfo", node::getNodeSysInfo);
            call("getNodeCapabilities", node::getNodeCapabilities);
            call("getNodeInstantaneousPowerData", ((NodeMonitoring) node)::getNodeInstantaneousPowerData);
            call("getRealTimePduData", ((PDUMgmt) node)::getRealTimePduData);
            if (args.length > 3) {
                call("setOutletState", nceh -> ((PDUMgmt) node).setOutletState(Integer.parseInt(args[2]), args[3], nceh));
            }
            call("disconnect", node::disconnect);
        }
        bundle.stop();
        framework.stop();
        framework.waitForStop(5000);
    }

    /** Makes one node call as DCM does, waits for the handler's answer and prints it. */
    static Object call(String name, NodeCall nodeCall) throws Exception {
        CompletableFuture<Object> answer = new CompletableFuture<>();
        nodeCall.run((result, error) -> answer.complete(error != null ? error : result));
        Object result = answer.get(30, TimeUnit.SECONDS);
        System.out.println(name + ": " + (result == null ? "done" : describe(result)));
        return result;
    }

    /** DCM's value types have public fields and no toString: show those fields. */
    static String describe(Object value) throws IllegalAccessException {
        if (value instanceof Object[]) {
            StringBuilder items = new StringBuilder();
            for (Object item : (Object[]) value) {
                items.append(items.length() == 0 ? "\n    " : ",\n    ").append(describe(item));
            }
            return "[" + items + "]";
        }
        if (value instanceof NodeCapabilities) {
            return ((NodeCapabilities) value).getCapabilities().toString();
        }
        if (value instanceof Exception || value instanceof Enum || !value.getClass().getName().startsWith("com.intel")) {
            return String.valueOf(value);
        }
        StringBuilder fields = new StringBuilder();
        for (Field field : value.getClass().getFields()) {
            fields.append(fields.length() == 0 ? "" : " ").append(field.getName()).append('=')
                    .append(field.get(value) == null ? "null" : describe(field.get(value)));
        }
        return "{" + fields + "}";
    }
}
