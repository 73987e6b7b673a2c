/*
 * Binds the dismiss-button views inside a parent container. inflate adds the layout's views
 * straight into the given parent and then binds that parent, and bind looks up the five required
 * children by id in a fixed order before constructing the binding. The first missing child ends
 * binding with a NullPointerException that names its resource.
 */
package io.privonor.wave;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

public final class DismissButtonBinding {
    /**
     * Unlike the activity bindings, the root is typed as View and never cast, so bind accepts any
     * view; after inflate it is the parent itself.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final FrameLayout mainButtonContainer;

    @NonNull
    public final LinearLayout rewardCloseContainer;

    @NonNull
    public final ImageView rewardCloseIcon;

    @NonNull
    public final TextView rewardText;

    private DismissButtonBinding(@NonNull View view,
                                 @NonNull ImageView closeIcon,
                                 @NonNull FrameLayout mainButtonContainer,
                                 @NonNull LinearLayout rewardCloseContainer,
                                 @NonNull ImageView rewardCloseIcon,
                                 @NonNull TextView rewardText) {
        this.rootView = view;
        this.closeIcon = closeIcon;
        this.mainButtonContainer = mainButtonContainer;
        this.rewardCloseContainer = rewardCloseContainer;
        this.rewardCloseIcon = rewardCloseIcon;
        this.rewardText = rewardText;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DismissButtonBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // parent is required because the layout's views are attached to it and it becomes the
        // binding's root; a null parent fails here with the message parent.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated content to parent, so the children are
        // then found by searching parent, not the returned view.
        inflater.inflate(WaveResources.layout.privonor_dismiss_button, parent);
        return bind(parent);
    }

    @NonNull
    public static DismissButtonBinding bind(@NonNull View rootView) {
        // i is updated before each lookup, so on failure it holds the first missing id. For
        // example, if close_icon and main_button_container are found but reward_close_container is
        // not, the message names reward_close_container.
        int i = WaveResources.id.close_icon;
        ImageView closeIcon = ViewBindings.findChildViewById(rootView, i);
        if (closeIcon != null) {
            i = WaveResources.id.main_button_container;
            FrameLayout mainButtonContainer = ViewBindings.findChildViewById(rootView, i);
            if (mainButtonContainer != null) {
                i = WaveResources.id.reward_close_container;
                LinearLayout rewardCloseContainer = ViewBindings.findChildViewById(rootView, i);
                if (rewardCloseContainer != null) {
                    i = WaveResources.id.reward_close_icon;
                    ImageView rewardCloseIcon = ViewBindings.findChildViewById(rootView, i);
                    if (rewardCloseIcon != null) {
                        i = WaveResources.id.reward_text;
                        TextView rewardText = ViewBindings.findChildViewById(rootView, i);
                        if (rewardText != null) {
                            return new DismissButtonBinding(rootView, closeIcon, mainButtonContainer, rewardCloseContainer, rewardCloseIcon, rewardText);
                        }
                    }
                }
            }
        }

        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
