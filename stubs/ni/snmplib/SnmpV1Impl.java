// Replacement for DCM's SNMP library ni.snmplib (not served by any registry): real SNMP v1 over snmp4j,
// with only the members that brimenia uses.
package ni.snmplib;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TreeEvent;
import org.snmp4j.util.TreeUtils;

/** One SNMP v1 agent: its address, community and time-out. */
public class SnmpV1Impl extends SnmpBaseImpl {
    private final CommunityTarget<UdpAddress> target = new CommunityTarget<>();

    public SnmpV1Impl() {
        target.setVersion(SnmpConstants.version1);
        target.setRetries(0);
    }

    /** The agent's port is 161 unless the system property snmp.port names another. */
    public void setAddress(String address) throws IOException {
        target.setAddress(new UdpAddress(InetAddress.getByName(address), Integer.getInteger("snmp.port", 161)));
    }

    public void setCommunity(String community) {
        target.setCommunity(new OctetString(community));
    }

    public void setTimeout(int seconds) {
        target.setTimeout(seconds * 1000L);
    }

    public void asynGetNext(SnmpV1PayloadReq req, SnmpGetResponseListener listener, Object userObj)
            throws IOException {
        send(req, PDU.GETNEXT, listener, userObj);
    }

    public void asynSet(SnmpV1PayloadReq req, SnmpGetResponseListener listener, Object userObj) throws IOException {
        send(req, PDU.SET, listener, userObj);
    }

    /** Sends the request and hands its answer, or a TIME_OUT error when none comes, to the listener. */
    private void send(SnmpV1PayloadReq req, int type, SnmpGetResponseListener listener, Object userObj)
            throws IOException {
        req.setType(type);
        snmp.send(req, target, userObj, new ResponseListener() {
            @Override
            public <A extends Address> void onResponse(ResponseEvent<A> event) {
                snmp.cancel(event.getRequest(), this);
                SnmpTransmitCtx ctx = new SnmpTransmitCtx();
                ctx.userObj = userObj;
                ctx.error = event.getError();
                if (ctx.error == null && event.getResponse() == null) {
                    ctx.error = new SnmpCommunicationException(
                            SnmpCommunicationException.SnmpCommunicationExceptionReason.TIME_OUT,
                            "no answer from " + target.getAddress() + " in " + target.getTimeout() + " ms");
                }
                listener.onResponse(new SnmpPayloadRespBase(event.getResponse()), ctx);
            }
        });
    }

    /** Walks the agent's subtree under oid with GETNEXT and returns its bindings. */
    public List<VariableBinding> walk(SnmpV1PayloadReq req, OID oid) throws IOException {
        List<VariableBinding> bindings = new ArrayList<>();
        for (TreeEvent event : new TreeUtils(snmp, new DefaultPDUFactory(PDU.GETNEXT)).getSubtree(target, oid)) {
            if (event.getStatus() == TreeEvent.STATUS_TIMEOUT) {
                throw new SnmpCommunicationException(
                        SnmpCommunicationException.SnmpCommunicationExceptionReason.TIME_OUT, event.getErrorMessage());
            }
            if (event.isError()) {
                throw new IOException(event.getErrorMessage());
            }
            bindings.addAll(List.of(event.getVariableBindings()));
        }
        return bindings;
    }
}
