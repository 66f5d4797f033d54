// Stand-in for JPush's cell listener: keeps the GSM signal strength for the collector.
package cn.jpush.android.location;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

public class CellStateListener extends PhoneStateListener {
    private final CellCollector collector;

    CellStateListener(CellCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength strength) {
        collector.signalStrength = strength.getGsmSignalStrength();
    }
}
