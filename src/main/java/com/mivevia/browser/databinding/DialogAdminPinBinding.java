/*
 * Wraps the dialog_admin_pin view tree in a binding that holds its two buttons and the PIN field
 * and its layout as final fields. It follows the same flow as the main activity binding: inflate
 * without attaching, attach by hand if asked, then bind. bind looks up each view in order and
 * stops at the first missing one. The root must be a LinearLayout.
 */
package com.mivevia.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mivevia.browser.R;

/** View binding implementation for layout dialog_admin_pin. */
public final class DialogAdminPinBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final Button btnCancel;

  @NonNull public final Button btnConfirm;

  @NonNull public final TextInputEditText etPin;

  @NonNull public final TextInputLayout pinInputLayout;

  /**
   * Private, so only bind creates instances, and it does so only after all four lookups succeed.
   */
  private DialogAdminPinBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConfirm, @NonNull TextInputEditText etPin,
      @NonNull TextInputLayout pinInputLayout) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.etPin = etPin;
    this.pinInputLayout = pinInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdminPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdminPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that the layout root, not the parent, is what gets bound. Passing a
    // null parent with attachToParent true throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_admin_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdminPinBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out and skips the return, leaving id set to that view's id.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.etPin;
      TextInputEditText etPin = ViewBindings.findChildViewById(rootView, id);
      if (etPin == null) {
        break missingId;
      }

      id = R.id.pinInputLayout;
      TextInputLayout pinInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (pinInputLayout == null) {
        break missingId;
      }

      // The root is cast only after all four lookups pass, so a wrong root type shows up as a
      // ClassCastException, not as a missing-view error.
      return new DialogAdminPinBinding((LinearLayout) rootView, btnCancel, btnConfirm, etPin,
          pinInputLayout);
    }
    // Names the first view not found. For example, if btnCancel and btnConfirm are found but etPin
    // is not, the message names etPin's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
