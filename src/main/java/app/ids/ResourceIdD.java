/*
 * Holds one fixed integer identifier as a public compile-time constant.
 */
package app.ids;

public final class ResourceIdD {
  public static final int id = 2131165464;
}
