/*
 * Groups three fixed integer identifiers as public compile-time constants.
 */
package app.ids;

public final class ResourceIdsG {
  public static final int firstId = 2131493008;

  public static final int secondId = 2131493009;

  public static final int thirdId = 2131493010;
}
