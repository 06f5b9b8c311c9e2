package listeners;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a row's drag handle is touched, so that the row can be dragged.
 */
public interface DragStartListener {
    void onDragStart(RecyclerView.ViewHolder viewHolder);
}
