package app.prefs;

public class ServerConfig {
   /**
    * Public and non-final, so any caller can change the server address at runtime.
    */
   public static String serverUrl = "http://203.0.113.10:8904/";
   /**
    * Hosts of the outside weather API, its icons and the policy page; a run points them at its own
    * server.
    */
   public static String weatherHost = "http://api.openweathermap.org";
   public static String weatherIconHost = "http://openweathermap.org";
   public static String policyHost = "http://portal.example:4904";
}
