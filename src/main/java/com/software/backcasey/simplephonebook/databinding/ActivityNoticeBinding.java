/*
 * Binds the activity_notice layout to final fields: a RelativeLayout root holding one Button and
 * fourteen TextViews, so callers can reach them without repeated lookups. The inflate methods
 * build the view tree and pass it to bind. bind finds each child by id and builds the object only
 * when all fifteen are present; otherwise it throws a NullPointerException naming the first
 * missing id.
 */
package com.software.backcasey.simplephonebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.software.backcasey.simplephonebook.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityNoticeBinding {
    @NonNull
    public final Button button;

    @NonNull
    public final TextView textView;

    /**
     * Fields, constructor parameters and lookups all follow the text sort of the ids, so
     * textView10 to textView17 come before textView2.
     */
    @NonNull
    public final TextView textView10;

    @NonNull
    public final TextView textView11;

    @NonNull
    public final TextView textView12;

    @NonNull
    public final TextView textView13;

    @NonNull
    public final TextView textView14;

    @NonNull
    public final TextView textView15;

    @NonNull
    public final TextView textView16;

    @NonNull
    public final TextView textView17;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView3;

    @NonNull
    public final TextView textView4;

    @NonNull
    public final TextView textView8;

    @NonNull
    public final TextView textView9;

    /**
     * Takes the views in field order. Fourteen parameters share the TextView type, so a swapped
     * argument in bind would compile and silently attach a field to the wrong text.
     */
    private ActivityNoticeBinding(@NonNull RelativeLayout rootView, @NonNull Button button,
                                  @NonNull TextView textView, @NonNull TextView textView10,
                                  @NonNull TextView textView11, @NonNull TextView textView12,
                                  @NonNull TextView textView13, @NonNull TextView textView14,
                                  @NonNull TextView textView15, @NonNull TextView textView16,
                                  @NonNull TextView textView17, @NonNull TextView textView2,
                                  @NonNull TextView textView3, @NonNull TextView textView4,
                                  @NonNull TextView textView8, @NonNull TextView textView9) {
        this.rootView = rootView;
        this.button = button;
        this.textView = textView;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.textView12 = textView12;
        this.textView13 = textView13;
        this.textView14 = textView14;
        this.textView15 = textView15;
        this.textView16 = textView16;
        this.textView17 = textView17;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView8 = textView8;
        this.textView9 = textView9;
    }

    /**
     * The RelativeLayout root, assigned once in the constructor and returned by both getters.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Same object as getRootView, typed as View.
     */
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }

    /**
     * Needs a RelativeLayout root with all fifteen ids below it; any other root type fails with
     * ClassCastException at the final cast.
     */
    @NonNull
    public static ActivityNoticeBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id still set.
        int id;
        // If textView12 is absent, the lookups for button, textView, textView10 and textView11
        // succeed, the next one breaks out with id equal to R.id.textView12, and no later id is
        // checked.
        missingId: {
            id = R.id.button;
            // findChildViewById returns null when no child has the id; a child of another type
            // under the id fails with ClassCastException at this assignment instead.
            final Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.textView;
            final TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.textView10;
            final TextView textView10 = ViewBindings.findChildViewById(rootView, id);
            if (textView10 == null) {
                break missingId;
            }

            id = R.id.textView11;
            final TextView textView11 = ViewBindings.findChildViewById(rootView, id);
            if (textView11 == null) {
                break missingId;
            }

            id = R.id.textView12;
            final TextView textView12 = ViewBindings.findChildViewById(rootView, id);
            if (textView12 == null) {
                break missingId;
            }

            id = R.id.textView13;
            final TextView textView13 = ViewBindings.findChildViewById(rootView, id);
            if (textView13 == null) {
                break missingId;
            }

            id = R.id.textView14;
            final TextView textView14 = ViewBindings.findChildViewById(rootView, id);
            if (textView14 == null) {
                break missingId;
            }

            id = R.id.textView15;
            final TextView textView15 = ViewBindings.findChildViewById(rootView, id);
            if (textView15 == null) {
                break missingId;
            }

            id = R.id.textView16;
            final TextView textView16 = ViewBindings.findChildViewById(rootView, id);
            if (textView16 == null) {
                break missingId;
            }

            id = R.id.textView17;
            final TextView textView17 = ViewBindings.findChildViewById(rootView, id);
            if (textView17 == null) {
                break missingId;
            }

            id = R.id.textView2;
            final TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.textView3;
            final TextView textView3 = ViewBindings.findChildViewById(rootView, id);
            if (textView3 == null) {
                break missingId;
            }

            id = R.id.textView4;
            final TextView textView4 = ViewBindings.findChildViewById(rootView, id);
            if (textView4 == null) {
                break missingId;
            }

            id = R.id.textView8;
            final TextView textView8 = ViewBindings.findChildViewById(rootView, id);
            if (textView8 == null) {
                break missingId;
            }

            id = R.id.textView9;
            final TextView textView9 = ViewBindings.findChildViewById(rootView, id);
            if (textView9 == null) {
                break missingId;
            }

            // Reached only after all fifteen lookups succeed; the root is cast, not looked up.
            return new ActivityNoticeBinding((RelativeLayout) rootView, button, textView,
                    textView10, textView11, textView12, textView13, textView14, textView15,
                    textView16, textView17, textView2, textView3, textView4, textView8,
                    textView9);
        }
        // The resource name of the id that broke out is appended, so the message ends with, for
        // example, id/textView12.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Inflates with no parent and no attachment; the caller places the root.
     */
    @NonNull
    public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // false makes inflate return the layout root rather than parent; parent must be non-null
        // when attachToParent is true, since addView is called on it.
        final View root = inflater.inflate(R.layout.activity_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
