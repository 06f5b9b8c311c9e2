/*
 * Forwards battery broadcasts to one ChargerListener. Each ACTION_BATTERY_CHANGED first triggers
 * onBatteryUpdate, then exactly one of the two charger callbacks.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import listeners.ChargerListener;

/**
 * Reads the plugged state of ACTION_BATTERY_CHANGED: any power source counts as a connected
 * charger.
 */
public class BatteryReceiver extends BroadcastReceiver {
    private ChargerListener listener;

    public void setListener(ChargerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Until a listener is set, or for any other action, nothing is reported.
        if (listener == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        listener.onBatteryUpdate();
        // The default of 0 makes a missing extra count as unplugged. Any source flag, such as
        // BATTERY_PLUGGED_AC, counts as connected.
        if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
            listener.onChargerConnected();
        } else {
            listener.onChargerDisconnected();
        }
    }
}
