/*
 * Reports a tap on a notification row with the position and record captured at bind time; when no
 * listener is set, the tap is ignored.
 */
package app.ui.adapter

import android.view.View
import app.data.model.response.NotificationDetail

class NotificationItemClickListener(private val holder: NotificationAdapter.NotificationViewHolder, private val position: Int, private val notificationRef: NotificationDetail) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.listener?.onNotificationSelected(position, notificationRef);
    }
}
