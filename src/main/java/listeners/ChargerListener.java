package listeners;

/**
 * Charger events from BatteryReceiver.
 */
public interface ChargerListener {
    void onChargerConnected();

    void onChargerDisconnected();

    void onBatteryUpdate();
}
