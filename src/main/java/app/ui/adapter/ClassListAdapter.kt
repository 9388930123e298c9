/*
 * Shows a list of ClassInfo items as rows, each labelled with a localized class prefix and a space
 * followed by the class name, and reports user actions through an optional DataCallback. Rows are
 * inflated in onCreateViewHolder and filled in onBindViewHolder from the mutable classes list.
 * Each holder attaches its click handlers once, when it is created. A tap reports the row's
 * ClassInfo, while a long press reports only its position.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds
import app.model.ClassInfo
import app.text.TextHelper
import app.ui.callback.DataCallback
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import nhg.loyaltycard.R

class ClassListAdapter : RecyclerView.Adapter<ClassListAdapter.ClassViewHolder>() {

    var listener: DataCallback? = null
    /**
     * Item count, binding and both click handlers all read this list directly, so a caller that
     * replaces or edits it must notify the adapter to keep the RecyclerView in step.
     */
    var classes = ArrayList<ClassInfo>()

    override fun getItemCount(): Int {
        return classes.size
    }

    override fun onBindViewHolder(holder: ClassViewHolder, position: Int) {
        val item = classes[position]
        // The prefix builder holds the localized class label plus a trailing space, and the class
        // name is passed to TextHelper.setFontText separately.
        TextHelper.setFontText(
            StringBuilder().append(holder.itemView.context.getString(R.string.class_str)).append(" "),
            item.name,
            holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvItemClassName)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_teacher_manager, parent, false)
        return ClassViewHolder(view)
    }

    /**
     * The class is inner so its handlers can reach the adapter's listener and classes. They read
     * layoutPosition at the moment of the tap, so they follow the row even after it is rebound to
     * another item.
     */
    inner class ClassViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                listener?.onResult(classes[layoutPosition])
            }
            view.setOnLongClickListener {
                listener?.onSelected(layoutPosition)
                // Returning true marks the long press as consumed, so a normal click does not also
                // fire for the same touch.
                true
            }
        }
    }
}
