/*
 * Binds the license layout's views. inflate creates the layout's view tree, and bind looks up the
 * required web view by id and wraps it together with the root, so callers get both through one
 * object. If the web view is missing, construction stops with a NullPointerException that names
 * the absent resource.
 */
package io.privonor.wave;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

public final class ActivityLicenseBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final WebView licenseWebview;

    private ActivityLicenseBinding(@NonNull FrameLayout rootView, @NonNull WebView licenseWebview) {
        this.rootView = rootView;
        this.licenseWebview = licenseWebview;
    }

    @NonNull
    public FrameLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    public View getRoot() {
        return getRootLayout();
    }

    @NonNull
    public static ActivityLicenseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLicenseBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflating with attachToParent false lets parent supply layout parameters while still
        // returning the inflated root itself, which bind needs. Attaching happens separately
        // below, so a null parent with attachToParent true fails at addView.
        View root = inflater.inflate(WaveResources.layout.activity_license, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLicenseBinding bind(@NonNull View rootView) {

        int id = WaveResources.id.license_webview;
        WebView webView = ViewBindings.findChildViewById(rootView, id);
        if (webView != null) {
            // The root is cast to FrameLayout, so binding a root of any other type throws
            // ClassCastException.
            return new ActivityLicenseBinding((FrameLayout) rootView, webView);

        } else {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }
}
