/*
 * Declares the Room data-access contract for the BluetoothDevicesModel table: reading every row,
 * single-row insert, update and delete, lookups by device address or by widget id, and a bulk
 * delete by widget id.
 */
package com.privitra.bluetoothmanager.datalayers.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.privitra.bluetoothmanager.datalayers.database.model.BluetoothDevicesModel;

import java.util.List;

@Dao
public interface DeviceDao {
    @Query("SELECT * FROM  BluetoothDevicesModel")
    List<BluetoothDevicesModel> getAll();

    @Insert
    void insert(BluetoothDevicesModel userModel);

    @Update
    void update(BluetoothDevicesModel userModel);

    @Delete
    void delete(BluetoothDevicesModel userModel);

    @Query("Select * from BluetoothDevicesModel WHERE deviceAddress =:deviceAddress")
    public List<BluetoothDevicesModel> getDataFromDeviceId(String deviceAddress);

    @Query("Select * from BluetoothDevicesModel WHERE widgetId =:widgetId")
    public List<BluetoothDevicesModel> getDataFromWidgetId(int widgetId);

    /**
     * Removes every row whose widgetId matches, so one call can delete several devices tied to the
     * same widget.
     */
    @Query("Delete from BluetoothDevicesModel WHERE widgetId =:widgetId")
    public void deleteWidgetId(int widgetId);


}
