/*
 * Shows an error message in a dialog built from the dialog_error layout, with one button that
 * closes it. showError is the one-call path: it builds the dialog, sets the title and message
 * text, attaches the dismiss listener and shows it. The constructor finds the message view that
 * showError fills. onTouch hides the soft keyboard whenever the dialog content is touched.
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
import android.widget.TextView;

import nhg.loyaltycard.R;

public class ErrorDialog extends Dialog implements View.OnTouchListener {
    public Context context;
    public TextView tryAgainButton;
    public TextView messageView;

    /**
     * The context must be an Activity, because its window flags are read through a cast below; any
     * other Context throws ClassCastException.
     */
    public ErrorDialog(Context context) {
        super(context, R.style.ThemDialog);
        this.context = context;
        getWindow().setWindowAnimations(R.style.ThemDialog);
        View view = View.inflate(context, R.layout.dialog_error, null);

        Window window = getWindow();
        // Copy the window flags of the owning activity
        int flags = ((Activity) context).getWindow().getAttributes().flags;
        window.setFlags(flags, flags);

        // Added on top of the copied flags, so the window also gets an outside-touch event when
        // the user touches beyond its bounds.
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        // Hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Assign main view
        setContentView(view);
        view.setOnTouchListener(this);
        // Looked up only after setContentView; it is null if the layout has no such id, which is
        // why showError checks it.
        messageView = findViewById(R.id.textViewMessage);

        view.setClickable(true);
        view.setFocusableInTouchMode(true);
        tryAgainButton = view.findViewById(R.id.btnTryAgain);
        // The button only dismisses; the Dialog itself then calls the listener passed to
        // showError.
        tryAgainButton.setOnClickListener(v -> dismiss());
    }

    public static void showError(Context context, String title, String subtitle, DialogInterface.OnDismissListener dismissListener) {
        ErrorDialog errorDialog = new ErrorDialog(context);
        errorDialog.setTitle(title);
        if (errorDialog.messageView != null)
            errorDialog.messageView.setText(subtitle);
        errorDialog.setOnDismissListener(dismissListener);
        errorDialog.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard only when a view in the dialog has focus, and returns false so the
        // touch still goes through the view's normal click handling.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        return false;
    }
}
