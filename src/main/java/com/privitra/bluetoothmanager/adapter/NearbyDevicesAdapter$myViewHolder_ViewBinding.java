/*
 * Connects the four view fields of NearbyDevicesAdapter's row holder to views in an inflated row
 * and later clears them: the constructor does the lookups, and unbind reverses them once.
 */
package com.privitra.bluetoothmanager.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privitra.bluetoothmanager.R;

public class NearbyDevicesAdapter$myViewHolder_ViewBinding implements Unbinder {
  private NearbyDevicesAdapter.myViewHolder target;

  public NearbyDevicesAdapter$myViewHolder_ViewBinding(NearbyDevicesAdapter.myViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row lacks the id or the view has another class. The quoted field
    // name only labels that error.
    target.ivDeviceType = Utils.findRequiredViewAsType(source, R.id.ivDeviceType, "field 'ivDeviceType'", AppCompatImageView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'tvDeviceName'", AppCompatTextView.class);
    target.tvDeviceAddress = Utils.findRequiredViewAsType(source, R.id.tvDeviceAddress, "field 'tvDeviceAddress'", AppCompatTextView.class);
    target.tvBluetoothPairUnpair = Utils.findRequiredViewAsType(source, R.id.tvBluetoothPairUnpair, "field 'tvBluetoothPairUnpair'", TextView.class);
  }

  @Override
  public void unbind() {
    NearbyDevicesAdapter.myViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind find null and throw instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDeviceType = null;
    target.tvDeviceName = null;
    target.tvDeviceAddress = null;
    target.tvBluetoothPairUnpair = null;
  }
}
