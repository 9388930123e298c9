/*
 * Shows a person's details in a dialog built from the dialog_information_career layout: avatar,
 * name, id, a status text and image, and a progress bar with its text. There is no static helper,
 * so callers build the dialog, fill the public view fields and call show themselves. The cancel
 * button cancels rather than dismisses, so a cancel listener set by the caller runs before the
 * dialog closes. onTouch hides the soft keyboard when the content is touched.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import nhg.loyaltycard.R;

public class InformationDialog extends Dialog implements View.OnTouchListener {
    public Context context;
    public ImageView cancelButton;
    public ImageView statusImage;
    public ProgressBar progressBar;
    public TextView txtProgress;
    public TextView txtStatus;
    public TextView txtIdEmployee;
    public TextView txtNameEmployee;
    public ImageView imgAvatar;

    /**
     * The context must be an Activity, because the window flags are read through a cast; any other
     * Context throws ClassCastException.
     */
    public InformationDialog(Context context) {
        super(context, R.style.ThemeDialogFadeCollector);
        getWindow().setWindowAnimations(R.style.ThemeDialogFadeCollector);
        this.context = context;
        View view = View.inflate(context, R.layout.dialog_information_career, null);

        Window window = getWindow();
        // Copy the window flags of the owning activity
        int flags = ((Activity) context).getWindow().getAttributes().flags;
        window.setFlags(flags, flags);

        // Added after the copied flags so the window also reports touches that land outside it.
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        // Hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Assign main view
        setContentView(view);
        view.setOnTouchListener(this);

        view.setClickable(true);
        view.setFocusableInTouchMode(true);
        // These lookups are made on the inflated view, and the public fields are left for the
        // caller to fill before or after show.
        imgAvatar = view.findViewById(R.id.imgAvatar);
        txtNameEmployee = view.findViewById(R.id.txtNameEmployee);
        txtIdEmployee = view.findViewById(R.id.txtIdEmployee);
        TextView txtRoom = view.findViewById(R.id.txtRoom);
        TextView txtPosition = view.findViewById(R.id.txtPosition);
        txtStatus = view.findViewById(R.id.txtStatus);
        txtProgress = view.findViewById(R.id.txtProgress);
        progressBar = view.findViewById(R.id.progress);
        statusImage = view.findViewById(R.id.imgStatus);
        cancelButton = view.findViewById(R.id.btnCancel);
        TextView txtTitle = view.findViewById(R.id.title1);
        // cancel() runs any registered cancel listener and then dismisses, whereas dismiss() alone
        // would skip the cancel listener.
        cancelButton.setOnClickListener(v -> cancel());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch keeps its normal handling. The keyboard is hidden only if
        // some view in the dialog has focus.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        return false;
    }
}
