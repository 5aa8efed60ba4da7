package com.mivevia.browser;

/** Application R class. */
public final class R {
  private R() {}

  public static final class color {
    public static int accent = 2131034137;
    public static int background = 2131034142;
    public static int error = 2131034203;
    public static int primary = 2131034866;
    public static int primary_variant = 2131034875;
    public static int surface = 2131034882;
    public static int text_primary = 2131034889;
    public static int text_secondary = 2131034890;

    private color() {}
  }

  public static final class drawable {
    public static int bg_wake_button = 2131165305;
    public static int bg_wake_card = 2131165306;
    public static int ic_battery = 2131165321;
    public static int ic_launcher_background = 2131165331;
    public static int ic_launcher_foreground = 2131165332;
    public static int ic_wifi = 2131165341;

    private drawable() {}
  }

  public static final class id {
    public static int btnCancel = 2131230818;
    public static int btnConfirm = 2131230819;
    public static int btnNavBack = 2131230820;
    public static int btnNavForward = 2131230821;
    public static int btnNavGo = 2131230822;
    public static int btnNavHome = 2131230823;
    public static int btnNavMinimize = 2131230824;
    public static int btnNavReload = 2131230825;
    public static int btnRetryManual = 2131230826;
    public static int btnWakeAccess = 2131230827;
    public static int errorOverlay = 2131230909;
    public static int errorStatusText = 2131230910;
    public static int etNavUrl = 2131230912;
    public static int etPin = 2131230913;
    public static int ivWakeBatteryIcon = 2131230963;
    public static int ivWakeWifiIcon = 2131230964;
    public static int navBarLayout = 2131231037;
    public static int pinInputLayout = 2131231088;
    public static int rootContainer = 2131231103;
    public static int tvWakeBatteryText = 2131231216;
    public static int tvWakeClock = 2131231217;
    public static int tvWakeDate = 2131231218;
    public static int tvWakeWifiText = 2131231219;
    public static int wakeLockScreenOverlay = 2131231234;
    public static int webView = 2131231235;

    private id() {}
  }

  public static final class layout {
    public static int activity_main = 2131427356;
    public static int dialog_admin_pin = 2131427373;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131558400;
    public static int ic_launcher_round = 2131558401;

    private mipmap() {}
  }

  public static final class string {
    public static int admin_pin_cancel = 2131689499;
    public static int admin_pin_confirm = 2131689500;
    public static int admin_pin_hint = 2131689501;
    public static int admin_pin_incorrect = 2131689502;
    public static int admin_pin_title = 2131689503;
    public static int app_name = 2131689505;
    public static int device_admin_description = 2131689524;
    public static int kiosk_change_url = 2131689533;
    public static int kiosk_exit = 2131689534;
    public static int kiosk_reload = 2131689535;
    public static int kiosk_toggle_navbar = 2131689536;
    public static int offline_message = 2131689637;

    private string() {}
  }

  public static final class style {
    public static int Theme_Mivevia = 2131755559;

    private style() {}
  }

  public static final class xml {
    public static int device_admin_receiver = 2131886080;

    private xml() {}
  }
}
