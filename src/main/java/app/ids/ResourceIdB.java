/*
 * Holds one fixed integer identifier as a public compile-time constant.
 */
package app.ids;

public final class ResourceIdB {
  public static final int id = 2131034709;
}
