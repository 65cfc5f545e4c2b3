/*
 * Binds the item_calllog layout, a RelativeLayout root with two TextViews, log1 and log2, to final
 * fields. The inflate methods build the tree and pass it to bind, which checks both ids before it
 * calls the private constructor.
 */
package com.software.backcasey.simplephonebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.software.backcasey.simplephonebook.R;

import androidx.viewbinding.ViewBindings;

public final class ItemCalllogBinding {
    @NonNull
    public final TextView log1;

    @NonNull
    public final TextView log2;

    /**
     * log1 and log2 share the TextView type, so swapping them at the call in bind would compile
     * but bind each field to the other view.
     */
    private ItemCalllogBinding(@NonNull RelativeLayout rootView, @NonNull TextView log1,
                               @NonNull TextView log2) {
        this.rootView = rootView;
        this.log1 = log1;
        this.log2 = log2;
    }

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
    public static ItemCalllogBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id still set.
        int id;
        // log1 is checked first, so when both texts are absent the message names log1 only.
        missingId: {
            id = R.id.log1;
            final TextView log1 = ViewBindings.findChildViewById(rootView, id);
            if (log1 == null) {
                break missingId;
            }

            id = R.id.log2;
            final TextView log2 = ViewBindings.findChildViewById(rootView, id);
            if (log2 == null) {
                break missingId;
            }

            // The root is cast rather than looked up; a root of another type fails with
            // ClassCastException.
            return new ItemCalllogBinding((RelativeLayout) rootView, log1, log2);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ItemCalllogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCalllogBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // With a parent, passing false still gives the new root the parent's layout params while
        // returning the root itself; attaching happens only on request, and parent must then be
        // non-null.
        final View root = inflater.inflate(R.layout.item_calllog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
