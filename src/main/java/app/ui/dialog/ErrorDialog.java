/*
 * Builds a title-less error dialog from the dialog_error layout. The dialog takes on its host
 * activity's window flags, has a message view the caller can fill, and closes when the try-again
 * view is clicked. A touch on the root view hides the soft keyboard if a view inside the dialog
 * has focus.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.alnomex.vn.aicheckin.customview.CustomTextView;

import nhg.loyaltycard.R;

public class ErrorDialog extends Dialog implements View.OnTouchListener {
    public Context context;

    public CustomTextView messageView;
    public CustomTextView tryAgainButton;

    public ErrorDialog(Context context) {
        super(context, R.style.Dialog_Theme);
        Window window = getWindow();
        window.setWindowAnimations(R.style.Dialog_Theme);
        this.context = context;
        View view = View.inflate(context, R.layout.dialog_error, null);
        // The context must be an Activity, or this cast throws. The activity's current window
        // flags are then copied onto the dialog's window.
        int flag = ((Activity) context).getWindow().getAttributes().flags;
        window.setFlags(flag, flag);
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // This must come before setContentView, because Android rejects window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        view.setOnTouchListener(this);

        messageView = findViewById(R.id.textViewMessage);

        // Being clickable makes the root consume the touch gesture even though onTouch returns
        // false.
        view.setClickable(true);
        view.setFocusableInTouchMode(true);
        tryAgainButton = view.findViewById(R.id.btnTryAgain);
        tryAgainButton.setOnClickListener(v -> dismiss());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        View focusView = getCurrentFocus();
        InputMethodManager inputMethodManager;

        if (focusView != null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        }

        // Returning false leaves the event to the view's own handling, so hiding the keyboard
        // never blocks the touch.
        return false;
    }
}
