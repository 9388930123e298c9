/*
 * Lists ParentProfile contacts as one-line rows starting with "PH: ". Only rows that have a phone
 * number get a ParentClickListener, so only those rows reach listener.onParentSelected.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds
import com.alnomex.vn.aicheckin.customview.CustomTextView
import com.alnomex.vn.parent.data.model.mergeapi.ParentProfile
import nhg.loyaltycard.R
import java.util.ArrayList

class ParentContactAdapter(
    private val context: Context,
    private val contacts: ArrayList<ParentProfile>,
    val listener: OnParentClickListener
) :
    RecyclerView.Adapter<ParentContactAdapter.ParentViewHolder>() {

    override fun getItemCount() = contacts.size

    override fun onBindViewHolder(holder: ParentViewHolder, position: Int) {
        val contact = contacts[position];

        // With a phone number the text is "PH: " + first + " " + last + " " + number and the row
        // becomes clickable. Without one the number is left out and the row is not clickable.
        if(contact.phoneNumber != null)
        {
            (holder.itemView.findViewById(ViewIds.parentInfo) as CustomTextView).text =
            "PH: " + contact.firstName + " " + contact.lastName + " " + contact.phoneNumber.toString();

            holder.itemView.setOnClickListener(ParentClickListener(holder, contact))
        }
        else
        {
            (holder.itemView.findViewById(ViewIds.parentInfo) as CustomTextView).text =
                "PH: " + contact.firstName + " " + contact.lastName.toString();
            // Clearing the listener is needed because the holder may be recycled from a row that
            // had one; otherwise a tap would report that older contact.
            holder.itemView.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_contact_parent, parent, false)
        return ParentViewHolder(itemView)
    }

    inner class ParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter:ParentContactAdapter
            get() = this@ParentContactAdapter;
    }

    interface OnParentClickListener {
        fun onParentSelected(contact: ParentProfile)
    }
}
