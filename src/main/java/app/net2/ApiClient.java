package app.net2;

import android.content.Context;

import app.data.model.School;
import app.data.model.Staff;
import app.data.model.UserPage;
import app.data.model.response.ApiResponse;
import app.prefs.Prefs;
import app.prefs.ServerConfig;

import com.alnomex.vn.rtspserversdk.entities.DataLogin;
import com.alnomex.vn.rtspserversdk.service.RequestAPI;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * REST client of the face-data collector screens. Every call sends the login token as the raw
 * "authorization" header; answers come in the {code, message, data} envelope (ApiResponse),
 * except getStaffs, which answers a bare list.
 */
public class ApiClient {
    /**
     * The server the services are built for; saveBaseUrl replaces it. Read on each create call.
     */
    public static String baseUrl = ServerConfig.serverUrl;

    /**
     * Sets the server for the services created from now on and keeps it in the preferences.
     */
    public static void saveBaseUrl(Context context, String url) {
        baseUrl = url;
        Prefs.putPref(context, RequestAPI.BASE_URL_KEY, url);
    }

    /**
     * The saved server, or "" when none was saved.
     */
    public static String loadBaseUrl(Context context) {
        return (String) Prefs.getPref(context, RequestAPI.BASE_URL_KEY, "");
    }

    public static AuthService createAuthService() {
        return buildRetrofit().create(AuthService.class);
    }

    public static TeacherService createTeacherService() {
        return buildRetrofit().create(TeacherService.class);
    }

    private static Retrofit buildRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public interface AuthService {
        /**
         * The person types to collect for (data.user_type); id 2 (staff) has no class.
         */
        @GET("/api/v1/mobile/listUserType")
        Call<ApiResponse<DataLogin>> getPeople(@Header("authorization") String token,
                                               @Query("teacher_id") String teacherId,
                                               @Query("APPKEY") String appKey);

        /**
         * The teacher's classes, grouped (each School holds its schoolClasses).
         */
        @GET("/api/v1/school-class/teacherSchoolClass")
        Call<ApiResponse<List<School>>> getClasses(@Header("authorization") String token,
                                                   @Query("teacher_id") String teacherId,
                                                   @Query("APPKEY") String appKey,
                                                   @Query("size") int size,
                                                   @Query("page") int page);

        @POST("/api/v1/auth/logoutMobile")
        Call<ApiResponse<Object>> logout(@Header("authorization") String token);
    }

    public interface TeacherService {
        @GET("/api/v1/staff/listStaff")
        Call<List<Staff>> getStaffs(@Header("authorization") String token,
                                    @Query("APPKEY") String appKey,
                                    @Query("device_id") String deviceId,
                                    @Query("size") int size,
                                    @Query("page") int page);

        /**
         * One page of the people of a type (and class) with their training state; key filters by
         * name or id, "" for all.
         */
        @GET("/api/v1/user/listTrainStatus")
        Call<ApiResponse<UserPage>> getUserTrainStatus(@Header("authorization") String token,
                                                       @Query("teacher_id") String teacherId,
                                                       @Query("APPKEY") String appKey,
                                                       @Query("user_type") int personId,
                                                       @Query("class_id") int classId,
                                                       @Query("key") String key,
                                                       @Query("size") int size,
                                                       @Query("page") int page);

        /**
         * Uploads the recorded face data of one person (uid) from this device.
         */
        @Multipart
        @POST("/api/v1/user/uploadImage")
        Call<ApiResponse<Object>> uploadImage(@Header("authorization") String token,
                                              @Part("uid") RequestBody uid,
                                              @Query("APPKEY") String appKey,
                                              @Part("device_id") RequestBody deviceId,
                                              @Part MultipartBody.Part file);
    }
}
