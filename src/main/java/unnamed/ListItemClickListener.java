/*
 * Handles a click on a student list row by passing the stored item, cast to StudentItem, to the
 * listener of the stored view holder's adapter.
 */
package unnamed;

import app.model.StudentItem;
import app.ui.adapter.StudentAdapter;

import android.view.View;

public final class ListItemClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Held as Object and cast to StudentAdapter.StudentViewHolder only when clicked, so a wrong
     * type fails with ClassCastException then.
     */
    public final Object owner;
    public final Object item;

    @Override
    public final void onClick(View view) {
        // mode 0 and 1 forward the item to different callbacks of the adapter's listener
        if (mode != 0) {
            if (mode != 1) {
                throw null;
            } else {
                ((StudentAdapter.StudentViewHolder)this.owner).adapter.listener.onStudentAction((StudentItem)this.item);
            }
        } else {
            ((StudentAdapter.StudentViewHolder)this.owner).adapter.listener.onStudentSelected((StudentItem)this.item);
        }
    }

    /**
     * Nothing is checked here; mode and casts are checked only in onClick.
     */
    public ListItemClickListener(int mode, Object owner, Object item) {
        this.mode = mode;
        this.owner = owner;
        this.item = item;
    }
}
