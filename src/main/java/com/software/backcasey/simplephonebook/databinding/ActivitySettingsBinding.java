/*
 * Binds the activity_settings layout, a LinearLayout root with one FrameLayout child,
 * settings_container, which is exposed as settingsContainer. Both inflate methods end in bind, the
 * only path to the private constructor.
 */
package com.software.backcasey.simplephonebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.software.backcasey.simplephonebook.R;

import androidx.viewbinding.ViewBindings;

public final class ActivitySettingsBinding {
    @NonNull
    public final FrameLayout settingsContainer;

    private ActivitySettingsBinding(@NonNull LinearLayout rootView,
                                    @NonNull FrameLayout settingsContainer) {
        this.rootView = rootView;
        this.settingsContainer = settingsContainer;
    }

    @NonNull
    private final LinearLayout rootView;

    /**
     * Returns the same object as getRootView, typed as View.
     */
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    /**
     * Fails with a NullPointerException naming settings_container when that child is absent, and
     * with a ClassCastException at the cast when the root is not a LinearLayout.
     */
    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id still set.
        int id;
        missingId: {
            id = R.id.settings_container;
            final FrameLayout settingsContainer = ViewBindings.findChildViewById(rootView, id);
            if (settingsContainer == null) {
                break missingId;
            }

            return new ActivitySettingsBinding((LinearLayout) rootView, settingsContainer);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // false returns the root itself rather than parent; parent must be non-null when
        // attachToParent is true, because addView is called on it.
        final View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
