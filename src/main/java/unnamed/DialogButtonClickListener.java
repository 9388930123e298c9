package unnamed;

import a.c.a.l.a_2;

import android.view.View;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final int action;
    public final Object dialog;

    @Override
    public final void onClick(View view) {
        int action = this.action;
        // Both actions call h before dismissing: 1 passes e and f to h.b, 0 calls h.a, and any
        // other value throws NullPointerException.
        if (action != 0) {
            if (action != 1) {
                throw null;
            }
            ((a_2)dialog).h.b(((a_2)dialog).e, ((a_2)dialog).f);
            ((a_2)dialog).dismiss();
        } else {
            ((a_2)dialog).h.a();
            ((a_2)dialog).dismiss();
        }
    }

    public DialogButtonClickListener(int action, Object dialog) {
        this.action = action;
        this.dialog = dialog;
    }
}
