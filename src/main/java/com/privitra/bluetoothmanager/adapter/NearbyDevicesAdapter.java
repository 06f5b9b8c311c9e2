/*
 * Shows Bluetooth device records as rows, each with an icon, name, address and a pair, unpair or
 * connect label, and reports taps to a CompletionListener. RecyclerView calls onCreateViewHolder
 * to inflate a row, where ButterKnife fills the holder's view fields, then onBindViewHolder to
 * copy one record into it. setDevices swaps the list and forces a full rebind. Row taps go to
 * onItemSelected and label taps go to onItemClick, both carrying the holder's current adapter
 * position. The stored preference "deviceAddress" decides whether a paired audio, wearable or
 * health device shows a connect label.
 */
package com.privitra.bluetoothmanager.adapter;

import android.bluetooth.BluetoothClass;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privitra.bluetoothmanager.R;
import com.privitra.bluetoothmanager.datalayers.database.model.BluetoothDevicesModel;
import com.common.module.storage.AppPref;

import java.util.List;

import listeners.CompletionListener;

public class NearbyDevicesAdapter extends RecyclerView.Adapter<NearbyDevicesAdapter.myViewHolder> {

    /**
     * Read on each bind of an audio, wearable or health row, to compare that row's address with
     * the one stored under "deviceAddress".
     */
    AppPref prefs;
    /**
     * Holds the caller's list object itself, which getItemCount and onBindViewHolder read
     * directly. It must not be null, and edits to it appear only after a notify call such as the
     * one in setDevices.
     */
    private List<BluetoothDevicesModel> devices;
    private Context context;
    private CompletionListener listener;

    public NearbyDevicesAdapter(Context context, List<BluetoothDevicesModel> devices, CompletionListener listener) {
        this.listener = listener;
        this.context = context;
        prefs = AppPref.getInstance(context);
        this.devices = devices;
    }

    /**
     * Both tap handlers read getAdapterPosition at tap time, not the position captured at bind, so
     * the reported index follows rows that moved without a rebind.
     */
    private void onDeviceClick(myViewHolder holder, View view) {
        listener.onItemSelected(holder.getAdapterPosition());
    }

    private void onPairToggleClick(myViewHolder holder, View view) {
        listener.onItemClick(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, int position) {

        BluetoothDevicesModel deviceModel = devices.get(position);

        // Set paired status text
        if (deviceModel.isPaired()){
            // The label is set on every bind before the switch, so a recycled row never keeps a
            // connect label from its previous device; the switch may then override it.
            holder.tvBluetoothPairUnpair.setText(context.getString(R.string.bluetoothUnpair));
        }
        else {
            holder.tvBluetoothPairUnpair.setText(context.getString(R.string.bluetoothPair));
        }

        // Bind data to views
        holder.tvDeviceName.setText(deviceModel.getDeviceName());
        holder.tvDeviceAddress.setText(deviceModel.getDeviceAddress());

        // Values are Bluetooth major device classes
        switch (deviceModel.getDeviceType()) {
            case BluetoothClass.Device.Major.COMPUTER:
            case BluetoothClass.Device.Major.NETWORKING:
                holder.ivDeviceType.setImageResource(R.drawable.ic_computer);
                break;

            case BluetoothClass.Device.Major.AUDIO_VIDEO:
                holder.ivDeviceType.setImageResource(R.drawable.ic_headphone3);
                // Example: a paired headset at address A, while the preference holds B, shows the
                // connect label. If the preference holds A, the unpair label stays, and an
                // unpaired device keeps the pair label.
                if (!prefs.getValue("deviceAddress", "").equals(deviceModel.getDeviceAddress()) && deviceModel.isPaired()){
                    holder.tvBluetoothPairUnpair.setText(context.getString(R.string.bluetoothConnect));
                }
                break;

            case BluetoothClass.Device.Major.PERIPHERAL:
                holder.ivDeviceType.setImageResource(R.drawable.ic_printer);
                break;

            case BluetoothClass.Device.Major.PHONE:
                holder.ivDeviceType.setImageResource(R.drawable.ic_mobile);
                break;

            case BluetoothClass.Device.Major.WEARABLE:
                holder.ivDeviceType.setImageResource(R.drawable.ic_watch);
                if (!prefs.getValue("deviceAddress", "").equals(deviceModel.getDeviceAddress()) && deviceModel.isPaired()){
                    holder.tvBluetoothPairUnpair.setText(context.getString(R.string.bluetoothConnect));
                }
                break;

            case BluetoothClass.Device.Major.HEALTH:
                holder.ivDeviceType.setImageResource(R.drawable.ic_health);
                if (!prefs.getValue("deviceAddress", "").equals(deviceModel.getDeviceAddress()) && deviceModel.isPaired()){
                    holder.tvBluetoothPairUnpair.setText(context.getString(R.string.bluetoothConnect));
                }
                break;

            case BluetoothClass.Device.Major.UNCATEGORIZED:
            // Any class value not listed above also lands here, so every bind sets an icon and a
            // recycled row cannot show the previous device's image.
            default:
                holder.ivDeviceType.setImageResource(R.drawable.ic_unknown);
        }

        // Attach click listeners
        holder.itemView.setOnClickListener(view -> onDeviceClick(holder, view));
        // The label has its own listener, so tapping it reports only onItemClick, not the row
        // click.
        holder.tvBluetoothPairUnpair.setOnClickListener(view -> onPairToggleClick(holder, view));
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_nearby_devices, parent, false);
        return new myViewHolder(view, listener);
    }

    public void setDevices(List<BluetoothDevicesModel> devices) {
        // notifyDataSetChanged rebinds every visible row, since no per-item difference is
        // computed.
        this.devices = devices;
        notifyDataSetChanged();
    }

    class myViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivDeviceType)
        AppCompatImageView ivDeviceType;

        @BindView(R.id.tvDeviceName)
        AppCompatTextView tvDeviceName;

        @BindView(R.id.tvDeviceAddress)
        AppCompatTextView tvDeviceAddress;

        @BindView(R.id.tvBluetoothPairUnpair)
        TextView tvBluetoothPairUnpair;

        CompletionListener listener;

        myViewHolder(@NonNull View itemView, CompletionListener listener) {
            super(itemView);
            this.listener = listener;
            // ButterKnife finds NearbyDevicesAdapter$myViewHolder_ViewBinding by this class's name
            // and fills the four @BindView fields. Renaming this class needs that binding's name
            // to follow.
            ButterKnife.bind(this, itemView);

        }
    }
}
