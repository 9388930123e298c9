/*
 * Builds and immediately shows a toast with a custom layout holding the text, an optional extra
 * image, and a background and icon chosen by an integer type. The returned Toast is already
 * showing, so callers need not call show but can keep it to cancel it. The class itself only holds
 * the static factory and the type constants.
 */
package app.ui.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.DimenIds;
import app.ui.DrawableIds;
import app.ui.LayoutIds;
import app.ui.ToastViewIds;

public class FancyToast extends Toast {

    /**
     * Named codes cover only types 1, 2, 3 and 6. makeFancyToast also handles 4 and 5, which
     * callers must pass as bare numbers.
     */
    public static int TYPE_SUCCESS = 1;
    public static int TYPE_WARNING = 2;
    public static int TYPE_ERROR = 3;
    public static int TYPE_CONFUSING = 6;

    public static Toast makeFancyToast(Context context, CharSequence text, int duration, int type, boolean showImage) {
        View layout;
        Toast toast;
        toast = new Toast(context);
        toast.setDuration(duration);
        LayoutInflater inflater = LayoutInflater.from(context);
        layout = inflater.inflate(LayoutIds.fancytoast_layout, null, false);
        TextView textView = layout.findViewById(ToastViewIds.toast_text);
        LinearLayout typeView = layout.findViewById(ToastViewIds.toast_type);
        ImageView iconView = layout.findViewById(ToastViewIds.toast_icon);
        ImageView imageView4 = layout.findViewById(ToastViewIds.imageView4);
        textView.setText(text);
        if (showImage) {
            imageView4.setVisibility(View.VISIBLE);
        } else {
            imageView4.setVisibility(View.GONE);
        }
        // Any type outside 1 to 6 leaves the background and icon as the layout defines them.
        switch (type) {
            case 1:
                typeView.setBackgroundResource(DrawableIds.success_shape);
                iconView.setImageResource(DrawableIds.ic_check_black_24dp);
                break;
            case 2:
                typeView.setBackgroundResource(DrawableIds.warning_shape);
                iconView.setImageResource(DrawableIds.ic_pan_tool_black_24dp);
                break;
            case 3:
                typeView.setBackgroundResource(DrawableIds.error_shape);
                iconView.setImageResource(DrawableIds.ic_clear_black_24dp);
                break;
            case 4:
                typeView.setBackgroundResource(DrawableIds.info_shape);
                iconView.setImageResource(DrawableIds.ic_info_outline_black_24dp);
                break;
            case 5:
                typeView.setBackgroundResource(DrawableIds.default_shape);
                // Type 5 is the only one that hides the icon instead of setting an image on it.
                iconView.setVisibility(View.GONE);
                break;
            case 6:
                typeView.setBackgroundResource(DrawableIds.confusing_shape);
                iconView.setImageResource(DrawableIds.ic_refresh_black_24dp);
                break;
        }
        toast.setView(layout);
        // getDimension returns the value in pixels, which is truncated to an int here and used as
        // the offset from the bottom edge.
        int height = (int) context.getResources().getDimension(DimenIds.dp20);
        toast.setGravity(Gravity.BOTTOM, 0, height);
        toast.show();
        return toast;
    }

    protected FancyToast() {
        super(null);
    }
}
