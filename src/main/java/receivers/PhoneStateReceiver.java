/*
 * Turns phone state broadcasts into call start and end events for one CallListener. The inCall
 * flag makes ringing followed by off-hook report a single start. An idle state then either ends
 * that call or is reported on its own.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import listeners.CallListener;

/**
 * Ringing or off-hook starts a call once; idle ends it.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    private CallListener listener;
    /**
     * Kept per receiver instance, so a new receiver starts out assuming that no call is in
     * progress.
     */
    private boolean inCall = false;

    public void setListener(CallListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || !TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            if (!inCall) {
                inCall = true;
                listener.onCallStarted();
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            // Idle after a call fires onCallEnded and then onPhoneIdle. Idle with no call in
            // progress fires only onStateIdle. States other than ringing, off-hook and idle are
            // ignored.
            if (inCall) {
                inCall = false;
                listener.onCallEnded();
                listener.onPhoneIdle();
            } else {
                listener.onStateIdle();
            }
        }
    }
}
