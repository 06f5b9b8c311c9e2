/*
 * Shows bonded devices in the order of the given list and lets the user reorder them by dragging.
 * AdapterItemTouchCallback reports each crossed row to onItemMove, which swaps entries in the
 * list, and reports the end of the gesture to onItemDropped, which passes the reordered list to
 * the SortListener.
 */
package adapter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothClass;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.privitra.bluetoothmanager.R;

import java.util.Collections;
import java.util.List;

import listeners.DragStartListener;
import listeners.SortListener;
import model.PriorityDevice;

/**
 * Bonded devices in priority order. Touching a row's handle starts its drag; a dropped row saves
 * the new order through the SortListener.
 */
public class PriorityDevicesAdapter extends RecyclerView.Adapter<PriorityDevicesAdapter.ViewHolder> {
    private final Context context;
    /**
     * The caller's list is held and edited in place, so after a drag the caller's own reference
     * already holds the new order.
     */
    private final List<PriorityDevice> devices;
    private final SortListener sortListener;
    private final DragStartListener dragListener;

    public PriorityDevicesAdapter(Context context, List<PriorityDevice> devices, SortListener sortListener, DragStartListener dragListener) {
        this.context = context;
        this.devices = devices;
        this.sortListener = sortListener;
        this.dragListener = dragListener;
    }

    public void onItemMove(int fromPosition, int toPosition) {
        // A swap is enough because each step of a drag moves the row by one position; for example,
        // dragging row 0 down past row 1 swaps entries 0 and 1.
        Collections.swap(devices, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void onItemDropped() {
        // The whole list is handed over on every drop, even when the row was put back where it
        // started.
        sortListener.saveSortedDevices(devices);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_priority_device, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PriorityDevice device = devices.get(position);
        holder.tvDeviceName.setText(device.getName());
        holder.tvDeviceAddress.setText(device.getAddress());
        holder.ivDeviceType.setImageResource(getDeviceIcon(device.getDeviceType()));
        // The drag starts on ACTION_DOWN, the first touch of the handle, so there is no wait for a
        // long press, which the touch callback turns off anyway.
        holder.ivDragHandle.setOnTouchListener((view, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragListener.onDragStart(holder);
            }
            // Returning false leaves the touch unconsumed, so other touch handling on the view
            // still sees the event.
            return false;
        });
    }

    /**
     * Maps a Bluetooth major device class to an icon. COMPUTER and NETWORKING share the computer
     * icon, and any class not listed, such as UNCATEGORIZED, gets the unknown icon.
     */
    private static int getDeviceIcon(int majorDeviceClass) {
        switch (majorDeviceClass) {
            case BluetoothClass.Device.Major.COMPUTER:
            case BluetoothClass.Device.Major.NETWORKING:
                return R.drawable.ic_computer;
            case BluetoothClass.Device.Major.PHONE:
                return R.drawable.ic_mobile;
            case BluetoothClass.Device.Major.AUDIO_VIDEO:
                return R.drawable.ic_headphone3;
            case BluetoothClass.Device.Major.PERIPHERAL:
                return R.drawable.ic_printer;
            case BluetoothClass.Device.Major.WEARABLE:
                return R.drawable.ic_watch;
            case BluetoothClass.Device.Major.HEALTH:
                return R.drawable.ic_health;
            default:
                return R.drawable.ic_unknown;
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final AppCompatImageView ivDeviceType;
        final AppCompatTextView tvDeviceName;
        final AppCompatTextView tvDeviceAddress;
        final AppCompatImageView ivDragHandle;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivDeviceType = itemView.findViewById(R.id.ivDeviceType);
            tvDeviceName = itemView.findViewById(R.id.tvDeviceName);
            tvDeviceAddress = itemView.findViewById(R.id.tvDeviceAddress);
            ivDragHandle = itemView.findViewById(R.id.ivDragHandle);
        }
    }
}
