/*
 * Shows a success message in a dialog built from the dialog_successful layout, with an OK button
 * that dismisses it. Callers set messageView's text and call show. onTouch hides the soft keyboard
 * when the content is touched.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import nhg.loyaltycard.R;

public class SuccessDialog extends Dialog implements View.OnTouchListener {
    public Context context;
    public TextView okButton;
    public TextView messageView;

    /**
     * Requires an Activity context: the cast used to copy window flags throws ClassCastException
     * otherwise.
     */
    public SuccessDialog(Context context) {
        super(context, R.style.ThemDialog);
        this.context = context;
        getWindow().setWindowAnimations(R.style.ThemDialog);
        View view = View.inflate(context, R.layout.dialog_successful, null);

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
        // Null if the layout lacks this id, so callers should check before setting text.
        messageView = findViewById(R.id.textViewMessage);

        view.setClickable(true);
        view.setFocusableInTouchMode(true);
        okButton = view.findViewById(R.id.btnOk);
        // Dismisses only, so a cancel listener is not called from this button.
        okButton.setOnClickListener(v -> dismiss());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        return false;
    }
}
