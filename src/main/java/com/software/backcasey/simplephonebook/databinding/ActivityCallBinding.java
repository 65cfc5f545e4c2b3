/*
 * Holds typed references to the ConstraintLayout root of the activity_call layout and to
 * twenty-four views inside it. These are the answer, hangup and cancelTimer buttons, the callInfo
 * and elapsed texts, the bticon, keypad, mute and speaker image buttons, imageView, twelve pad
 * buttons inside padlayout, and the typedKeys field. Callers either inflate the layout through one
 * of the two inflate methods or pass an already built tree to bind. Both paths end in bind, which
 * finds every child by id before calling the private constructor, so an instance never exists with
 * a null field.
 */
package com.software.backcasey.simplephonebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.software.backcasey.simplephonebook.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityCallBinding {
    @NonNull
    public final Button answer;

    @NonNull
    public final ImageButton bticon;

    @NonNull
    public final TextView callInfo;

    @NonNull
    public final Button cancelTimer;

    @NonNull
    public final TextView elapsed;

    @NonNull
    public final Button hangup;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ImageButton keypad;

    @NonNull
    public final ImageButton mute;

    @NonNull
    public final Button pad0;

    @NonNull
    public final Button pad1;

    @NonNull
    public final Button pad2;

    @NonNull
    public final Button pad3;

    @NonNull
    public final Button pad4;

    @NonNull
    public final Button pad5;

    @NonNull
    public final Button pad6;

    @NonNull
    public final Button pad7;

    @NonNull
    public final Button pad8;

    @NonNull
    public final Button pad9;

    /**
     * pad0 to pad9, padNum and padStar are twelve Buttons; padNum and padStar are bound from the
     * ids pad_num and pad_star, the only fields here whose names differ from their ids.
     */
    @NonNull
    public final Button padNum;

    @NonNull
    public final Button padStar;

    /**
     * padlayout is a ConstraintLayout found by id below the root like the other children, so it is
     * a different object from rootView.
     */
    @NonNull
    public final ConstraintLayout padlayout;

    @NonNull
    public final ImageButton speaker;

    @NonNull
    public final EditText typedKeys;

    /**
     * Stores each view as given. Because it is private, only bind reaches it. The argument order
     * at the call in bind must match this parameter list: many parameters share the Button or
     * ImageButton type, so a swap would still compile and wire the wrong view.
     */
    private ActivityCallBinding(@NonNull ConstraintLayout rootView, @NonNull Button answer,
                                @NonNull ImageButton bticon, @NonNull TextView callInfo,
                                @NonNull Button cancelTimer, @NonNull TextView elapsed, @NonNull Button hangup,
                                @NonNull ImageView imageView, @NonNull ImageButton keypad, @NonNull ImageButton mute,
                                @NonNull Button pad0, @NonNull Button pad1, @NonNull Button pad2,
                                @NonNull Button pad3, @NonNull Button pad4, @NonNull Button pad5,
                                @NonNull Button pad6, @NonNull Button pad7, @NonNull Button pad8,
                                @NonNull Button pad9, @NonNull Button padNum,
                                @NonNull Button padStar, @NonNull ConstraintLayout padlayout,
                                @NonNull ImageButton speaker, @NonNull EditText typedKeys) {
        this.rootView = rootView;
        this.answer = answer;
        this.bticon = bticon;
        this.callInfo = callInfo;
        this.cancelTimer = cancelTimer;
        this.elapsed = elapsed;
        this.hangup = hangup;
        this.imageView = imageView;
        this.keypad = keypad;
        this.mute = mute;
        this.pad0 = pad0;
        this.pad1 = pad1;
        this.pad2 = pad2;
        this.pad3 = pad3;
        this.pad4 = pad4;
        this.pad5 = pad5;
        this.pad6 = pad6;
        this.pad7 = pad7;
        this.pad8 = pad8;
        this.pad9 = pad9;
        this.padNum = padNum;
        this.padStar = padStar;
        this.padlayout = padlayout;
        this.speaker = speaker;
        this.typedKeys = typedKeys;
    }

    /**
     * Declared after the constructor, but Java still treats it as a final field that the
     * constructor must assign; getRoot and getRootView both return it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Returns the same object as getRootView, only typed as View for callers that need a plain
     * view, for example to pass to setContentView.
     */
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    /**
     * Accepts any built view tree whose root is a ConstraintLayout and that holds all twenty-four
     * ids below it. If the root has another type, the cast at the return throws
     * ClassCastException, and that happens only after every lookup has succeeded.
     */
    @NonNull
    public static ActivityCallBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id still set.
        int id;
        // Lookups follow the sorted order of the ids (pad9, pad_num, pad_star, padlayout) and stop
        // at the first null. If both mute and speaker were absent, id would hold R.id.mute and the
        // exception would name only mute.
        missingId: {
            id = R.id.answer;
            // ViewBindings.findChildViewById searches the views below rootView and returns null
            // when no view has the id. Its generic result is cast to the declared type, so a view
            // of another type under this id fails with ClassCastException rather than null.
            final Button answer = ViewBindings.findChildViewById(rootView, id);
            if (answer == null) {
                break missingId;
            }

            id = R.id.bticon;
            final ImageButton bticon = ViewBindings.findChildViewById(rootView, id);
            if (bticon == null) {
                break missingId;
            }

            id = R.id.callInfo;
            final TextView callInfo = ViewBindings.findChildViewById(rootView, id);
            if (callInfo == null) {
                break missingId;
            }

            id = R.id.cancelTimer;
            final Button cancelTimer = ViewBindings.findChildViewById(rootView, id);
            if (cancelTimer == null) {
                break missingId;
            }

            id = R.id.elapsed;
            final TextView elapsed = ViewBindings.findChildViewById(rootView, id);
            if (elapsed == null) {
                break missingId;
            }

            id = R.id.hangup;
            final Button hangup = ViewBindings.findChildViewById(rootView, id);
            if (hangup == null) {
                break missingId;
            }

            id = R.id.imageView;
            final ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.keypad;
            final ImageButton keypad = ViewBindings.findChildViewById(rootView, id);
            if (keypad == null) {
                break missingId;
            }

            id = R.id.mute;
            final ImageButton mute = ViewBindings.findChildViewById(rootView, id);
            if (mute == null) {
                break missingId;
            }

            id = R.id.pad0;
            final Button pad0 = ViewBindings.findChildViewById(rootView, id);
            if (pad0 == null) {
                break missingId;
            }

            id = R.id.pad1;
            final Button pad1 = ViewBindings.findChildViewById(rootView, id);
            if (pad1 == null) {
                break missingId;
            }

            id = R.id.pad2;
            final Button pad2 = ViewBindings.findChildViewById(rootView, id);
            if (pad2 == null) {
                break missingId;
            }

            id = R.id.pad3;
            final Button pad3 = ViewBindings.findChildViewById(rootView, id);
            if (pad3 == null) {
                break missingId;
            }

            id = R.id.pad4;
            final Button pad4 = ViewBindings.findChildViewById(rootView, id);
            if (pad4 == null) {
                break missingId;
            }

            id = R.id.pad5;
            final Button pad5 = ViewBindings.findChildViewById(rootView, id);
            if (pad5 == null) {
                break missingId;
            }

            id = R.id.pad6;
            final Button pad6 = ViewBindings.findChildViewById(rootView, id);
            if (pad6 == null) {
                break missingId;
            }

            id = R.id.pad7;
            final Button pad7 = ViewBindings.findChildViewById(rootView, id);
            if (pad7 == null) {
                break missingId;
            }

            id = R.id.pad8;
            final Button pad8 = ViewBindings.findChildViewById(rootView, id);
            if (pad8 == null) {
                break missingId;
            }

            id = R.id.pad9;
            final Button pad9 = ViewBindings.findChildViewById(rootView, id);
            if (pad9 == null) {
                break missingId;
            }

            id = R.id.pad_num;
            final Button padNum = ViewBindings.findChildViewById(rootView, id);
            if (padNum == null) {
                break missingId;
            }

            id = R.id.pad_star;
            final Button padStar = ViewBindings.findChildViewById(rootView, id);
            if (padStar == null) {
                break missingId;
            }

            id = R.id.padlayout;
            final ConstraintLayout padlayout = ViewBindings.findChildViewById(rootView, id);
            if (padlayout == null) {
                break missingId;
            }

            id = R.id.speaker;
            final ImageButton speaker = ViewBindings.findChildViewById(rootView, id);
            if (speaker == null) {
                break missingId;
            }

            id = R.id.typedKeys;
            final EditText typedKeys = ViewBindings.findChildViewById(rootView, id);
            if (typedKeys == null) {
                break missingId;
            }

            // Reached only when all twenty-four lookups found a view; the root itself is cast
            // rather than looked up, since it is not searched as a child.
            return new ActivityCallBinding((ConstraintLayout) rootView, answer, bticon,
                    callInfo, cancelTimer, elapsed, hangup, imageView, keypad, mute, pad0,
                    pad1, pad2, pad3, pad4, pad5, pad6, pad7, pad8, pad9, padNum, padStar,
                    padlayout, speaker, typedKeys);
        }
        // Reached only through a break. getResourceName turns the int id into its full resource
        // name, so the message ends in something like id/hangup, naming the first view that was
        // not found.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Short form with no parent: the root gets no layout params from a parent and is attached
     * nowhere, so the caller must place getRoot() itself.
     */
    @NonNull
    public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is then called on it.
     */
    @NonNull
    public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than parent. Parent, if
        // given, still supplies the root's layout params, and attaching is done on the next line
        // instead.
        final View root = inflater.inflate(R.layout.activity_call, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing id throws only after the root has already been
        // added to parent.
        return bind(root);
    }
}
