package app.util2;

public class Constants {
    /**
     * Server the collector's client is saved with (ApiClient.saveBaseUrl) at start.
     * RemoteConfigListener replaces it with the remote prefix_url.
     */
    public static String server = "http://203.0.113.10:8904/";
}
