/*
 * Groups three fixed integer identifiers as public compile-time constants.
 */
package app.ids;

public final class ResourceIdsA {
  public static final int firstId = 2130903085;

  public static final int secondId = 2130903570;

  public static final int thirdId = 2130903780;
}
