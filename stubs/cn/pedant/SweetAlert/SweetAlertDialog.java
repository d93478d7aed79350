/*
 * Stand-in for the SweetAlert dialog library (cn.pedant.SweetAlert), which no registry serves:
 * a plain Dialog with a title, a text, a progress bar for PROGRESS_TYPE and Cancel/Confirm
 * buttons, built in code. Only the members this app calls.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /** Colours the spinning bar of a PROGRESS_TYPE dialog. */
    public class ProgressHelper {
        public void setBarColor(int color) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(color));
        }
    }

    private final TextView title, content;
    private final ProgressBar progress;
    private final Button cancel, confirm;
    private final ProgressHelper progressHelper = new ProgressHelper();
    private OnSweetClickListener cancelListener, confirmListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        root.setBackgroundColor(Color.WHITE);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        title = new TextView(context);
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        content = new TextView(context);
        content.setTextColor(Color.DKGRAY);
        LinearLayout buttons = new LinearLayout(context);
        cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setVisibility(View.GONE);
        confirm = new Button(context);
        confirm.setText("OK");
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(progress);
        root.addView(title);
        root.addView(content);
        root.addView(buttons);
        setContentView(root);
        changeAlertType(alertType);
    }

    /**
     * In this stub the type changes only the title colour and the progress bar; the library shows
     * an icon for the error, success and warning types.
     */
    public void changeAlertType(int alertType) {
        progress.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        confirm.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        int color = alertType == ERROR_TYPE ? Color.RED : alertType == SUCCESS_TYPE
                ? Color.rgb(0, 150, 0) : alertType == WARNING_TYPE ? Color.rgb(230, 120, 0) : Color.BLACK;
        title.setTextColor(color);
    }

    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }

    public SweetAlertDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        content.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirm.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancel.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    /**
     * Closes at once here, where the library first plays a closing animation; onClick without a
     * listener also dismisses at once.
     */
    public void dismissWithAnimation() {
        dismiss();
    }

    /** Confirm or Cancel: the listener runs when one is set, otherwise the dialog closes. */
    @Override
    public void onClick(View v) {
        OnSweetClickListener listener = v == cancel ? cancelListener : confirmListener;
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }
}
