/*
 * Butter Knife binding for DemoActivity. The constructor looks up the required views by id, stores
 * them in the activity's fields and attaches debounced click listeners, and unbind reverses all of
 * it. The two clickable views are kept in fields only so unbind can detach their listeners.
 */
package com.privitra.bluetoothmanager.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privitra.bluetoothmanager.R;

public class DemoActivity_ViewBinding implements Unbinder {
    private DemoActivity target;

    private View navigateView;
    private View skipView;

    @UiThread
    public DemoActivity_ViewBinding(final DemoActivity target, View source) {
        this.target = target;

        View view;
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", AppCompatImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", AppCompatTextView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", AppCompatTextView.class);
        // Butter Knife's required lookup throws when the id is missing, and the description string
        // names the affected members in that error.
        view = Utils.findRequiredView(source, R.id.tvNavigate, "field 'tvNavigate', method 'onViewClicked', and method 'onViewClicked'");
        target.tvNavigate = Utils.castView(view, R.id.tvNavigate, "field 'tvNavigate'", AppCompatTextView.class);
        navigateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Both handlers run on each navigate click: the empty no-argument one first, then
                // the one that switches on the view id.
                target.onViewClicked();
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSkip, "method 'onViewClicked'");
        skipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DemoActivity target = this.target;
        // A second unbind is rejected, so the fields are never cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivLogo = null;
        target.tvName = null;
        target.tvDescription = null;
        target.tvNavigate = null;

        // Detaching the listeners drops their captured reference to the activity.
        navigateView.setOnClickListener(null);
        navigateView = null;
        skipView.setOnClickListener(null);
        skipView = null;
    }
}
