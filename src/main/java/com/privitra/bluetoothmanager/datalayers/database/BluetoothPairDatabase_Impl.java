/*
 * Implements the Room database declared by BluetoothPairDatabase: it builds the SQLite open
 * helper, creates and checks the BluetoothDevicesModel table, tracks changes to it and hands out
 * the device DAO. Room calls createOpenHelper with the builder's configuration. The delegate's
 * callbacks then create the tables in a new file, drop them on destructive migration, and on open
 * record the database and start the invalidation tracker before user callbacks run. clearAllTables
 * and deviceDao work through the helper produced here.
 */
package com.privitra.bluetoothmanager.datalayers.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.privitra.bluetoothmanager.datalayers.database.dao.DeviceDao;
import com.privitra.bluetoothmanager.datalayers.database.dao.DeviceDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BluetoothPairDatabase_Impl extends BluetoothPairDatabase {
  // volatile so that the unlocked read in deviceDao sees a fully built DAO published by another
  // thread.
  private volatile DeviceDao _deviceDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 matches the @Database version. The first string after the delegate is the
    // same value written into room_master_table below, and RoomOpenHelper compares the stored
    // value against it on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is INTEGER NOT NULL except deviceName and deviceAddress, which may hold
        // null. pairId is the autoincrement primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BluetoothDevicesModel` (`pairId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widgetId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `deviceName` TEXT, `deviceAddress` TEXT, `type` INTEGER NOT NULL, `isPaired` INTEGER NOT NULL, `deviceType` INTEGER NOT NULL, `deviceTime` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `isPairingProcessRunning` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '79b0dbe634ae63f71e8f1d6bba8e5512')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // On destructive migration the table is dropped first, and each registered callback is
        // told afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `BluetoothDevicesModel`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker started before the user onOpen callbacks
        // run, so the tracker is ready for any queries those callbacks make.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text sync triggers before a migration; this schema creates no FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsBluetoothDevicesModel = new HashMap<String, TableInfo.Column>(11);
        // Column arguments are name, SQL type, not-null flag and primary-key position. pairId is
        // key column 1; the others have 0, meaning they are not part of the key.
        _columnsBluetoothDevicesModel.put("pairId", new TableInfo.Column("pairId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBluetoothDevicesModel.put("widgetId", new TableInfo.Column("widgetId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBluetoothDevicesModel.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBluetoothDevicesModel.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBluetoothDevicesModel.put("deviceAddress", new TableInfo.Column("deviceAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBluetoothDevicesModel.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBluetoothDevicesModel.put("isPaired", new TableInfo.Column("isPaired", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBluetoothDevicesModel.put("deviceType", new TableInfo.Column("deviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBluetoothDevicesModel.put("deviceTime", new TableInfo.Column("deviceTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBluetoothDevicesModel.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBluetoothDevicesModel.put("isPairingProcessRunning", new TableInfo.Column("isPairingProcessRunning", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBluetoothDevicesModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBluetoothDevicesModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBluetoothDevicesModel = new TableInfo("BluetoothDevicesModel", _columnsBluetoothDevicesModel, _foreignKeysBluetoothDevicesModel, _indicesBluetoothDevicesModel);
        // Reads the table as it exists on disk. Any difference in columns, types, nullability,
        // keys, foreign keys or indices fails validation, and the message lists both forms.
        final TableInfo _existingBluetoothDevicesModel = TableInfo.read(_db, "BluetoothDevicesModel");
        if (!_infoBluetoothDevicesModel.equals(_existingBluetoothDevicesModel)) {
          return new RoomOpenHelper.ValidationResult(false, "BluetoothDevicesModel(com.privitra.bluetoothmanager.datalayers.database.model.BluetoothDevicesModel).\n"
                  + " Expected:\n" + _infoBluetoothDevicesModel + "\n"
                  + " Found:\n" + _existingBluetoothDevicesModel);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "79b0dbe634ae63f71e8f1d6bba8e5512", "f12008d199921d5894263cbd17f215be");
    final SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(builder);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // With no shadow tables or views, only changes to BluetoothDevicesModel are reported to
    // observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BluetoothDevicesModel");
  }

  @Override
  public void clearAllTables() {
    // This check returns without error when main-thread queries are allowed, which
    // BluetoothPairDatabase's builder sets.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BluetoothDevicesModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so the checkpoint happens even if the delete fails. A FULL checkpoint
      // copies the write-ahead log into the main database file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction. It is skipped when a caller's outer transaction
      // is still open and the delete only joined it.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DeviceDao deviceDao() {
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      // Double-checked locking: the lock is taken only while no DAO exists, and the second null
      // check stops two threads from each building one.
      synchronized(this) {
        if(_deviceDao == null) {
          _deviceDao = new DeviceDao_Impl(this);
        }
        return _deviceDao;
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Room checks this map when the database is built, so any converter that DeviceDao_Impl lists
    // must be available to the builder.
    _typeConvertersMap.put(DeviceDao.class, DeviceDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
