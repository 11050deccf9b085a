/*
 * A dialog fragment that shows an optional title, a message and up to two buttons, all taken from
 * its arguments bundle. onCreate copies the bundle into fields before any views exist, and
 * onCreateView then inflates the layout and applies those fields. Either button dismisses the
 * dialog and then notifies the base class callback as confirm or cancel. Cancelling by other
 * means, such as back, also reports cancel through onCancel.
 */
package com.talnero.paysdk.base.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnero.paysdk.AppResources;

public class MessageDialog extends BaseDialogFragment {

    private TextView titleView;
    private TextView contentView;
    private TextView confirmButton;
    private TextView cancelButton;

    private String message;
    private String title;
    private String firstButtonText;
    private String secondButtonText;
    /**
     * Taken from the "gravity" argument. When the key is absent, getInt gives 0, which
     * applyGravity treats as left alignment.
     */
    private int gravity;

    public int getLayoutId() {
        return AppResources.Layouts.sp_layout_common_dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        View contentView = inflater.inflate(getLayoutId(), parent, false);
        titleView = (TextView) contentView.findViewById(AppResources.Ids.title_text);
        // The local contentView is the inflated root view, while this.contentView is the message
        // text view that applyGravity uses.
        this.contentView = (TextView) contentView.findViewById(AppResources.Ids.content);
        confirmButton = (TextView) contentView.findViewById(AppResources.Ids.quit_ok);
        cancelButton = (TextView) contentView.findViewById(AppResources.Ids.quit_cancel);
        cancelButton.setTextColor(getResources().getColor(AppResources.Colors.sp_color_ff757575));
        // An empty or missing title removes the title view from the layout instead of leaving a
        // blank line.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        this.contentView.setText(message);
        setTextOrHide(confirmButton, firstButtonText);
        setTextOrHide(cancelButton, secondButtonText);
        applyGravity();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a callback that opens
                // another dialog is not stacked on this one.
                dismiss();
                notifyConfirm();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                notifyCancel();
            }
        });
        return contentView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, every text field stays null, so the dialog shows only an empty
        // message with no title and no buttons.
        if (bundle == null) {
            return;
        }
        message = bundle.getString("msg");
        title = bundle.getString("title");
        firstButtonText = bundle.getString("btn1");
        secondButtonText = bundle.getString("btn2");
        gravity = bundle.getInt("gravity");
        // On first creation the views do not exist yet, so this returns early and the call in
        // onCreateView applies the alignment.
        applyGravity();
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }

    private void setTextOrHide(TextView button, String text) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(text);
        }
    }

    // Views may not exist yet when called from onCreate.
    private void applyGravity() {
        if (contentView == null) {
            return;
        }
        // Values 0 to 4 map to an alignment. Any other value leaves the text view's gravity as the
        // layout sets it.
        switch (gravity) {
            case 0x0:   //left
                contentView.setGravity(Gravity.LEFT);
                break;
            case 0x1:   //middle
                contentView.setGravity(Gravity.CENTER);
                break;
            case 0x2:   //center
                contentView.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case 0x3:   //center vertical
                contentView.setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 0x4:   //right
                contentView.setGravity(Gravity.RIGHT);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Button clicks go through dismiss, which is a separate path from cancel, so a click
        // reports its callback only once.
        notifyCancel();
    }
}
