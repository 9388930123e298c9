package app.util

/**
 * Base URL of the main REST API. ApiClientFactory reads it once, when it first builds the
 * service; RemoteConfigListener replaces it with the remote prefix_url. Image paths from the
 * server are appended to it.
 */
object ApiConfig {
    var baseUrl = "http://203.0.113.10:8904/"
}
