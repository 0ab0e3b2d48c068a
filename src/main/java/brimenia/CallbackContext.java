package brimenia;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

// contains information related to discover node
public class CallbackContext {
	// This item contains node information which is filled and update up by the
	// onResponse function
	public EatonPduNodeMgmt node;
	public Operation action;

	// This is the external caller that must be informed about the operation stage
	public NodeCommEventHandler callerCallback;
}
