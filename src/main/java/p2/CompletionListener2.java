package p2;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a row's drag handle is touched, so that the row can be dragged.
 */
public interface CompletionListener2 {
    void onDragStart(RecyclerView.ViewHolder viewHolder);
}
