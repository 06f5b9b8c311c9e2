/*
 * Binds a list of AppItem rows to item_application views and reports row taps to the listener
 * supplied at construction. The caller owns the selection state: the adapter only reflects
 * isSelected, and a new list given to updateData redraws every row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.privitra.bluetoothmanager.R;

import java.util.List;

import model.AppItem;

/**
 * Lists installed apps with their icon; the selected one is checked. A row tap is reported with
 * its position and item.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, AppItem item);
    }

    private final Context context;
    /**
     * Not final because updateData replaces the whole list rather than editing it.
     */
    private List<AppItem> items;
    private final OnItemClickListener listener;

    public AppListAdapter(Context context, List<AppItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void updateData(List<AppItem> items) {
        this.items = items;
        // Every row is rebound, since the new list may differ anywhere from the old one.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_application, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppItem item = items.get(position);
        holder.ivAppIcon.setImageDrawable(item.getAppImage());
        holder.tvAppName.setText(item.getAppName());
        holder.rbSelected.setChecked(item.isSelected());
        holder.itemView.setOnClickListener(view -> {
            // The position is read when the tap happens, not at bind time, because rows can shift
            // after binding and the bound position would then point at the wrong item.
            int adapterPosition = holder.getAdapterPosition();
            // NO_POSITION comes back while the row is being removed or a layout is pending; such a
            // tap is dropped instead of indexing the list with -1.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemClick(adapterPosition, items.get(adapterPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks each child view up once, when the row is created, so that binding does no further view
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final AppCompatImageView ivAppIcon;
        final AppCompatTextView tvAppName;
        final AppCompatRadioButton rbSelected;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAppIcon = itemView.findViewById(R.id.ivAppIcon);
            tvAppName = itemView.findViewById(R.id.tvAppName);
            rbSelected = itemView.findViewById(R.id.rbSelected);
        }
    }
}
