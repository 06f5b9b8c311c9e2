/*
 * Binds device records into widget-selection rows that show an icon, name and address, and passes
 * row taps on as adapter positions. RecyclerView inflates item_tile_enable in onCreateViewHolder,
 * and its holder looks up its three views itself. onBindViewHolder copies one record into each row
 * and sets its click handler. The list is read in place, and no method here replaces it.
 */
package com.privitra.bluetoothmanager.adapter;

import android.bluetooth.BluetoothClass;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.privitra.bluetoothmanager.R;
import com.privitra.bluetoothmanager.datalayers.database.model.BluetoothDevicesModel;

import java.util.List;

import interfaces.CompleteListener;

/**
 * Lists devices to choose from for a widget; a row tap reports its position through
 * onItemClick, with no pair or connect action.
 */
public class WidgetSelectionDevicesAdapter extends RecyclerView.Adapter<WidgetSelectionDevicesAdapter.myViewHolder> {

    /**
     * The caller's list, read directly by getItemCount and onBindViewHolder; a null list throws on
     * the first count.
     */
    private List<BluetoothDevicesModel> devices;
    private Context context;
    private CompleteListener listener;

    public WidgetSelectionDevicesAdapter(Context context, List<BluetoothDevicesModel> devices, CompleteListener listener) {
        this.listener = listener;
        this.context = context;
        this.devices = devices;
    }

    private void onDeviceClick(myViewHolder holder, View view) {
        // The position is read at tap time, so it reflects the row's current place in the adapter
        // rather than the one at bind.
        listener.onItemClick(holder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, int position) {

        BluetoothDevicesModel deviceModel = devices.get(position);

        // Bind data to views
        holder.tvDeviceName.setText(deviceModel.getDeviceName());
        holder.tvDeviceAddress.setText(deviceModel.getDeviceAddress());

        // Values are Bluetooth major device classes
        switch (deviceModel.getDeviceType()) {
            case BluetoothClass.Device.Major.COMPUTER:
            case BluetoothClass.Device.Major.NETWORKING:
                holder.ivDeviceType.setImageDrawable(context.getDrawable(R.drawable.ic_computer));
                break;

            case BluetoothClass.Device.Major.AUDIO_VIDEO:
                holder.ivDeviceType.setImageDrawable(context.getDrawable(R.drawable.ic_headphone3));
                break;

            case BluetoothClass.Device.Major.PERIPHERAL:
                holder.ivDeviceType.setImageDrawable(context.getDrawable(R.drawable.ic_printer));
                break;

            case BluetoothClass.Device.Major.PHONE:
                holder.ivDeviceType.setImageDrawable(context.getDrawable(R.drawable.ic_mobile));
                break;

            case BluetoothClass.Device.Major.WEARABLE:
                holder.ivDeviceType.setImageDrawable(context.getDrawable(R.drawable.ic_watch));
                break;

            case BluetoothClass.Device.Major.HEALTH:
                holder.ivDeviceType.setImageDrawable(context.getDrawable(R.drawable.ic_health));
                break;

            case BluetoothClass.Device.Major.UNCATEGORIZED:
            default:
                // Any value not listed lands here, so each bind replaces the icon left on a
                // recycled row.
                holder.ivDeviceType.setImageDrawable(context.getDrawable(R.drawable.ic_unknown));
        }

        // Attach click listener
        holder.itemView.setOnClickListener(view -> onDeviceClick(holder, view));

    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching, since RecyclerView attaches rows itself; parent supplies the
        // layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tile_enable, parent, false);
        return new myViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    class myViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivDeviceType)
        AppCompatImageView ivDeviceType;

        @BindView(R.id.tvDeviceName)
        AppCompatTextView tvDeviceName;

        @BindView(R.id.tvDeviceAddress)
        AppCompatTextView tvDeviceAddress;

        myViewHolder(@NonNull View itemView) {
            super(itemView);

            // The @BindView fields are filled by these findViewById lookups. An id missing from
            // the layout leaves its field null, and the first bind that uses it throws.
            tvDeviceName = itemView.findViewById(R.id.tvDeviceName);
            tvDeviceAddress = itemView.findViewById(R.id.tvDeviceAddress);
            ivDeviceType = itemView.findViewById(R.id.ivDeviceType);
        }
    }
}
