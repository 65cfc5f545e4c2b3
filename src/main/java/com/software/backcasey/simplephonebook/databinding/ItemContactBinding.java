/*
 * Binds the item_contact layout, a RelativeLayout root with the TextViews contact_txt and
 * contact_yomi, to the fields contactTxt and contactYomi. The inflate methods create the tree and
 * pass it to bind. bind throws a NullPointerException naming the first missing id, or builds the
 * object when both are found.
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

public final class ItemContactBinding {
    @NonNull
    public final TextView contactTxt;

    @NonNull
    public final TextView contactYomi;

    /**
     * Both text parameters are TextViews, so the order at the call in bind decides which view each
     * field holds.
     */
    private ItemContactBinding(@NonNull RelativeLayout rootView, @NonNull TextView contactTxt,
                               @NonNull TextView contactYomi) {
        this.rootView = rootView;
        this.contactTxt = contactTxt;
        this.contactYomi = contactYomi;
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
    public static ItemContactBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id still set.
        int id;
        // The error message shows the id form, for example id/contact_txt, not the camel-case
        // field name; contact_txt is checked before contact_yomi.
        missingId: {
            id = R.id.contact_txt;
            final TextView contactTxt = ViewBindings.findChildViewById(rootView, id);
            if (contactTxt == null) {
                break missingId;
            }

            id = R.id.contact_yomi;
            final TextView contactYomi = ViewBindings.findChildViewById(rootView, id);
            if (contactYomi == null) {
                break missingId;
            }

            // Only reached with both texts found; a root that is not a RelativeLayout fails here
            // with ClassCastException.
            return new ItemContactBinding((RelativeLayout) rootView, contactTxt, contactYomi);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ItemContactBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemContactBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // false returns the layout root; when attachToParent is true, parent must be non-null
        // because addView is called on it.
        final View root = inflater.inflate(R.layout.item_contact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
