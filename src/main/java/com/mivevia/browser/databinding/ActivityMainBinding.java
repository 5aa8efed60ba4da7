/*
 * Turns the activity_main view tree into a binding object that holds each required child view as a
 * final, non-null field, so callers read views directly instead of looking them up by id. Both
 * inflate overloads end in bind, which looks up every child in a fixed order and stops at the
 * first id it cannot find. The root view itself is cast to FrameLayout and serves both as the
 * binding root and as the rootContainer field. Once built, an instance never changes which views
 * it holds.
 */
package com.mivevia.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivevia.browser.R;
import com.mivevia.browser.web.KioskWebView;

/** View binding implementation for layout activity_main. */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as rootContainer, because bind passes the cast root
   * for both.
   */
  @NonNull private final FrameLayout rootView;

  @NonNull public final ImageButton btnNavBack;

  @NonNull public final ImageButton btnNavForward;

  @NonNull public final Button btnNavGo;

  @NonNull public final ImageButton btnNavHome;

  @NonNull public final ImageButton btnNavMinimize;

  @NonNull public final ImageButton btnNavReload;

  @NonNull public final Button btnRetryManual;

  @NonNull public final Button btnWakeAccess;

  @NonNull public final LinearLayout errorOverlay;

  @NonNull public final TextView errorStatusText;

  @NonNull public final EditText etNavUrl;

  @NonNull public final ImageView ivWakeBatteryIcon;

  @NonNull public final ImageView ivWakeWifiIcon;

  @NonNull public final LinearLayout navBarLayout;

  @NonNull public final FrameLayout rootContainer;

  @NonNull public final TextView tvWakeBatteryText;

  @NonNull public final TextView tvWakeClock;

  @NonNull public final TextView tvWakeDate;

  @NonNull public final TextView tvWakeWifiText;

  @NonNull public final LinearLayout wakeLockScreenOverlay;

  /**
   * Declared as KioskWebView, so the layout element with this id must be that class or a subclass.
   * The generic lookup in bind casts at the call site, so a plain WebView there fails with a
   * ClassCastException rather than the missing-view exception.
   */
  @NonNull public final KioskWebView webView;

  /**
   * Private, so bind is the only way to build an instance, and bind calls it only after every
   * lookup has returned a view. That is what makes the NonNull fields hold.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnNavBack,
      @NonNull ImageButton btnNavForward, @NonNull Button btnNavGo,
      @NonNull ImageButton btnNavHome, @NonNull ImageButton btnNavMinimize,
      @NonNull ImageButton btnNavReload, @NonNull Button btnRetryManual,
      @NonNull Button btnWakeAccess, @NonNull LinearLayout errorOverlay,
      @NonNull TextView errorStatusText, @NonNull EditText etNavUrl,
      @NonNull ImageView ivWakeBatteryIcon, @NonNull ImageView ivWakeWifiIcon,
      @NonNull LinearLayout navBarLayout, @NonNull FrameLayout rootContainer,
      @NonNull TextView tvWakeBatteryText, @NonNull TextView tvWakeClock,
      @NonNull TextView tvWakeDate, @NonNull TextView tvWakeWifiText,
      @NonNull LinearLayout wakeLockScreenOverlay, @NonNull KioskWebView webView) {
    this.rootView = rootView;
    this.btnNavBack = btnNavBack;
    this.btnNavForward = btnNavForward;
    this.btnNavGo = btnNavGo;
    this.btnNavHome = btnNavHome;
    this.btnNavMinimize = btnNavMinimize;
    this.btnNavReload = btnNavReload;
    this.btnRetryManual = btnRetryManual;
    this.btnWakeAccess = btnWakeAccess;
    this.errorOverlay = errorOverlay;
    this.errorStatusText = errorStatusText;
    this.etNavUrl = etNavUrl;
    this.ivWakeBatteryIcon = ivWakeBatteryIcon;
    this.ivWakeWifiIcon = ivWakeWifiIcon;
    this.navBarLayout = navBarLayout;
    this.rootContainer = rootContainer;
    this.tvWakeBatteryText = tvWakeBatteryText;
    this.tvWakeClock = tvWakeClock;
    this.tvWakeDate = tvWakeDate;
    this.tvWakeWifiText = tvWakeWifiText;
    this.wakeLockScreenOverlay = wakeLockScreenOverlay;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout_ attributes have nothing to resolve against, so
    // the caller must give the root layout params when it attaches it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when the caller asks to attach. With true,
    // LayoutInflater would return the parent instead of the layout root, and bind must receive the
    // layout root. The parent is still passed so the root's layout params are built for it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException here, so both
      // arguments must be given together.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup currently being tried. After the labeled block it names the first
    // view that was not found, which feeds the error message.
    int id;
    // Each failed lookup breaks out of this block and skips the return below it, so the code after
    // the block runs only when some view is missing. The first missing id wins: if btnNavBack is
    // present but btnNavForward is absent, id holds btnNavForward's id and no later view is looked
    // up.
    missingId: {
      id = R.id.btnNavBack;
      ImageButton btnNavBack = ViewBindings.findChildViewById(rootView, id);
      if (btnNavBack == null) {
        break missingId;
      }

      id = R.id.btnNavForward;
      ImageButton btnNavForward = ViewBindings.findChildViewById(rootView, id);
      if (btnNavForward == null) {
        break missingId;
      }

      id = R.id.btnNavGo;
      Button btnNavGo = ViewBindings.findChildViewById(rootView, id);
      if (btnNavGo == null) {
        break missingId;
      }

      id = R.id.btnNavHome;
      ImageButton btnNavHome = ViewBindings.findChildViewById(rootView, id);
      if (btnNavHome == null) {
        break missingId;
      }

      id = R.id.btnNavMinimize;
      ImageButton btnNavMinimize = ViewBindings.findChildViewById(rootView, id);
      if (btnNavMinimize == null) {
        break missingId;
      }

      id = R.id.btnNavReload;
      ImageButton btnNavReload = ViewBindings.findChildViewById(rootView, id);
      if (btnNavReload == null) {
        break missingId;
      }

      id = R.id.btnRetryManual;
      Button btnRetryManual = ViewBindings.findChildViewById(rootView, id);
      if (btnRetryManual == null) {
        break missingId;
      }

      id = R.id.btnWakeAccess;
      Button btnWakeAccess = ViewBindings.findChildViewById(rootView, id);
      if (btnWakeAccess == null) {
        break missingId;
      }

      id = R.id.errorOverlay;
      LinearLayout errorOverlay = ViewBindings.findChildViewById(rootView, id);
      if (errorOverlay == null) {
        break missingId;
      }

      id = R.id.errorStatusText;
      TextView errorStatusText = ViewBindings.findChildViewById(rootView, id);
      if (errorStatusText == null) {
        break missingId;
      }

      id = R.id.etNavUrl;
      EditText etNavUrl = ViewBindings.findChildViewById(rootView, id);
      if (etNavUrl == null) {
        break missingId;
      }

      id = R.id.ivWakeBatteryIcon;
      ImageView ivWakeBatteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWakeBatteryIcon == null) {
        break missingId;
      }

      id = R.id.ivWakeWifiIcon;
      ImageView ivWakeWifiIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWakeWifiIcon == null) {
        break missingId;
      }

      id = R.id.navBarLayout;
      LinearLayout navBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (navBarLayout == null) {
        break missingId;
      }

      // Not looked up by id. The root is cast directly, so a root that is not a FrameLayout throws
      // a ClassCastException here, before any of the wake-screen views are checked.
      FrameLayout rootContainer = (FrameLayout) rootView;

      id = R.id.tvWakeBatteryText;
      TextView tvWakeBatteryText = ViewBindings.findChildViewById(rootView, id);
      if (tvWakeBatteryText == null) {
        break missingId;
      }

      id = R.id.tvWakeClock;
      TextView tvWakeClock = ViewBindings.findChildViewById(rootView, id);
      if (tvWakeClock == null) {
        break missingId;
      }

      id = R.id.tvWakeDate;
      TextView tvWakeDate = ViewBindings.findChildViewById(rootView, id);
      if (tvWakeDate == null) {
        break missingId;
      }

      id = R.id.tvWakeWifiText;
      TextView tvWakeWifiText = ViewBindings.findChildViewById(rootView, id);
      if (tvWakeWifiText == null) {
        break missingId;
      }

      id = R.id.wakeLockScreenOverlay;
      LinearLayout wakeLockScreenOverlay = ViewBindings.findChildViewById(rootView, id);
      if (wakeLockScreenOverlay == null) {
        break missingId;
      }

      id = R.id.webView;
      // Last lookup. Reaching the return means all twenty child lookups succeeded and the root
      // cast passed.
      KioskWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // rootContainer is passed twice, as the binding root and as its own field.
      return new ActivityMainBinding(rootContainer, btnNavBack, btnNavForward, btnNavGo,
          btnNavHome, btnNavMinimize, btnNavReload, btnRetryManual, btnWakeAccess, errorOverlay,
          errorStatusText, etNavUrl, ivWakeBatteryIcon, ivWakeWifiIcon, navBarLayout, rootContainer,
          tvWakeBatteryText, tvWakeClock, tvWakeDate, tvWakeWifiText, wakeLockScreenOverlay,
          webView);
    }
    // Fails at bind time with the full resource name, for example "com.mivevia.browser:id/webView",
    // instead of handing out a binding that holds a null view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
