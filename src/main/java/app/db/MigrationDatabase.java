package app.db;

import androidx.room.RoomDatabase;

/**
 * Database type named by AutoMigrationHelper.registerCallback, which takes it without using it.
 */
public abstract class MigrationDatabase extends RoomDatabase {
}
