/*
 * Binds the player's countdown views: inflate adds the layout's children straight into the given
 * parent and then binds that parent, so the parent is what getRoot returns. bind looks up six
 * required children in a fixed order and throws on the first missing one, naming it by resource
 * name. The circle countdown and the reward countdown each get a container, a progress bar and a
 * text view.
 */
package io.privonor.wave;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;

public final class CountDownBinding {
  private final View rootView;

  public final RelativeLayout circleCountdownContainer;

  public final ProgressBar circleProgressBar;

  public final TextView circleProgressText;

  public final ProgressBar rewardCircleViewProgressBar;

  public final LinearLayout rewardCountdownContainer;

  public final TextView rewardProgressText;

  private CountDownBinding(View rootView,
      RelativeLayout circleCountdownContainer, ProgressBar circleProgressBar,
      TextView circleProgressText, ProgressBar rewardProgressBar,
      LinearLayout rewardCountdownContainer, TextView rewardProgressText) {
    this.rootView = rootView;
    this.circleCountdownContainer = circleCountdownContainer;
    this.circleProgressBar = circleProgressBar;
    this.circleProgressText = circleProgressText;
    // The constructor parameter rewardProgressBar is stored under the field name
    // rewardCircleViewProgressBar, which matches the id reward_circle_view_progress_bar.
    this.rewardCircleViewProgressBar = rewardProgressBar;
    this.rewardCountdownContainer = rewardCountdownContainer;
    this.rewardProgressText = rewardProgressText;
  }

  public View getRoot() {
    return rootView;
  }

  public static CountDownBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // A parent is required because the layout is inflated into it and the parent itself is what
    // gets bound.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so its return value is not
    // kept and every lookup below is made on parent.
    inflater.inflate(WaveResources.layout.vast_player_count_down, parent);
    return bind(parent);
  }

  public static CountDownBinding bind(View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = WaveResources.id.circle_countdown_container;
      RelativeLayout circleCountdownContainer = ViewBindings.findChildViewById(rootView, id);
      if (circleCountdownContainer == null) {
        break missingId;
      }

      id = WaveResources.id.circle_view_progress_bar;
      ProgressBar circleProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (circleProgressBar == null) {
        break missingId;
      }

      id = WaveResources.id.circle_view_progress_text;
      TextView circleProgressText = ViewBindings.findChildViewById(rootView, id);
      if (circleProgressText == null) {
        break missingId;
      }

      id = WaveResources.id.reward_circle_view_progress_bar;
      ProgressBar rewardProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rewardProgressBar == null) {
        break missingId;
      }

      id = WaveResources.id.reward_countdown_container;
      LinearLayout rewardCountdownContainer = ViewBindings.findChildViewById(rootView, id);
      if (rewardCountdownContainer == null) {
        break missingId;
      }

      id = WaveResources.id.reward_progress_text;
      TextView rewardProgressText = ViewBindings.findChildViewById(rootView, id);
      if (rewardProgressText == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, so any parent type works here, unlike the
      // LinearLayout cast in the bottom sheet binding.
      return new CountDownBinding(rootView, circleCountdownContainer, circleProgressBar,
          circleProgressText, rewardProgressBar, rewardCountdownContainer, rewardProgressText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
