/*
 * Binds the activity_quickcall layout to typed fields. Its RelativeLayout root also serves as
 * QCPanel and holds seven children: an image, name and number texts, the qcallBtn image, the
 * qcallHang button, and the textQuestion and textYes texts. bind looks the seven up in order and
 * throws a NullPointerException naming the first absent id. The inflate methods create the tree
 * and delegate to bind.
 */
package com.software.backcasey.simplephonebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.software.backcasey.simplephonebook.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityQuickcallBinding {
    /**
     * QCPanel is the root RelativeLayout itself, so it is the same object getRootView returns.
     */
    @NonNull
    public final RelativeLayout QCPanel;

    @NonNull
    public final ImageView qcImage;

    @NonNull
    public final TextView qcName;

    @NonNull
    public final TextView qcNumber;

    @NonNull
    public final ImageView qcallBtn;

    @NonNull
    public final Button qcallHang;

    @NonNull
    public final TextView textQuestion;

    @NonNull
    public final TextView textYes;

    /**
     * rootView and QCPanel receive the same object from bind, so a change made through either
     * field shows in the other.
     */
    private ActivityQuickcallBinding(@NonNull RelativeLayout rootView,
                                     @NonNull RelativeLayout QCPanel, @NonNull ImageView qcImage,
                                     @NonNull TextView qcName, @NonNull TextView qcNumber,
                                     @NonNull ImageView qcallBtn, @NonNull Button qcallHang,
                                     @NonNull TextView textQuestion, @NonNull TextView textYes) {
        this.rootView = rootView;
        this.QCPanel = QCPanel;
        this.qcImage = qcImage;
        this.qcName = qcName;
        this.qcNumber = qcNumber;
        this.qcallBtn = qcallBtn;
        this.qcallHang = qcallHang;
        this.textQuestion = textQuestion;
        this.textYes = textYes;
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
    public static ActivityQuickcallBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id still set.
        int id;
        missingId: {
            // Taken from the root by cast instead of by lookup, so it needs no null check. A root
            // that is not a RelativeLayout fails here with ClassCastException before any child is
            // searched.
            final RelativeLayout QCPanel = (RelativeLayout) rootView;

            // The ids use underscores (qc_image, qcall_btn) while the fields use camel case; an
            // error message shows the id form.
            id = R.id.qc_image;
            final ImageView qcImage = ViewBindings.findChildViewById(rootView, id);
            if (qcImage == null) {
                break missingId;
            }

            id = R.id.qc_name;
            final TextView qcName = ViewBindings.findChildViewById(rootView, id);
            if (qcName == null) {
                break missingId;
            }

            id = R.id.qc_number;
            final TextView qcNumber = ViewBindings.findChildViewById(rootView, id);
            if (qcNumber == null) {
                break missingId;
            }

            // qcallBtn is looked up as an ImageView and qcallHang as a Button; a view of another
            // type under either id fails with ClassCastException at the assignment.
            id = R.id.qcall_btn;
            final ImageView qcallBtn = ViewBindings.findChildViewById(rootView, id);
            if (qcallBtn == null) {
                break missingId;
            }

            id = R.id.qcall_hang;
            final Button qcallHang = ViewBindings.findChildViewById(rootView, id);
            if (qcallHang == null) {
                break missingId;
            }

            id = R.id.textQuestion;
            final TextView textQuestion = ViewBindings.findChildViewById(rootView, id);
            if (textQuestion == null) {
                break missingId;
            }

            id = R.id.textYes;
            final TextView textYes = ViewBindings.findChildViewById(rootView, id);
            if (textYes == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded; the root is passed twice, once as
            // rootView and once as QCPanel.
            return new ActivityQuickcallBinding((RelativeLayout) rootView, QCPanel, qcImage, qcName,
                    qcNumber, qcallBtn, qcallHang, textQuestion, textYes);
        }
        // id still holds the failed lookup, so the message ends in the name of that id, for
        // example id/qc_name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityQuickcallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityQuickcallBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // false returns the layout root itself; parent must be non-null when attachToParent is
        // true.
        final View root = inflater.inflate(R.layout.activity_quickcall, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
