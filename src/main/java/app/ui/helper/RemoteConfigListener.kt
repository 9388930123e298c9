package app.ui.helper

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.prefs.ServerConfig
import app.util.ApiConfig
import app.util2.Constants

class RemoteConfigListener<TResult>(private val remoteConfig: FirebaseRemoteConfig, private val activated: Boolean = false) :
    OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        if (task.isSuccessful) {
            // Activation completes asynchronously, so the prefix is read once it has: the fetch
            // hands over to a second listener on the activation
            if (!activated) {
                remoteConfig.activate().addOnCompleteListener(RemoteConfigListener<Boolean>(remoteConfig, true))
                return
            }
            val prefixUrl = remoteConfig.getValue("prefix_url").asString()
            if (prefixUrl.isNotEmpty()) {
                // Switch every server address to the remote prefix
                ApiConfig.baseUrl = "${remoteConfig.getValue("prefix_url").asString()}/"
                ServerConfig.serverUrl = "${remoteConfig.getValue("prefix_url").asString()}/"
                Constants.server = "${remoteConfig.getValue("prefix_url").asString()}/"
                return
            }
        }
        // Fetch or activation failed, or no prefix configured: fall back to the default server
        ApiConfig.baseUrl = "http://203.0.113.10:8904/"
        ServerConfig.serverUrl = "http://203.0.113.10:8904/"
        Constants.server = "http://203.0.113.10:8904/"
    }
}
