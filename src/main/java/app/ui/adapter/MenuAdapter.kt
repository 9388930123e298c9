/*
 * Shows a list of IdNamePair menu entries in a RecyclerView, inflating one item_menu_dialog row
 * for each. Binding writes the entry's name into the row's text view and attaches a
 * MenuItemClickListener to it. That listener goes back through the holder's adapter to call
 * listener.onMenuSelected with the same entry.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds
import app.model.IdNamePair
import com.alnomex.vn.aicheckin.customview.CustomTextView
import nhg.loyaltycard.R
import java.util.ArrayList

class MenuAdapter(
    private val context: Context,
    private val menus: ArrayList<IdNamePair>,
    val listener: MenuClickListener
) :
    RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    override fun getItemCount() = menus.size

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        // The click listener sits on the name text view only, so taps elsewhere in the row are not
        // reported.
        val menu = menus[position]
        (holder.itemView.findViewById(ViewIds.nameMenu) as CustomTextView).text = menu.itemName.toString()
        (holder.itemView.findViewById(ViewIds.nameMenu) as CustomTextView).setOnClickListener(MenuItemClickListener(holder, menu))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_menu_dialog, parent, false)
        return MenuViewHolder(itemView)
    }

    /**
     * Exposes the owning adapter so that listeners built from a holder can reach its listener.
     */
    inner class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter: MenuAdapter
            get() = this@MenuAdapter
    }

    interface MenuClickListener {
        fun onMenuSelected(menuItem: IdNamePair)
    }
}
