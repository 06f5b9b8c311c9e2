package interfaces;

import android.content.Intent;

/**
 * Adapter on/off events from BluetoothStateReceiver. Members that not every listener needs have
 * empty bodies.
 */
public interface BluetoothStateListener {
    default void onBluetoothEnabled() {
    }

    default void onBluetoothDisabled() {
    }

    default void onAdapterChanged() {
    }

    default void onIntentReceived(Intent intent) {
    }

    default void onDeviceUpdate() {
    }

    default void onServiceEvent() {
    }
}
