package com.example.andres.municiudadano;

public final class BuildConfig {
  public static final boolean DEBUG = ${buildconfig.debug};
  public static final String APPLICATION_ID = "${android.package}";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = ${buildconfig.versionCode};
  public static final String VERSION_NAME = "${project.version}";
  // The municipal server; the build points it at the stand-in server on this machine.
  public static final String API_BASE_URL = "${buildconfig.apiBaseUrl}";
  public static final String ID_MUNICIPIO = "227";
  public static final boolean USES_BOTTOM_NAVIGATION = true;
  public static final boolean CACHE_MENU_FRAGMENTS = true;
  public static final boolean USES_TRANSLUCENT_STATUS_BAR = false;
  public static final boolean MODULE_NEIGHBORHOODS_ENABLED = true;
  public static final boolean SHOW_HOME_NOTIFICATION = true;
  public static final boolean MODULE_SUGGESTIONS_ENABLED = true;
  public static final double MUNICIPIO_LAT = -34.6037;
  public static final double MUNICIPIO_LONG = -58.3816;
  public static final double MUNICIPIO_LOWER_LEFT_LATITUDE = -34.70;
  public static final double MUNICIPIO_LOWER_LEFT_LONGITUDE = -58.53;
  public static final double MUNICIPIO_UPPER_RIGHT_LATITUDE = -34.52;
  public static final double MUNICIPIO_UPPER_RIGHT_LONGITUDE = -58.33;
}
