/*
 * Maps the screen-on, screen-off and user-present broadcasts to one ScreenListener. Nothing is
 * reported until a listener is set, and any other action is ignored. Each broadcast triggers at
 * most one callback.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import listeners.ScreenListener;

public class ScreenReceiver extends BroadcastReceiver {
    private ScreenListener listener;

    public void setListener(ScreenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            listener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            listener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            listener.onScreenUnlocked();
        }
    }
}
