/*
 * Extends RecyclerView so that an empty view shows only while the adapter has no items. An
 * AdapterDataObserver is registered on whichever adapter is current and rechecks the count on each
 * change. setEmptyView and setAdapter also recheck it, so they can be called in either order.
 */
package com.common.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.common.module.R;

/**
 * A RecyclerView that shows its empty view while its adapter holds no items. The empty view's
 * tvEmptyTitle and ivEmptyImage children, and its pbLoader where present, show the data given to
 * setEmptyData.
 */
public class CustomRecyclerView extends RecyclerView {
    private View emptyView;

    /**
     * Only full changes, inserts and removals are watched, since moves and item updates cannot
     * change the item count.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public CustomRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter<?> oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // The old adapter is detached from the observer, so its later changes cannot toggle
            // the empty view of this list.
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setEmptyData(String title, int imageResId, boolean isLoading) {
        // setEmptyView must have been called first, and the empty view must hold tvEmptyTitle and
        // ivEmptyImage; pbLoader is optional. While loading, only the loader shows.
        TextView tvEmptyTitle = emptyView.findViewById(R.id.tvEmptyTitle);
        ImageView ivEmptyImage = emptyView.findViewById(R.id.ivEmptyImage);
        View pbLoader = emptyView.findViewById(R.id.pbLoader);
        tvEmptyTitle.setText(title);
        tvEmptyTitle.setVisibility(isLoading ? GONE : VISIBLE);
        ivEmptyImage.setImageResource(imageResId);
        ivEmptyImage.setVisibility(isLoading ? GONE : VISIBLE);
        if (pbLoader != null) {
            pbLoader.setVisibility(isLoading ? VISIBLE : GONE);
        }
    }

    /** Without an adapter nothing is known yet, so the empty view stays as it is. */
    private void updateEmptyView() {
        Adapter<?> adapter = getAdapter();
        if (emptyView != null && adapter != null) {
            emptyView.setVisibility(adapter.getItemCount() == 0 ? VISIBLE : GONE);
        }
    }
}
