/*
 * Offers a static entry point that takes an auto-migration callback and a database and changes
 * neither.
 */
package app.migration;

import androidx.room.migration.AutoMigrationCallback;

import app.db.MigrationDatabase;

public final class AutoMigrationHelper {

  /** Intentionally does nothing. */
  public static void registerCallback(AutoMigrationCallback callback, MigrationDatabase database) {}
}
