/*
 * Implements DeviceDao on a RoomDatabase by binding each model field to SQL statement parameters
 * and reading query cursors back into new model objects. The constructor builds one reusable
 * adapter per entity write (insert, update, delete) plus a shared statement for the widget-id
 * delete. Each write runs inside a transaction that commits only if setTransactionSuccessful is
 * reached before endTransaction. The three read methods use the same column-to-field mapping, so
 * the column lists in the INSERT and UPDATE text, their parameter indexes and the cursor reads
 * must all stay in step with the entity's fields.
 */
package com.privitra.bluetoothmanager.datalayers.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.privitra.bluetoothmanager.datalayers.database.model.BluetoothDevicesModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDao_Impl implements DeviceDao {
  // Database every adapter and query runs against; supplied once by the constructor and never
  // replaced.
  private final RoomDatabase __db;

  // Builds and binds the INSERT for a single model; used only by insert().
  private final EntityInsertionAdapter<BluetoothDevicesModel> __insertionAdapterOfBluetoothDevicesModel;

  // Binds only pairId, so a delete matches rows by that key alone.
  private final EntityDeletionOrUpdateAdapter<BluetoothDevicesModel> __deletionAdapterOfBluetoothDevicesModel;

  // Rewrites every column of the row whose pairId equals the model's pairId.
  private final EntityDeletionOrUpdateAdapter<BluetoothDevicesModel> __updateAdapterOfBluetoothDevicesModel;

  // Compiled statement for deleteWidgetId, reused across calls through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteWidgetId;

  // All adapters are created against the same database, so their statements share its connection
  // and transactions.
  public DeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBluetoothDevicesModel = new EntityInsertionAdapter<BluetoothDevicesModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a pairId of 0 as NULL, which lets SQLite choose the key: a new model
        // with pairId 0 gets the next row id, while one with pairId 5 is written as 5. OR ABORT
        // makes a clash with an existing key fail the statement and throw.
        return "INSERT OR ABORT INTO `BluetoothDevicesModel` (`pairId`,`widgetId`,`id`,`deviceName`,`deviceAddress`,`type`,`isPaired`,`deviceType`,`deviceTime`,`isSelected`,`isPairingProcessRunning`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BluetoothDevicesModel value) {
        // Parameter indexes are 1-based and follow the column list order above: 1 is pairId, 11 is
        // isPairingProcessRunning.
        stmt.bindLong(1, value.pairId);
        stmt.bindLong(2, value.getWidgetId());
        stmt.bindLong(3, value.id);
        // A null name is bound as SQL NULL instead of being passed to bindString; the read methods
        // turn NULL back into null.
        if (value.getDeviceName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeviceName());
        }
        if (value.getDeviceAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeviceAddress());
        }
        stmt.bindLong(6, value.getType());
        final int _tmp;
        // Booleans are stored as 1 or 0; the read methods treat any nonzero value as true.
        _tmp = value.isPaired() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getDeviceType());
        // deviceTime is the one field read back with getLong; the other numeric columns are read
        // with getInt.
        stmt.bindLong(9, value.getDeviceTime());
        stmt.bindLong(10, value.getIsSelected());
        final int _tmp_1;
        _tmp_1 = value.isPairingProcessRunning() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
      }
    };
    this.__deletionAdapterOfBluetoothDevicesModel = new EntityDeletionOrUpdateAdapter<BluetoothDevicesModel>(__db) {
      @Override
      public String createQuery() {
        // Every other field of the model is ignored; a model whose pairId matches no row deletes
        // nothing and raises no error.
        return "DELETE FROM `BluetoothDevicesModel` WHERE `pairId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BluetoothDevicesModel value) {
        stmt.bindLong(1, value.pairId);
      }
    };
    this.__updateAdapterOfBluetoothDevicesModel = new EntityDeletionOrUpdateAdapter<BluetoothDevicesModel>(__db) {
      @Override
      public String createQuery() {
        // pairId is both set and matched, with parameter 12 carrying the key, so the row keeps its
        // key while every other column is overwritten from the model.
        return "UPDATE OR ABORT `BluetoothDevicesModel` SET `pairId` = ?,`widgetId` = ?,`id` = ?,`deviceName` = ?,`deviceAddress` = ?,`type` = ?,`isPaired` = ?,`deviceType` = ?,`deviceTime` = ?,`isSelected` = ?,`isPairingProcessRunning` = ? WHERE `pairId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BluetoothDevicesModel value) {
        stmt.bindLong(1, value.pairId);
        stmt.bindLong(2, value.getWidgetId());
        stmt.bindLong(3, value.id);
        if (value.getDeviceName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeviceName());
        }
        if (value.getDeviceAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeviceAddress());
        }
        stmt.bindLong(6, value.getType());
        final int _tmp;
        _tmp = value.isPaired() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getDeviceType());
        stmt.bindLong(9, value.getDeviceTime());
        stmt.bindLong(10, value.getIsSelected());
        final int _tmp_1;
        _tmp_1 = value.isPairingProcessRunning() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        // Binds the same pairId used at index 1, so the WHERE clause finds the row being
        // rewritten; a model with pairId 0 matches no stored row.
        stmt.bindLong(12, value.pairId);
      }
    };
    this.__preparedStmtOfDeleteWidgetId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the widget id is a parameter; bound at index 1 in deleteWidgetId.
        final String _query = "Delete from BluetoothDevicesModel WHERE widgetId =?";
        return _query;
      }
    };
  }

  @Override
  public void delete(final BluetoothDevicesModel userModel) {
    // Guards against being called inside a suspending (coroutine) transaction, where this blocking
    // path is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the model through the delete adapter and runs the statement; its returned row
      // count is discarded.
      __deletionAdapterOfBluetoothDevicesModel.handle(userModel);
      // Reached only if handle did not throw; without it endTransaction rolls back the delete.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteWidgetId(final int widgetId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; it must be released in the finally block so
    // later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWidgetId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, widgetId);
    __db.beginTransaction();
    try {
      // The count of removed rows is discarded; a widget id with no rows is a silent no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, inside finally, so the statement returns to the shared slot
      // even when the delete throws.
      __preparedStmtOfDeleteWidgetId.release(_stmt);
    }
  }

  @Override
  public List<BluetoothDevicesModel> getAll() {
    final String _sql = "SELECT * FROM  BluetoothDevicesModel";
    // Takes a pooled query object sized for zero arguments; it goes back to the pool in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means the query cannot be
    // cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the column is absent, so a table whose columns differ from these
      // names fails before any row is read.
      final int _cursorIndexOfPairId = CursorUtil.getColumnIndexOrThrow(_cursor, "pairId");
      final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfDeviceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAddress");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIsPaired = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaired");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfDeviceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTime");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfIsPairingProcessRunning = CursorUtil.getColumnIndexOrThrow(_cursor, "isPairingProcessRunning");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<BluetoothDevicesModel> _result = new ArrayList<BluetoothDevicesModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BluetoothDevicesModel _item;
        _item = new BluetoothDevicesModel();
        // pairId and id are assigned directly as fields, while the other columns go through
        // setters.
        _item.pairId = _cursor.getInt(_cursorIndexOfPairId);
        _item.setWidgetId(_cursor.getInt(_cursorIndexOfWidgetId));
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmpDeviceName;
        // The cursor's null check comes first because a NULL column would otherwise be returned as
        // a null string without being marked as missing data.
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        _item.setDeviceName(_tmpDeviceName);
        final String _tmpDeviceAddress;
        if (_cursor.isNull(_cursorIndexOfDeviceAddress)) {
          _tmpDeviceAddress = null;
        } else {
          _tmpDeviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
        }
        _item.setDeviceAddress(_tmpDeviceAddress);
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        final boolean _tmpIsPaired;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPaired);
        // Any nonzero stored value counts as paired: 1 gives true, 0 gives false.
        _tmpIsPaired = _tmp != 0;
        _item.setPaired(_tmpIsPaired);
        _item.setDeviceType(_cursor.getInt(_cursorIndexOfDeviceType));
        _item.setDeviceTime(_cursor.getLong(_cursorIndexOfDeviceTime));
        _item.setIsSelected(_cursor.getInt(_cursorIndexOfIsSelected));
        final boolean _tmpIsPairingProcessRunning;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPairingProcessRunning);
        _tmpIsPairingProcessRunning = _tmp_1 != 0;
        _item.setPairingProcessRunning(_tmpIsPairingProcessRunning);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping a row throws, so the cursor is always closed and the pooled query
      // returned.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BluetoothDevicesModel> getDataFromDeviceId(final String deviceAddress) {
    final String _sql = "Select * from BluetoothDevicesModel WHERE deviceAddress =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null address is bound as NULL, and since deviceAddress = NULL is never true in SQL, such a
    // call returns an empty list rather than rows with no address.
    if (deviceAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceAddress);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same column lookups and row mapping as getAll, applied only to rows whose address matches.
      final int _cursorIndexOfPairId = CursorUtil.getColumnIndexOrThrow(_cursor, "pairId");
      final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfDeviceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAddress");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIsPaired = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaired");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfDeviceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTime");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfIsPairingProcessRunning = CursorUtil.getColumnIndexOrThrow(_cursor, "isPairingProcessRunning");
      // More than one row can share an address, so the result is a list; no match gives an empty
      // list.
      final List<BluetoothDevicesModel> _result = new ArrayList<BluetoothDevicesModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BluetoothDevicesModel _item;
        _item = new BluetoothDevicesModel();
        _item.pairId = _cursor.getInt(_cursorIndexOfPairId);
        _item.setWidgetId(_cursor.getInt(_cursorIndexOfWidgetId));
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        _item.setDeviceName(_tmpDeviceName);
        final String _tmpDeviceAddress;
        if (_cursor.isNull(_cursorIndexOfDeviceAddress)) {
          _tmpDeviceAddress = null;
        } else {
          _tmpDeviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
        }
        _item.setDeviceAddress(_tmpDeviceAddress);
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        final boolean _tmpIsPaired;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPaired);
        _tmpIsPaired = _tmp != 0;
        _item.setPaired(_tmpIsPaired);
        _item.setDeviceType(_cursor.getInt(_cursorIndexOfDeviceType));
        _item.setDeviceTime(_cursor.getLong(_cursorIndexOfDeviceTime));
        _item.setIsSelected(_cursor.getInt(_cursorIndexOfIsSelected));
        final boolean _tmpIsPairingProcessRunning;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPairingProcessRunning);
        _tmpIsPairingProcessRunning = _tmp_1 != 0;
        _item.setPairingProcessRunning(_tmpIsPairingProcessRunning);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BluetoothDevicesModel> getDataFromWidgetId(final int widgetId) {
    final String _sql = "Select * from BluetoothDevicesModel WHERE widgetId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int widget id is widened to long for binding; NULL is never bound here because the
    // parameter is primitive.
    _statement.bindLong(_argIndex, widgetId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPairId = CursorUtil.getColumnIndexOrThrow(_cursor, "pairId");
      final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfDeviceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAddress");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIsPaired = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaired");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfDeviceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTime");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfIsPairingProcessRunning = CursorUtil.getColumnIndexOrThrow(_cursor, "isPairingProcessRunning");
      // Row mapping is identical to getAll and getDataFromDeviceId; a change to one must be made
      // in all three.
      final List<BluetoothDevicesModel> _result = new ArrayList<BluetoothDevicesModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BluetoothDevicesModel _item;
        _item = new BluetoothDevicesModel();
        _item.pairId = _cursor.getInt(_cursorIndexOfPairId);
        _item.setWidgetId(_cursor.getInt(_cursorIndexOfWidgetId));
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        _item.setDeviceName(_tmpDeviceName);
        final String _tmpDeviceAddress;
        if (_cursor.isNull(_cursorIndexOfDeviceAddress)) {
          _tmpDeviceAddress = null;
        } else {
          _tmpDeviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
        }
        _item.setDeviceAddress(_tmpDeviceAddress);
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        final boolean _tmpIsPaired;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPaired);
        _tmpIsPaired = _tmp != 0;
        _item.setPaired(_tmpIsPaired);
        _item.setDeviceType(_cursor.getInt(_cursorIndexOfDeviceType));
        _item.setDeviceTime(_cursor.getLong(_cursorIndexOfDeviceTime));
        _item.setIsSelected(_cursor.getInt(_cursorIndexOfIsSelected));
        final boolean _tmpIsPairingProcessRunning;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPairingProcessRunning);
        _tmpIsPairingProcessRunning = _tmp_1 != 0;
        _item.setPairingProcessRunning(_tmpIsPairingProcessRunning);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final BluetoothDevicesModel userModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The new row id returned by the adapter is not kept, so callers holding a model with pairId
      // 0 do not learn its assigned key from this call.
      __insertionAdapterOfBluetoothDevicesModel.insert(userModel);
      // If the insert aborts on a key clash it throws before this line, and endTransaction rolls
      // the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final BluetoothDevicesModel userModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected row count is discarded; updating a model whose pairId matches no row changes
      // nothing and reports no error.
      __updateAdapterOfBluetoothDevicesModel.handle(userModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list because every mapped column is a primitive, boolean or string that binds
  // without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
