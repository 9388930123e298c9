/*
 * Forwards a tap on a menu row to the owning adapter's listener, passing the entry bound with that
 * row.
 */
package app.ui.adapter

import android.view.View
import app.model.IdNamePair

class MenuItemClickListener(
    private val holder: MenuAdapter.MenuViewHolder,
    private val menu: IdNamePair,
) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.adapter.listener.onMenuSelected(menu);
    }
}
