/*
 * Permission name constants generated from the manifest; each value starts with the application
 * ID.
 */
package app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.internetradio.Madagascar.permission.C2D_MESSAGE";
    public static final String GI3_E97F0800__FE8AC018_D1FA_4683_98C9_02D777CD118B__INTERNAL_BROADCAST = "com.internetradio.Madagascar.GI3_E97F0800__FE8AC018_D1FA_4683_98C9_02D777CD118B__INTERNAL_BROADCAST";
  }
}
