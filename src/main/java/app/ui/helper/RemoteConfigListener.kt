package app.ui.helper

import a.f.a.b.e.l.k.a_2
import a.f.a.b.n.c
import a.f.a.b.n.g_2
import a.f.b.z.b
import a.f.b.z.e_2
import a.f.b.z.k.f_2
import app.prefs.ServerConfig
import app.util.ApiConfig
import app.util2.Constants

class RemoteConfigListener<TResult>(private val remoteConfig: e_2) :
    c<Void> {
    override fun a(task: g_2<Void>) {
        if (task.l()) {
            val prefixUrl = remoteConfig.a("prefix_url").a()
            if (prefixUrl.isNotEmpty()) {
                // Activate the fetched values, then switch every server address to the remote prefix
                val activated: g_2<f_2> = remoteConfig.c.b()
                val fetched: g_2<f_2> = remoteConfig.d.b()
                a_2.f0(activated, fetched)
                    .g(
                        remoteConfig.b,
                        b(remoteConfig, activated, fetched)
                    )
                ApiConfig.BASEURL = "${remoteConfig.a("prefix_url").a()}/"
                ServerConfig.SERVERURL = "${remoteConfig.a("prefix_url").a()}/"
                Constants.server = "${remoteConfig.a("prefix_url").a()}/"
                return
            }
        }
        // Fetch failed or no prefix configured: fall back to the default server
        ApiConfig.BASEURL = "http://203.0.113.10:8904/"
        ServerConfig.SERVERURL = "http://203.0.113.10:8904/"
        Constants.server = "http://203.0.113.10:8904/"
    }
}
