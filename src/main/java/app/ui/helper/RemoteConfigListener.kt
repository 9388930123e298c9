package app.ui.helper

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.prefs.ServerConfig
import app.util.ApiConfig
import app.util2.Constants

class RemoteConfigListener<TResult>(private val remoteConfig: FirebaseRemoteConfig) :
    OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            val prefixUrl = remoteConfig.getValue("prefix_url").asString()
            if (prefixUrl.isNotEmpty()) {
                // Activate the fetched values, then switch every server address to the remote prefix
                remoteConfig.activate()
                ApiConfig.baseUrl = "${remoteConfig.getValue("prefix_url").asString()}/"
                ServerConfig.serverUrl = "${remoteConfig.getValue("prefix_url").asString()}/"
                Constants.server = "${remoteConfig.getValue("prefix_url").asString()}/"
                return
            }
        }
        // Fetch failed or no prefix configured: fall back to the default server
        ApiConfig.baseUrl = "http://203.0.113.10:8904/"
        ServerConfig.serverUrl = "http://203.0.113.10:8904/"
        Constants.server = "http://203.0.113.10:8904/"
    }
}
