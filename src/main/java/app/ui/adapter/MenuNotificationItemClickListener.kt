/*
 * Handles a tap on a notification-menu row. It records the row as selected and rebinds the whole
 * list so the old highlight is cleared. Then it passes the bound entry to the adapter's listener.
 */
package app.ui.adapter

import android.view.View
import app.databinding.ViewIds
import app.model.NamedRef
import com.alnomex.vn.aicheckin.customview.CustomTextView
import nhg.loyaltycard.R

class MenuNotificationItemClickListener(
    private val holder: MenuNotificationAdapter.MenuNotificationViewHolder,
    private val notification: NamedRef
) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.adapter.selectedPosition = holder.adapterPosition
        holder.itemView.findViewById<CustomTextView>(ViewIds.nameMenuNotifyScan).setBackgroundResource(R.drawable.background_menu_dialog)
        holder.adapter.notifyDataSetChanged()
        holder.adapter.listener.onMenuNotificationSelected(notification);
    }
}
