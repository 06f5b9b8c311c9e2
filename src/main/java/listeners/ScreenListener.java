package listeners;

/**
 * Screen events from ScreenReceiver.
 */
public interface ScreenListener {
    void onScreenOn();

    void onScreenOff();

    void onScreenUnlocked();
}
