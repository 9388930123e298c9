/*
 * Renders NamedRef entries as a single-choice list. The row at selectedPosition gets the
 * highlighted background and white text, and every other row gets the bordered grey style. On a
 * tap, MenuNotificationItemClickListener updates selectedPosition, asks the adapter to rebind
 * every row and then reports the entry to listener, so the highlight and the callback stay in
 * step.
 */
package app.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds
import app.model.NamedRef
import com.alnomex.vn.aicheckin.customview.CustomTextView
import nhg.loyaltycard.R
import java.util.ArrayList

class MenuNotificationAdapter(
    private val context: Context,
    private val menuNotifications: ArrayList<NamedRef>,
    val listener: MenuNotificationSelectListener
) :
    RecyclerView.Adapter<MenuNotificationAdapter.MenuNotificationViewHolder>() {

    /**
     * Starts at 0, so the first entry is highlighted before any tap; a value outside the list
     * highlights no row.
     */
    open var selectedPosition = 0;

    interface MenuNotificationSelectListener {
        fun onMenuNotificationSelected(notification: NamedRef)
    }

    override fun getItemCount(): Int {
        return menuNotifications.size
    }

    override fun onBindViewHolder(holder: MenuNotificationViewHolder, position: Int) {
        val menuNotification = menuNotifications[position]
        ( holder.itemView.findViewById(ViewIds.nameMenuNotifyScan) as CustomTextView).text= menuNotification.name;
        // Both branches set the background and the text colour because holders are recycled, and
        // skipping either would leave a previous row's style on the view. The check uses the
        // holder's adapter position, which equals position during a normal bind.
        if(selectedPosition != holder.adapterPosition)
        {
            (holder.itemView.findViewById(ViewIds.nameMenuNotifyScan) as CustomTextView).setBackgroundResource(R.drawable.bg_border_corner_20)
            (holder.itemView.findViewById(ViewIds.nameMenuNotifyScan) as CustomTextView).setTextColor(Color.parseColor("#4E5454"))
        }
        else
        {
            (holder.itemView.findViewById(ViewIds.nameMenuNotifyScan) as CustomTextView).setBackgroundResource(R.drawable.background_menu_dialog)
            (holder.itemView.findViewById(ViewIds.nameMenuNotifyScan) as CustomTextView).setTextColor(Color.WHITE)
        }
        holder.itemView.setOnClickListener(MenuNotificationItemClickListener(holder, menuNotification))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuNotificationViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_menu_notification_scan, parent, false)
        return MenuNotificationViewHolder(itemView)
    }

    inner class MenuNotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter: MenuNotificationAdapter
            get() = this@MenuNotificationAdapter
    }
}
