package com.melvitra.edugroup.hallo;

import com.melvitra.support.buildconfiguration.Configuration;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melvitra.edugroup.hallo.parent";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "parents";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "2.3.4";
  // Field from product flavor: parents
public static final Configuration CONFIGURATION = Configuration.PRODUCTION;
}
