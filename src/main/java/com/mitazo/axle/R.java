package com.mitazo.axle;

public final class R {
  private R() {
    // prevent external instantiation
  }

  public static final class color {
    private color() {
      // prevent external instantiation
    }
public static final int black = 0x7f050021;
public static final int colorAccent = 0x7f05002a;
public static final int colorPrimary = 0x7f05002b;
public static final int colorPrimaryDark = 0x7f05002c;
public static final int ic_launcher_background = 0x7f05003b;
public static final int white = 0x7f050064;

  }

  public static final class drawable {
    private drawable() {
      // prevent external instantiation
    }
public static final int ic_launcher_background = 0x7f070093;
public static final int ic_launcher_foreground = 0x7f070094;
public static final int splash = 0x7f0700b2;

  }

  public static final class mipmap {
    private mipmap() {
      // prevent external instantiation
    }
public static final int ic_launcher = 0x7f0c0000;
public static final int icon = 0x7f0c0001;

  }

  public static final class string {
    private string() {
      // prevent external instantiation
    }
public static final int app_name = 0x7f0e001b;

  }

  public static final class style {
    private style() {
      // prevent external instantiation
    }
public static final int SplashStyle = 0x7f0f00c7;
public static final int Theme_HandeAxle = 0x7f0f011b;

  }

  public static final class xml {
    private xml() {
      // prevent external instantiation
    }
public static final int backup_rules = 0x7f110000;
public static final int data_extraction_rules = 0x7f110001;
public static final int network_security_config = 0x7f110003;
public static final int provider_paths = 0x7f110004;

  }
}
