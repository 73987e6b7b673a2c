/*
 * Binds the bottom sheet layout's views into typed fields: inflate creates the hierarchy and hands
 * its root to bind, which looks up five required children in order and throws on the first one
 * absent. The nested info bar is bound through InfoLogoBinding.bind, so its info and logo children
 * must be present as well. bind is the only caller of the constructor, so every public field is
 * non-null once an instance exists.
 */
package io.privonor.wave;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBindings;

public final class BottomSheetBinding {
  private final LinearLayout rootView;

  public final InfoLogoBinding bottomInfoBar;

  public final Button buttonSystemInfo;

  public final ImageView closeSheet;

  public final LinearLayout infoContainer;

  public final ImageView shield;

  private BottomSheetBinding(LinearLayout rootView, InfoLogoBinding bottomInfoBar,
      Button buttonSystemInfo, ImageView closeSheet,
      LinearLayout infoContainer, ImageView shield) {
    this.rootView = rootView;
    this.bottomInfoBar = bottomInfoBar;
    this.buttonSystemInfo = buttonSystemInfo;
    this.closeSheet = closeSheet;
    this.infoContainer = infoContainer;
    this.shield = shield;
  }

  public View getRoot() {
    return getRootLayout();
  }

  /**
   * Inflates with no parent, so the root gets no parent layout params and is attached nowhere.
   */
  public static BottomSheetBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BottomSheetBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply to root; attaching is done by hand
    // below, and with attachToParent true a null parent fails at addView.
    View root = inflater.inflate(WaveResources.layout.privonor_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BottomSheetBinding bind(View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = WaveResources.id.bottom_info_bar;
      View bottomInfoBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomInfoBar == null) {
        break missingId;
      }
      // Binding the info bar here throws from InfoLogoBinding.bind if its own info or logo child
      // is missing, before the later ids are checked.
      InfoLogoBinding binding_bottomInfoBar = InfoLogoBinding.bind(bottomInfoBar);

      id = WaveResources.id.button_system_info;
      Button buttonSystemInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonSystemInfo == null) {
        break missingId;
      }

      id = WaveResources.id.close_sheet;
      ImageView closeSheet = ViewBindings.findChildViewById(rootView, id);
      if (closeSheet == null) {
        break missingId;
      }

      id = WaveResources.id.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = WaveResources.id.shield;
      ImageView shield = ViewBindings.findChildViewById(rootView, id);
      if (shield == null) {
        break missingId;
      }

      // The cast needs the bound root to be a LinearLayout; any other view type throws
      // ClassCastException even though all five children were found.
      return new BottomSheetBinding((LinearLayout) rootView, binding_bottomInfoBar, buttonSystemInfo,
          closeSheet, infoContainer, shield);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public LinearLayout getRootLayout() {
    return rootView;
  }
}
