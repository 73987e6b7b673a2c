/*
 * Binds a small FrameLayout holding two image views, info and logo; it has no inflate method and
 * is bound from an existing view, as the bottom sheet does for its info bar.
 */
package io.privonor.wave;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.viewbinding.ViewBindings;

public final class InfoLogoBinding {
  private final FrameLayout rootView;

  public final ImageView info;

  public final ImageView logo;

  private InfoLogoBinding(FrameLayout rootView, ImageView info,
      ImageView logo) {
    this.rootView = rootView;
    this.info = info;
    this.logo = logo;
  }

  public View getRoot() {
    // getRoot and getRootLayout return the same object; getRoot only widens it to View.
    return getRootLayout();
  }

  public static InfoLogoBinding bind(View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = WaveResources.id.info;
      ImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = WaveResources.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException after both children
      // were already found.
      return new InfoLogoBinding((FrameLayout) rootView, info, logo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public FrameLayout getRootLayout() {
    return rootView;
  }
}
