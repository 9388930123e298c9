/*
 * Base dialog that inflates a fixed notification layout, copies the host Activity's window flags,
 * and hides the soft keyboard whenever its content is touched. The constructor runs init, which
 * styles the window, sets the animation, installs the content view, binds ButterKnife fields and
 * clears any focused input. The dialog also listens to its own dismissal.
 */
package app.ui.base2;

import app.tracking.DialogTracker;
import app.ui.LayoutIds;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

public abstract class BaseDialog extends Dialog implements View.OnTouchListener, DialogInterface.OnDismissListener {
    public Context context;

    /**
     * themeResId serves both as the dialog theme and, through init, as the window animation
     * resource.
     */
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init(context, LayoutIds.dialog_notify, themeResId);
    }

    /**
     * Returns early, leaving the dialog without content, when layoutId is not positive or
     * inflation throws. context must be an Activity, because its window flags are copied onto this
     * dialog's window.
     */
    protected void init(final Context context, final int layoutId, int animation) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#EBF0F7"));

        getWindow().setWindowAnimations(animation);
        setOnDismissListener(this);
        View root = null;
        if (layoutId > 0) {
            try {
                root = View.inflate(context, layoutId, null);
            } catch (Exception ex) {
                return;
            }
        } else {
            return;
        }
        Window wd = getWindow();
        if (wd != null) {
            int currentFlag = ((Activity) context).getWindow().getAttributes().flags;
            wd.setFlags(currentFlag, currentFlag);
            wd.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        root.setOnTouchListener(this);
        root.setClickable(true);
        root.setFocusableInTouchMode(true);
        ButterKnife.bind(this);
        hideKeyboard();
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            view.clearFocus();
        }
    }

    @Override
    public boolean onTouch(View view, final MotionEvent event) {
        hideKeyboard();
        // Returning false leaves the touch unconsumed, so the view's normal touch and click
        // handling still runs.
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            DialogTracker.getInstance();
            // always raises a NullPointerException, which is ignored below
            throw null;
        } catch (Exception ex) {
        }
    }
}
