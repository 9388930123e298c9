/*
 * Shows a warning in a dialog built from the dialog_warning_2 layout, with caller-labelled confirm
 * and cancel buttons. The dismiss and cancel listeners live in public fields, set by showWarning
 * or the overridden setters, and are called only from the two button click handlers, never through
 * the Dialog's own listener mechanism. Closing the dialog in any other way, for example with the
 * back key, notifies no listener. onTouch hides the soft keyboard when the dialog content is
 * touched.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.alnomex.vn.collector.customview.CustomTextView;

import nhg.loyaltycard.R;

public class WarningDialogAlt extends Dialog implements View.OnTouchListener {
    public Context context;
    public CustomTextView tryAgainButton;
    public CustomTextView cancelButton;
    public CustomTextView messageView;
    public DialogInterface.OnDismissListener dismissListener;
    public DialogInterface.OnCancelListener cancelListener;

    /**
     * Needs an Activity context, because the window flags are read through a cast; any other
     * Context throws ClassCastException.
     */
    public WarningDialogAlt(Context context) {
        super(context, R.style.ThemeDialogFade);
        this.context = context;
        getWindow().setWindowAnimations(R.style.ThemeDialogFade);
        View view = View.inflate(context, R.layout.dialog_warning_2, null);

        Window window = getWindow();
        // Copy the window flags of the owning activity
        int flags = ((Activity) context).getWindow().getAttributes().flags;
        window.setFlags(flags, flags);

        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        // Hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Assign main view
        setContentView(view);
        view.setOnTouchListener(this);
        // Null if dialog_warning_2 has no such id, which is why showWarning checks it but not the
        // buttons.
        messageView = findViewById(R.id.textViewMessage);

        view.setClickable(true);
        view.setFocusableInTouchMode(true);
        tryAgainButton = view.findViewById(R.id.btnTryAgain);
        // After dismissing, calls the stored dismiss listener itself. The field is read through
        // the getter at click time, so a listener assigned later still applies.
        tryAgainButton.setOnClickListener(v -> {
            dismiss();
            if (getDismissListener() != null) {
                getDismissListener().onDismiss(this);
            }
        });

        cancelButton = view.findViewById(R.id.btnCancel);
        // After cancelling, calls the stored cancel listener itself, since cancel() has no
        // registered listener to reach.
        cancelButton.setOnClickListener(v -> {
            cancel();
            if (getCancelListener() != null) {
                getCancelListener().onCancel(this);
            }
        });
    }

    /**
     * Assigns the listener fields directly rather than through the setters, with the same result.
     * Either listener may be null, in which case its button just closes the dialog.
     */
    public static void showWarning(Context context, String title, String subtitle, String buttonTextTry, String buttonTextCancel, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnCancelListener cancelListener) {
        WarningDialogAlt warningDialog = new WarningDialogAlt(context);
        warningDialog.setTitle(title);
        if (warningDialog.messageView != null)
            warningDialog.messageView.setText(subtitle);
        warningDialog.tryAgainButton.setText(buttonTextTry);
        warningDialog.cancelButton.setText(buttonTextCancel);

        warningDialog.dismissListener = dismissListener;
        warningDialog.cancelListener = cancelListener;
        warningDialog.show();
    }

    public DialogInterface.OnCancelListener getCancelListener() {
        return cancelListener;
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch is still handled normally. The keyboard is hidden only if
        // some view in the dialog holds focus.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }
}
