/*
 * Callback that receives one boolean load result for a server ad.
 */
package com.privitra.bluetoothmanager.datalayers.serverad;

public interface OnAdLoaded {
    void adLoad(boolean isLoaded);
}
