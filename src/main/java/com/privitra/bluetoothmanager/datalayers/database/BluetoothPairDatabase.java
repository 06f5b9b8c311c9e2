package com.privitra.bluetoothmanager.datalayers.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.privitra.bluetoothmanager.datalayers.database.dao.DeviceDao;
import com.privitra.bluetoothmanager.datalayers.database.model.BluetoothDevicesModel;

// This is the RoomDatabase integration
@Database(entities = {BluetoothDevicesModel.class}, version = 1, exportSchema = false)
public abstract class BluetoothPairDatabase extends RoomDatabase {

    // The file name on disk; changing it opens a new, empty database.
    private static String databaseName = "bluetooth.db";

    // To have a reference to our instance of this database
    private static BluetoothPairDatabase instance;

    // Get a database ready and return with room builder
    private static BluetoothPairDatabase buildDatabase(Context context) {
        // The application context keeps an Activity from being held by the singleton; main-thread
        // queries are allowed, so DAO calls may block the UI thread.
        return Room.databaseBuilder(context.getApplicationContext(), BluetoothPairDatabase.class, databaseName)
                .allowMainThreadQueries()
                .build();
    }

    // Singleton pattern to get the database instance
    public static BluetoothPairDatabase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }

    // Expose our Device DAO for database interactions
    public abstract DeviceDao deviceDao();
}
