/*
 * A reusable Remote Config settings block that lets fetches reach the server at most once per
 * hour, which is 3600 seconds.
 */
package app.ui.helper

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.util.concurrent.TimeUnit

object OneHourFetchConfig : (FirebaseRemoteConfigSettings.Builder) -> Unit {
    override fun invoke(builder: FirebaseRemoteConfigSettings.Builder) {
        builder.setMinimumFetchIntervalInSeconds(TimeUnit.HOURS.toSeconds(1))
    }

}
