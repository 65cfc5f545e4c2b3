/*
 * Binds the dialog_titlebar layout: a RelativeLayout root holding three ImageViews (contactInfo,
 * icon, prefix) and a title TextView. bind looks them up in that order and throws a
 * NullPointerException naming the first missing id. Each inflate method creates the tree, adds it
 * to parent when asked, then calls bind.
 */
package com.software.backcasey.simplephonebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.software.backcasey.simplephonebook.R;

import androidx.viewbinding.ViewBindings;

public final class DialogTitlebarBinding {
    @NonNull
    public final ImageView contactInfo;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ImageView prefix;

    @NonNull
    public final TextView title;

    /**
     * The three ImageView parameters share a type, so the argument order in bind must match this
     * list or fields would hold the wrong images without a compile error.
     */
    private DialogTitlebarBinding(@NonNull RelativeLayout rootView,
                                  @NonNull ImageView contactInfo, @NonNull ImageView icon,
                                  @NonNull ImageView prefix, @NonNull TextView title) {
        this.rootView = rootView;
        this.contactInfo = contactInfo;
        this.icon = icon;
        this.prefix = prefix;
        this.title = title;
    }

    /**
     * The RelativeLayout root, returned by both getters.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static DialogTitlebarBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id still set.
        int id;
        // If only title is missing, the three image lookups succeed and the exception names title;
        // if icon and title are both missing, it names icon, because the search stops there.
        missingId: {
            id = R.id.contactInfo;
            final ImageView contactInfo = ViewBindings.findChildViewById(rootView, id);
            if (contactInfo == null) {
                break missingId;
            }

            id = R.id.icon;
            final ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.prefix;
            final ImageView prefix = ViewBindings.findChildViewById(rootView, id);
            if (prefix == null) {
                break missingId;
            }

            id = R.id.title;
            final TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Reached only when all four lookups succeeded; the root must be a RelativeLayout or
            // the cast throws ClassCastException.
            return new DialogTitlebarBinding((RelativeLayout) rootView, contactInfo, icon, prefix,
                    title);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static DialogTitlebarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTitlebarBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // false returns the layout root; parent must be non-null when attachToParent is true.
        final View root = inflater.inflate(R.layout.dialog_titlebar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
