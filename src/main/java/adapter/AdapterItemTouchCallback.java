/*
 * Connects ItemTouchHelper to PriorityDevicesAdapter. Each row crossed during a drag becomes an
 * onItemMove call on the adapter, and the end of the gesture becomes a single onItemDropped call.
 */
package adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical drags started from a row's handle move the row; the order is saved when it is dropped.
 */
public class AdapterItemTouchCallback extends ItemTouchHelper.Callback {
    private final PriorityDevicesAdapter adapter;

    public AdapterItemTouchCallback(PriorityDevicesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so rows can never be swiped away and onSwiped is never reached.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-pressing a row does not start a drag; the drag has to be started explicitly, which
        // the adapter asks for when its handle is touched.
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells the helper the move happened, so it keeps tracking the row at its
        // new position.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs once the gesture ends, so the order is saved once per drop rather than
        // once per crossed row.
        adapter.onItemDropped();
    }
}
