package app.res.ids;

/**
 * Fields from resource id.
 */
public final class ResIdsD {
  /**
   * These compile-time constants are copied into every class that reads them.
   */
  public static final int ID_A=2131099775;

  public static final int ID_B=2131099937;

  public static final int ID_C=2131099948;
}
