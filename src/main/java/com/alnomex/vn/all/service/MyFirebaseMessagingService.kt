package com.alnomex.vn.all.service

import app.data.model.response.MessageNotifyEvent
import app.prefs.Prefs
import app.util.AppUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Receives the pushes that arrive while the app is open. The data of a parent's notification
 * (user_type "1") is kept in AppUtils.notificationData and a teacher's ("2") in Prefs.teacherNotificationData, so
 * the detail sheet can read its notification_id. The open lists reload on MessageNotifyEvent, and
 * BaseActivity shows the message in a popup on the String.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        when (data["user_type"]) {
            "1" -> AppUtils.notificationData = JSONObject(data)
            "2" -> Prefs.teacherNotificationData = JSONObject(data)
        }
        EventBus.getDefault().post(MessageNotifyEvent())
        EventBus.getDefault().post(data["message"] ?: "")
    }
}
