package listeners;

/**
 * Call events from PhoneStateReceiver: a call starts when the phone rings or goes off-hook and ends
 * when it is idle again.
 */
public interface CallListener {
    void onCallStarted();

    void onCallEnded();

    /** Idle again after a call. */
    void onPhoneIdle();

    /** Idle reported while no call was going on. */
    void onStateIdle();
}
