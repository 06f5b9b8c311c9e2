/*
 * Requests the A2DP profile proxy from the adapter and passes it to the listener given at
 * construction. The request is asynchronous: connect returns at once, and the listener is called
 * later, when the service connects.
 */
package bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * Asks the adapter for the A2DP profile proxy and hands it to the listener once it is connected.
 */
public class A2dpConnector {

    public interface A2dpConnectListener {
        void onA2dpServiceConnected(BluetoothA2dp a2dp);
    }

    private final A2dpConnectListener listener;

    public A2dpConnector(A2dpConnectListener listener) {
        this.listener = listener;
    }

    public void connect(Context context, BluetoothAdapter adapter) {
        // Each call registers a new service listener, so calling connect again brings a fresh
        // proxy to the listener.
        adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                // Only an A2DP connection reaches the listener, which makes the cast below match
                // the requested profile; disconnections are ignored.
                if (profile == BluetoothProfile.A2DP) {
                    listener.onA2dpServiceConnected((BluetoothA2dp) proxy);
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, BluetoothProfile.A2DP);
    }
}
