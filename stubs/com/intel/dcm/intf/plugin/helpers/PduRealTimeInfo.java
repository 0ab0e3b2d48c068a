// Stand-in for the Intel DCM plug-in API (not served by any registry): only what brimenia uses.
package com.intel.dcm.intf.plugin.helpers;

import java.util.Date;

public class PduRealTimeInfo {
    public final int power;
    public final int powerUnitDivisor;
    public final PduPhaseInfo[] phases;
    public final int outletNumber;
    public final PduOutletInfo[] outlets;
    public final Date timestamp;

    public PduRealTimeInfo(int power, int powerUnitDivisor, PduPhaseInfo[] phases, int outletNumber,
            PduOutletInfo[] outlets, Date timestamp) {
        this.power = power;
        this.powerUnitDivisor = powerUnitDivisor;
        this.phases = phases;
        this.outletNumber = outletNumber;
        this.outlets = outlets;
        this.timestamp = timestamp;
    }
}
