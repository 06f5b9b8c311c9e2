/*
 * A Room entity for one Bluetooth device row. Room builds it with the no-argument constructor and
 * fills its private columns through the getters and setters. The ignored four-argument constructor
 * sets only name, address, pairing state and device type, leaving widgetId, deviceTime, isSelected
 * and the rest at 0, false or null.
 */
package com.privitra.bluetoothmanager.datalayers.database.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A Bluetooth device row, shown in the device lists and stored per home-screen widget. The
 * columns are the ones BluetoothPairDatabase_Impl creates and DeviceDao_Impl binds.
 */
@Entity
public class BluetoothDevicesModel {
    /**
     * A pairId of 0 counts as unset, so Room lets SQLite assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int pairId;
    public int id;
    private int widgetId;
    private String deviceName;
    private String deviceAddress;
    private int type;
    private boolean isPaired;
    /** The Bluetooth major device class. */
    private int deviceType;
    private long deviceTime;
    /**
     * Stored as an int rather than a boolean; only the code reading it gives meaning to its
     * values.
     */
    private int isSelected;
    private boolean isPairingProcessRunning;

    public BluetoothDevicesModel() {
    }

    @Ignore
    public BluetoothDevicesModel(String deviceName, String deviceAddress, boolean isPaired, int deviceType) {
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.isPaired = isPaired;
        this.deviceType = deviceType;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isPaired() {
        return isPaired;
    }

    public void setPaired(boolean paired) {
        isPaired = paired;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public long getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(long deviceTime) {
        this.deviceTime = deviceTime;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isPairingProcessRunning() {
        return isPairingProcessRunning;
    }

    public void setPairingProcessRunning(boolean pairingProcessRunning) {
        isPairingProcessRunning = pairingProcessRunning;
    }
}
