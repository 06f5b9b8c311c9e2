/*
 * Butter Knife binding for PairedDevicesActivity. The constructor looks up each annotated view in
 * the source view by id and stores it in the activity's fields; it also wires the ivEnd click to
 * onViewClicked. unbind reverses this: it clears the fields and detaches the click listener, and
 * it can run only once per binding.
 */
package com.privitra.bluetoothmanager.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privitra.bluetoothmanager.R;
import com.common.module.view.CustomRecyclerView;

public class PairedDevicesActivity_ViewBinding implements Unbinder {
  private PairedDevicesActivity target;

  /**
   * Kept separately so unbind can detach the listener after the activity's ivEnd field is cleared.
   */
  private View ivEndView;

  public PairedDevicesActivity_ViewBinding(final PairedDevicesActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the layout lacks the id or the view is not of the expected type,
    // so the layout must contain every one of these views.
    target.rvBluetoothDevices = Utils.findRequiredViewAsType(source, R.id.rvBluetoothDevices, "field 'rvBluetoothDevices'", CustomRecyclerView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    target.ivAppCenter = Utils.findRequiredViewAsType(source, R.id.ivAppCenter, "field 'ivAppCenter'", AppCompatImageView.class);
    target.ivInApp = Utils.findRequiredViewAsType(source, R.id.ivInApp, "field 'ivInApp'", AppCompatImageView.class);
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    target.ivEmptyImage = Utils.findRequiredViewAsType(source, R.id.ivEmptyImage, "field 'ivEmptyImage'", AppCompatImageView.class);
    target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pbLoader, "field 'pbLoader'", ProgressBar.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", AppCompatTextView.class);
    target.tvEmptyDescription = Utils.findRequiredViewAsType(source, R.id.tvEmptyDescription, "field 'tvEmptyDescription'", AppCompatTextView.class);
    target.btnEmpty = Utils.findRequiredViewAsType(source, R.id.btnEmpty, "field 'btnEmpty'", AppCompatButton.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    // ivEnd is looked up as a plain View first, so the same object can receive both the field
    // assignment and the click listener.
    view = Utils.findRequiredView(source, R.id.ivEnd, "field 'ivEnd' and method 'onViewClicked'");
    target.ivEnd = Utils.castView(view, R.id.ivEnd, "field 'ivEnd'", AppCompatImageView.class);
    ivEndView = view;
    // The debouncing listener filters rapid repeat taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PairedDevicesActivity target = this.target;
    // A second unbind throws because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBluetoothDevices = null;
    target.llEmptyViewMain = null;
    target.rlAds = null;
    target.ivAppCenter = null;
    target.ivInApp = null;
    target.tbMain = null;
    target.ivEmptyImage = null;
    target.pbLoader = null;
    target.tvEmptyTitle = null;
    target.tvEmptyDescription = null;
    target.btnEmpty = null;
    target.tvToolbarTitle = null;
    target.ivEnd = null;

    // Detaching the listener drops the anonymous class's reference to the activity.
    ivEndView.setOnClickListener(null);
    ivEndView = null;
  }
}
