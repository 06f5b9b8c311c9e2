package com.privitra.bluetoothmanager.activities;

import android.view.View;

import androidx.core.util.Consumer;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The part of a ButterKnife binding that wires every @OnClick id of a screen to its one click
 * handler. A missing id throws at bind time.
 */
abstract class OnClickBinding implements Unbinder {
    private final List<View> clickViews = new ArrayList<>();
    private boolean bound = true;

    OnClickBinding(View source, Consumer<View> onViewClicked, int... ids) {
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onViewClicked.accept(v);
            }
        };
        for (int id : ids) {
            View view = Utils.findRequiredView(source, id, "method 'onViewClicked'");
            view.setOnClickListener(listener);
            clickViews.add(view);
        }
    }

    @Override
    public void unbind() {
        if (!bound) throw new IllegalStateException("Bindings already cleared.");
        bound = false;
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews.clear();
    }
}
