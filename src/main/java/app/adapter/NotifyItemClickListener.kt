/*
 * Relays a home notification row tap to its adapter's listener, using the position from bind time.
 */
package app.adapter

import android.view.View

class NotifyItemClickListener(private val holder: NotifyHomeAdapter.NotifyViewHolder, private val position: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        holder.adapter.itemClickListener.onItemClick(position)
    }

}
