package p2;

/**
 * Charger events from BatteryReceiver.
 */
public interface ChargerListener {
    void onChargerConnected();

    void onChargerDisconnected();

    void onBatteryUpdate();
}
