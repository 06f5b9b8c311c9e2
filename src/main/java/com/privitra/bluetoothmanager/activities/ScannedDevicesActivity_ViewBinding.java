/*
 * Butter Knife binding for ScannedDevicesActivity. The constructor assigns each required view to
 * the activity's fields by id and wires two clickable views, ivEnd and ivAppCenter, to
 * onViewClicked. Both are passed the clicked View, so the activity can tell them apart. unbind
 * clears all fields and both listeners, and it throws if called again.
 */
package com.privitra.bluetoothmanager.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privitra.bluetoothmanager.R;
import com.common.module.view.CustomRecyclerView;

public class ScannedDevicesActivity_ViewBinding implements Unbinder {
  private ScannedDevicesActivity target;

  private View ivEndView;

  /**
   * Held only so unbind can remove this view's click listener.
   */
  private View ivAppCenterView;

  public ScannedDevicesActivity_ViewBinding(final ScannedDevicesActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type makes these required lookups throw during
    // construction.
    target.rvBluetoothDevices = Utils.findRequiredViewAsType(source, R.id.rvBluetoothDevices, "field 'rvBluetoothDevices'", CustomRecyclerView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivEnd, "field 'ivEnd' and method 'onViewClicked'");
    target.ivEnd = Utils.castView(view, R.id.ivEnd, "field 'ivEnd'", AppCompatImageView.class);
    ivEndView = view;
    // Both listeners forward the clicked view to the one onViewClicked(View) handler, so the
    // handler must branch on that view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The shared local view is reassigned here; each listener was already attached to its own
    // view, so neither is affected.
    view = Utils.findRequiredView(source, R.id.ivAppCenter, "field 'ivAppCenter' and method 'onViewClicked'");
    target.ivAppCenter = Utils.castView(view, R.id.ivAppCenter, "field 'ivAppCenter'", AppCompatImageView.class);
    ivAppCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivInApp = Utils.findRequiredViewAsType(source, R.id.ivInApp, "field 'ivInApp'", AppCompatImageView.class);
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    target.ivEmptyImage = Utils.findRequiredViewAsType(source, R.id.ivEmptyImage, "field 'ivEmptyImage'", AppCompatImageView.class);
    target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pbLoader, "field 'pbLoader'", ProgressBar.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", AppCompatTextView.class);
    target.btnEmpty = Utils.findRequiredViewAsType(source, R.id.btnEmpty, "field 'btnEmpty'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    ScannedDevicesActivity target = this.target;
    // Bindings can be cleared once only; a repeat call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBluetoothDevices = null;
    target.llEmptyViewMain = null;
    target.tvToolbarTitle = null;
    target.ivEnd = null;
    target.ivAppCenter = null;
    target.ivInApp = null;
    target.tbMain = null;
    target.ivEmptyImage = null;
    target.pbLoader = null;
    target.tvEmptyTitle = null;
    target.btnEmpty = null;

    // Both stored views lose their listeners, so no callback can reach the activity after
    // unbinding.
    ivEndView.setOnClickListener(null);
    ivEndView = null;
    ivAppCenterView.setOnClickListener(null);
    ivAppCenterView = null;
  }
}
