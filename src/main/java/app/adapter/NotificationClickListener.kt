/*
 * Sends a notification row tap to its adapter's listener with the position fixed at bind time.
 */
package app.adapter

import android.view.View

class NotificationClickListener(private val holder: NotificationAdapter.NotificationViewHolder, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.itemClickListener.onItemClick(position)
    }
}
