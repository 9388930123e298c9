/*
 * Shows a modal retry dialog with a try-again button that dismisses it and a quit button that
 * cancels it. It copies its window flags from the host Activity, ignores the back key, and hides
 * the soft keyboard when its content is touched.
 */
package app.ui.dialog3;

import app.ui.LayoutIds;
import app.ui.StyleIds;
import app.ui.ToastViewIds;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.alnomex.vn.aicheckin.customview.CustomTextView;

public class RetrySocketDialog extends Dialog implements View.OnTouchListener {

    public Context context;
    public CustomTextView btnTryAgain;

    public CustomTextView btn_quit;

    public RetrySocketDialog(Context context) {
        super(context, StyleIds.Dialog_Theme_Retry);
        getWindow().setWindowAnimations(StyleIds.Dialog_Theme_Retry);
        this.context = context;
        final View dialogView = View.inflate(context, LayoutIds.dialog_retry_socket, null);
        Window window = getWindow();
        // The context must be an Activity, otherwise this cast throws ClassCastException; copying
        // its flags makes the dialog window match the host's.
        WindowManager.LayoutParams layoutParams = ((Activity)context).getWindow().getAttributes();
        window.setFlags(layoutParams.flags, layoutParams.flags);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // init layout dialog
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView must follow the feature request above, because window features cannot be
        // requested once content has been added.
        setContentView(dialogView);
        // define text view dialog
        CustomTextView tvTitle = dialogView.findViewById(ToastViewIds.textview_title);
        CustomTextView tvMessage = dialogView.findViewById(ToastViewIds.textview_mesage);
        // control dialog
        dialogView.setOnTouchListener(this);
        dialogView.setClickable(true);
        dialogView.setFocusableInTouchMode(true);
        btnTryAgain = dialogView.findViewById(ToastViewIds.btnTryAgain);
        btnTryAgain.setOnClickListener(v -> dismiss());
        // This is looked up through the dialog rather than dialogView, which works only because
        // setContentView has already run.
        btn_quit = findViewById(ToastViewIds.btn_quit);
        // cancel notifies any cancel listener before dismissing, so callers can tell quit apart
        // from try again.
        btn_quit.setOnClickListener(v -> cancel());
    }

    /**
     * Overriding without calling super keeps the back key from cancelling the dialog.
     */
    @Override
    public void onBackPressed() {
        // Back presses are ignored
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View view = this.getCurrentFocus();
        if (!(view == null)) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!(imm == null)) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Returning false leaves the touch unconsumed, so normal handling of the view continues.
        return false;
    }
}
