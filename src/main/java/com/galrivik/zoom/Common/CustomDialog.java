/*
 * Full-screen confirmation dialog built from up to four strings that newInstance stores in the
 * argument Bundle and onCreateDialog reads back. onCreateDialog binds the layout's views, hides
 * the title or any button whose text is absent, and wires all clickable views to one shared
 * listener. That listener reports the ok button as onOpen and both the cancel button and the close
 * icon as onClose2 on the optional callback. The setters only store fields; close-icon visibility
 * and back-key blocking are read while the dialog is built, so they must be set before show.
 */
package com.galrivik.zoom.Common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrivik.zoom.R;

import unnamed.ToggleListener;

public class CustomDialog extends DialogFragment {
    /**
     * Optional receiver of button events; each call on it is null-checked, so the dialog works
     * without one.
     */
    private ToggleListener callback;
    private TextView okButton, cancelButton;
    private TextView titleView;
    private TextView errorMessageView;
    private ImageView errorCloseButton;
    /**
     * Passed straight to setVisibility on the close icon; its default 0 equals View.VISIBLE, so
     * the icon shows unless this is changed.
     */
    private int closeVisibility;
    private boolean blockBackKey;
    /**
     * When false, ok and cancel only notify the callback and the dialog stays open until it is
     * dismissed elsewhere.
     */
    private boolean dismissOnClick = true;

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public void setCallback(ToggleListener callback) {

        this.callback = callback;

    }


    private View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View button) {

            switch (button.getId()) {

                case R.id.ok_button:
                    if (callback != null) {
                        callback.onOpen();
                    }
                    if (dismissOnClick) {
                        dismiss();
                    }
                    break;
                case R.id.cancel_button:
                    if (callback != null) {
                        callback.onClose2();
                    }
                    if (dismissOnClick) {
                        dismiss();
                    }
                    break;
                case R.id.error_close:
                    // the close icon always dismisses the dialog
                    if (callback != null) {
                        callback.onClose2();
                    }
                    dismiss();
                    break;


            }
        }
    };

    /**
     * Static instantiation method
     */
    public static CustomDialog newInstance(String title, String message,
                                           String okButtonText, String cancelButtonText) {
        CustomDialog frag = new CustomDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positive", okButtonText);
        args.putString("negative", cancelButtonText);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        String positive = getArguments().getString("positive");
        String negative = getArguments().getString("negative");

        final Dialog commentDialog = new Dialog(getActivity());
        // The no-title feature must be requested before setContentView, because Android rejects
        // feature requests once content is set.
        commentDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        commentDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        commentDialog.setContentView(R.layout.dialog_fragment);
        commentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        commentDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        // Outside touches and the back key cannot cancel the dialog, at both the Dialog and the
        // DialogFragment level, so the buttons and the close icon are the only ways out.
        commentDialog.setCanceledOnTouchOutside(false);
        commentDialog.setCancelable(false);
        setCancelable(false);
        // Must run before the text is applied below, since it fills the view fields used there.
        bindViews(commentDialog);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // A null or empty message leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(message)) {
            errorMessageView.setText(message);
        }

        // Buttons are hidden only for null text, so an empty string still shows an unlabelled
        // button; the title, by contrast, is hidden when empty as well.
        if (positive == null) {
            okButton.setVisibility(View.GONE);
        } else {
            okButton.setText(positive);
        }
        if (negative == null) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(negative);
        }

        errorCloseButton.setOnClickListener(buttonListener);
        okButton.setOnClickListener(buttonListener);
        cancelButton.setOnClickListener(buttonListener);
        if (blockBackKey) {
            // Returning true consumes the back key; every other key returns false and is handled
            // normally.
            commentDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        return commentDialog;
    }


    private void bindViews(Dialog dialog) {
        okButton = (TextView) dialog.findViewById(R.id.ok_button);
        cancelButton = (TextView) dialog.findViewById(R.id.cancel_button);
        titleView = (TextView) dialog.findViewById(R.id.title);
        errorMessageView = (TextView) dialog.findViewById(R.id.error_msg);
        errorCloseButton = (ImageView) dialog.findViewById(R.id.error_close);
        errorCloseButton.setVisibility(closeVisibility);


    }

    public void setCloseVisibility(int visible) {
        closeVisibility = visible;
    }

    public void setBlockBackKey(boolean blockKey) {
        blockBackKey = blockKey;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If the show transaction throws IllegalStateException, the exception is swallowed, so the
        // dialog simply does not appear and the caller gets no error.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }

    }
}
