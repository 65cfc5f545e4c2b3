/*
 * Wraps the activity_main layout in an object with typed fields: a LinearLayout root that holds a
 * BottomNavigationView and a RelativeLayout content area. The inflate methods build the tree and
 * hand its root to bind. bind checks both children and builds the object, or throws a
 * NullPointerException naming the first absent id.
 */
package com.software.backcasey.simplephonebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.software.backcasey.simplephonebook.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityMainBinding {
    @NonNull
    public final BottomNavigationView bottomNavigation;

    /**
     * container is the root LinearLayout itself, the same object that getRootView returns.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final RelativeLayout content;

    private ActivityMainBinding(@NonNull LinearLayout rootView,
                                @NonNull BottomNavigationView bottomNavigation,
                                @NonNull LinearLayout container, @NonNull RelativeLayout content) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.container = container;
        this.content = content;
    }

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id still set.
        int id;
        missingId: {
            id = R.id.bottomNavigation;
            final BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigation == null) {
                break missingId;
            }

            // The root is reused instead of looked up, so this step has no null check and cannot
            // break out. A root that is not a LinearLayout fails here with ClassCastException,
            // before content is searched.
            final LinearLayout container = (LinearLayout) rootView;

            // content is checked after bottomNavigation, so when both are absent the message names
            // bottomNavigation.
            id = R.id.content;
            final RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            return new ActivityMainBinding((LinearLayout) rootView, bottomNavigation, container,
                    content);
        }
        // Built from whichever lookup last set id, that is the first one that returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view the layout root; attaching, when asked, happens on the
        // next line, and parent must then be non-null.
        final View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
