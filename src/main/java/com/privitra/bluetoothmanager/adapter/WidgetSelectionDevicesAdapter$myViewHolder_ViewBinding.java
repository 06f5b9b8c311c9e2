/*
 * Fills the three view fields of WidgetSelectionDevicesAdapter's row holder from an inflated row
 * and clears them on unbind, which may run only once per binding.
 */
package com.privitra.bluetoothmanager.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privitra.bluetoothmanager.R;

public class WidgetSelectionDevicesAdapter$myViewHolder_ViewBinding implements Unbinder {
  private WidgetSelectionDevicesAdapter.myViewHolder target;

  public WidgetSelectionDevicesAdapter$myViewHolder_ViewBinding(
      WidgetSelectionDevicesAdapter.myViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the view tree or the view has another class;
    // the quoted field name only labels that error.
    target.ivDeviceType = Utils.findRequiredViewAsType(source, R.id.ivDeviceType, "field 'ivDeviceType'", AppCompatImageView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'tvDeviceName'", AppCompatTextView.class);
    target.tvDeviceAddress = Utils.findRequiredViewAsType(source, R.id.tvDeviceAddress, "field 'tvDeviceAddress'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    WidgetSelectionDevicesAdapter.myViewHolder target = this.target;
    // Clearing target first makes a repeated unbind throw rather than null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDeviceType = null;
    target.tvDeviceName = null;
    target.tvDeviceAddress = null;
  }
}
