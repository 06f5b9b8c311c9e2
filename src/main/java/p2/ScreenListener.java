package p2;

/**
 * Screen events from ScreenReceiver.
 */
public interface ScreenListener {
    void onScreenOn();

    void onScreenOff();

    void onScreenUnlocked();
}
