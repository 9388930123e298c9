package app.prefs;

public class ServerConfig {
   /**
    * Public and non-final, so any caller can change the server address at runtime.
    */
   public static String serverUrl = "http://203.0.113.10:8904/";
}
