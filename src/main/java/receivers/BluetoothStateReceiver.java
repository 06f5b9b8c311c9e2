/*
 * Forwards Bluetooth adapter state broadcasts to one BluetoothStateListener. The only hooks it
 * calls are onBluetoothEnabled and onBluetoothDisabled; the other hooks of the interface are never
 * called from here.
 */
package receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import interfaces.BluetoothStateListener;

/**
 * Turns ACTION_STATE_CHANGED into onBluetoothEnabled and onBluetoothDisabled. The intermediate
 * turning-on and turning-off states are not reported.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {
    private BluetoothStateListener listener;

    public void setListener(BluetoothStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setListener are dropped, not queued.
        if (listener == null || !BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // With ERROR as the default, an intent without EXTRA_STATE matches neither case and
        // reaches no callback.
        switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
            case BluetoothAdapter.STATE_ON:
                listener.onBluetoothEnabled();
                break;
            case BluetoothAdapter.STATE_OFF:
                listener.onBluetoothDisabled();
                break;
        }
    }
}
