package app.res.ids;

/**
 * Fields from resource id.
 */
public final class ResIdsA {
  /**
   * This is a compile-time constant, so users hold a copied value. Changing it needs them rebuilt.
   */
  public static final int ID=2130903622;
}
