package app.res.ids;

/**
 * Fields from resource id.
 */
public final class ResIdsB {
  /**
   * Both fields are compile-time constants that are inlined into callers.
   */
  public static final int ID_A=2130968579;

  public static final int ID_B=2130968580;
}
