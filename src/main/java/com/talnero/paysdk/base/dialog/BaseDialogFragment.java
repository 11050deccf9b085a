package com.talnero.paysdk.base.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Base for the SDK's dialogs. The first button confirms and the second cancels; each reports to
 * the Callback and to the ButtonClickListener, whichever is set.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    /** A Callback to implement in place. */
    public interface DialogCallback extends Callback {
    }

    public interface ButtonClickListener {
        void onFirstButtonClick();

        void onSecondButtonClick();
    }

    /**
     * Only one of each is kept: setting again replaces the earlier one, and null clears it.
     */
    private Callback callback;
    private ButtonClickListener buttonListener;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setButtonListener(ButtonClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    protected void notifyConfirm() {
        // Neither listener is required, and the Callback always runs before the
        // ButtonClickListener.
        if (callback != null) {
            callback.onConfirm();
        }
        if (buttonListener != null) {
            buttonListener.onFirstButtonClick();
        }
    }

    protected void notifyCancel() {
        if (callback != null) {
            callback.onCancel();
        }
        if (buttonListener != null) {
            buttonListener.onSecondButtonClick();
        }
    }
}
