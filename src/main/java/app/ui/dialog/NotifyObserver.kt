/*
 * Copies the content of each PagedNotifications update into the owner's notification adapter,
 * replacing what it showed, and then redraws the whole list. The cast throws for any other type,
 * and a null content leaves the list unchanged.
 */
package app.ui.dialog

import androidx.lifecycle.Observer
import app.data.model.response.NotificationDetail
import app.data.model.response.PagedNotifications

class NotifyObserver<T>(val owner: StudentDetailFragment) : Observer<T> {
    override fun onChanged(it: T) {
        val pagedNotifications = it as PagedNotifications
        val notifications = ArrayList<NotificationDetail>()
        pagedNotifications.content?.let {
            notifications.clear()
            notifications.addAll(it)
            with(owner) {
                notifyAdapter?.let { it ->
                    it.notifications.clear()
                    it.notifications.addAll(ArrayList(notifications))
                    it.notifyDataSetChanged()
                }
            }
        }
    }
}
