package app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.internetradio.Madagascar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "radioMadagascarUi3";
  public static final int VERSION_CODE = 44;
  public static final String VERSION_NAME = "4.2.1";
  // Fields from default config.
  public static final String TAG = "RUY_0DF0B391_44";
  public static final boolean IS_WORLD_RADIO = false;
  public static final boolean FOR_TAKING_SCREENSHOTS = false;
  public static final boolean API3_LOCAL_SERVER = false;
  // Fields from build type: release
  public static final boolean DEBUG = false;
  // Fields from product flavor: radioMadagascarUi3
  public static final String FLAVOR_FIRST = "radioMadagascar";
  public static final String FLAVOR_LAST = "ui3";
}
