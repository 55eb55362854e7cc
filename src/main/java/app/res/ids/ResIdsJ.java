package app.res.ids;

/**
 * Fields from resource id.
 */
public final class ResIdsJ {
  /**
   * These are inlined constants, so a changed value only takes effect after callers are
   * recompiled.
   */
  public static final int ID_A=2131689680;

  public static final int ID_B=2131689863;

  public static final int ID_C=2131689882;
}
