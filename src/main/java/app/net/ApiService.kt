/*
 * Declares the backend's REST endpoints for Retrofit, which generates the implementation in
 * ApiClientFactory. Each call returns an RxJava2 Observable that performs the request when
 * subscribed and emits the parsed body. The OTP, QR-login and token-refresh calls send only a JSON
 * body. The other calls take the token through the authorization header and an APPKEY query
 * parameter, both passed in by the caller on every call. Bodies go through the factory's Gson, so
 * Kotlin fields map to snake_case keys.
 */
package app.net

import app.common.model.OtpResponse
import app.common.model.TripSchedule
import app.common.model.LogoutResponse
import app.data.model.common.ApiResponse as MarkSeenResponse
import app.common.model.TripScheduleDetail

import app.data.model.User
import app.data.model.request.DeviceIdRequest
import app.data.model.request.DeviceRegisterRequest
import app.data.model.request.OtpRequest
import app.data.model.request.ParentIdRequest
import app.data.model.request.PersonIdRequest
import app.data.model.request.QrCodeRequest
import app.model.ClassAttendancePage
import app.model.ClassInfo
import app.model.PagedResponse
import app.model.QrCheckInRequest
import app.model.TeacherIdRequest
import app.model.TeacherInfo
import app.model.ApiResult
import app.model.NotificationItem
import app.model.request.TokenRequest
import app.data.model.response.ApiResponse
import app.data.model.response.ApiResponseObject
import app.data.model.response.CamStatus
import app.data.model.response.DeviceTokenInfo
import app.data.model.response.NameLogo
import app.data.model.response.NotificationDetail
import app.data.model.response.PagedNotifications
import app.data.model.response.PagedSchedule
import app.data.model.response.ParentNotificationRequest
import app.data.model.response.QrScanResult

import com.alnomex.vn.all.model.TokenResponse
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import com.alnomex.vn.parent.data.model.mergeapi.ParentResponse
import com.alnomex.vn.parent.data.model.mergeapi.Student

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

import okhttp3.MultipartBody
import okhttp3.RequestBody

interface ApiService {
    /**
     * Sends no header and no APPKEY; requestOtp and verifyOtp send the same OtpRequest body type.
     */
    @POST("/api/v1/auth/requestOTP")
    fun requestOtp(@Body request: OtpRequest): Observable<OtpResponse>

    @POST("/api/v1/auth/authenticationOTP")
    fun verifyOtp(@Body request: OtpRequest): Observable<ApiResponse<ArrayList<LoginResponse>>>

    /**
     * Returns the same list-of-LoginResponse envelope as verifyOtp.
     */
    @POST("/api/v1/auth/loginWithQR")
    fun loginWithQr(@Body request: QrCodeRequest): Observable<ApiResponse<ArrayList<LoginResponse>>>

    /**
     * {id} is replaced by studentId as an encoded path segment and APPKEY is appended as a query,
     * e.g. id 42 and key k give /api/v1/student/42/profile?APPKEY=k.
     */
    @GET("/api/v1/student/{id}/profile")
    fun getStudentProfile(
        @Header("authorization") authorization: String,
        @Path("id") studentId: String,
        @Query("APPKEY") appKey: String
    ): Observable<ApiResponse<Student>>

    @GET("/api/v1/student/{studentId}/parentList")
    fun getStudentParents(
        @Header("authorization") authorization: String,
        @Path("studentId") studentId: String,
        @Query("APPKEY") appKey: String
    ): Observable<ApiResponse<Student>>

    /**
     * Sent as multipart/form-data. The image part carries its own name and filename and is left
     * out when null, while data is a part named data whose content type comes from its
     * RequestBody.
     */
    @Multipart
    @PUT("/api/v1/teacher/{teacherId}")
    fun updateTeacher(
        @Header("authorization") authorization: String,
        @Path("teacherId") teacherId: String,
        @Query("APPKEY") appKey: String,
        @Part image: MultipartBody.Part?,
        @Part("data") data: RequestBody
    ): Observable<ApiResponseObject>

    /**
     * Same multipart layout as updateTeacher, addressed by parent id.
     */
    @Multipart
    @PUT("/api/v1/parent/{parentId}")
    fun updateParent(
        @Header("authorization") authorization: String,
        @Path("parentId") parentId: String,
        @Query("APPKEY") appKey: String,
        @Part image: MultipartBody.Part?,
        @Part("data") data: RequestBody
    ): Observable<ApiResponseObject>

    /**
     * The parent id travels as the parent_id query rather than in the path, and the body is parsed
     * as a User.
     */
    @GET("/api/v1/user/trainStatus")
    fun getTrainStatus(
        @Header("authorization") authorization: String,
        @Query("APPKEY") appKey: String,
        @Query("parent_id") parentId: String
    ): Observable<ApiResponse<User>>

    @GET("/api/v1/mobile/app_logo")
    fun getAppLogo(
        @Header("authorization") authorization: String,
        @Query("APPKEY") appKey: String
    ): Observable<ApiResponse<NameLogo>>

    @POST("/api/v1/auth/logoutMobile")
    fun logout(
        @Header("authorization") authorization: String,
        @Body request: DeviceIdRequest,
        @Query("APPKEY") appKey: String
    ): Observable<LogoutResponse>

    @GET("/api/v1/schedule/{id}/detailTripScheduleStudent")
    fun getTripScheduleDetail(
        @Header("authorization") authorization: String,
        @Path("id") tripId: String,
        @Query("APPKEY") appKey: String
    ): Observable<ApiResponse<TripScheduleDetail>>

    @GET("/api/v1/schedule/listTripScheduleStudent")
    fun getTripScheduleList(
        @Header("authorization") authorization: String,
        @Query("from") fromDate: String,
        @Query("to") toDate: String,
        @Query("APPKEY") appKey: String,
        @Query("student_id") studentId: String
    ): Observable<ApiResponse<ArrayList<TripSchedule>>>

    @GET("/api/v1/parent/{id}/profile")
    fun getParentProfile(
        @Header("authorization") authorization: String,
        @Path("id") parentId: String,
        @Query("APPKEY") appKey: String
    ): Observable<ApiResponse<ParentResponse>>

    /**
     * With no leading slash, the path resolves against the base URL's path rather than the host
     * root. For a base path of /x/ this becomes /x/api/v1/notification/parentList, while the
     * slashed endpoints drop /x/. A null from or to is omitted from the query string.
     */
    @GET("api/v1/notification/parentList")
    fun getParentNotificationList(
        @Header("authorization") authorization: String,
        @Query("APPKEY") appKey: String,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("parent_id") parentId: String,
        @Query("student_id") studentId: String,
        @Query("from") fromDate: String?,
        @Query("to") toDate: String?
    ): Observable<ApiResponse<PagedNotifications>>

    /**
     * Same parameters and path resolution as the list call, but the body is parsed as
     * PagedSchedule.
     */
    @GET("api/v1/notification/parentHistory")
    fun getParentNotificationHistory(
        @Header("authorization") authorization: String,
        @Query("APPKEY") appKey: String,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("parent_id") parentId: String,
        @Query("student_id") studentId: String,
        @Query("from") fromDate: String?,
        @Query("to") toDate: String?
    ): Observable<ApiResponse<PagedSchedule>>

    /**
     * Uses the NotificationItem from app.data.model.response, unlike the teacher detail below,
     * which uses the imported app.model type.
     */
    @GET("/api/v1/notification/{notification_id}/parentDetail")
    fun getParentNotificationDetail(
        @Header("authorization") authorization: String,
        @Path("notification_id") notificationId: String,
        @Query("APPKEY") appKey: String,
        @Query("parent_id") personId: String
    ): Observable<ApiResponse<app.data.model.response.NotificationItem>>

    @GET("/api/v1/notification/{idNotification}/teacherDetail")
    fun getTeacherNotificationDetail(
        @Header("authorization") authorization: String,
        @Path("idNotification") notificationId: String,
        @Query("APPKEY") appKey: String,
        @Query("teacher_id") personId: String
    ): Observable<ApiResponse<NotificationItem>>

    /**
     * Query parameters appear in declaration order, e.g. ?APPKEY=k&size=20&page=1&teacher_id=7.
     */
    @GET("/api/v1/school-class/teacherClass")
    fun getTeacherClasses(
        @Header("authorization") authorization: String,
        @Query("APPKEY") appKey: String,
        @Query("size") size: Int,
        @Query("page") page: Int,
        @Query("teacher_id") teacherId: String
    ): Observable<ApiResponse<PagedResponse<ClassInfo>>>

    /**
     * Every parameter is non-null, so class_id and student_status are always sent as integers, and
     * date is sent as the caller's string, URL-encoded.
     */
    @GET("/api/v1/teacher/{id_teacher}/manageSchoolStudentWithTimekeeping")
    fun getStudentTimekeeping(
        @Header("authorization") authorization: String,
        @Path("id_teacher") teacherId: String,
        @Query("APPKEY") appKey: String,
        @Query("size") size: Int,
        @Query("page") page: Int,
        @Query("date") date: String,
        @Query("class_id") classId: Int,
        @Query("student_status") status: Int
    ): Observable<ApiResponse<ClassAttendancePage>>

    /**
     * Each of class_id, student_id, from and to is dropped from the URL when null; with all four
     * null, only APPKEY, teacher_id, size and page are sent.
     */
    @GET("/api/v1/notification/teacherList")
    fun getTeacherNotificationList(
        @Header("authorization") authorization: String,
        @Query("APPKEY") appKey: String,
        @Query("teacher_id") teacherId: String,
        @Query("size") size: Int,
        @Query("page") page: Int,
        @Query("class_id") classId: String?,
        @Query("student_id") studentId: String?,
        @Query("from") fromDate: String?,
        @Query("to") toDate: String?
    ): Observable<ApiResponse<PagedNotifications>>

    @GET("/api/v1/teacher/{id}")
    fun getTeacherProfile(
        @Header("authorization") authorization: String,
        @Path("id") teacherId: String,
        @Query("APPKEY") appKey: String
    ): Observable<ApiResponse<TeacherInfo>>

    @GET("/api/v1/camera/checkCameraStatus")
    fun checkCameraStatus(
        @Header("authorization") authorization: String,
        @Query("device_id") deviceId: String,
        @Query("APPKEY") appKey: String
    ): Observable<ApiResponse<CamStatus>>

    /**
     * The body is serialized to JSON by Gson, while APPKEY still goes in the query string.
     */
    @POST("/api/v1/parent/{id}/addDevice")
    fun addParentDevice(
        @Header("authorization") authorization: String,
        @Path("id") parentId: String,
        @Body request: DeviceRegisterRequest,
        @Query("APPKEY") appKey: String
    ): Observable<ApiResponse<DeviceTokenInfo>>

    @POST("/api/v1/notification/{notification_id}/parentMarkAsSeen")
    fun markParentNotificationSeen(
        @Header("authorization") authorization: String,
        @Path("notification_id") notificationId: String,
        @Query("APPKEY") appKey: String,
        @Body request: ParentIdRequest
    ): Observable<MarkSeenResponse>

    /**
     * The parent mark-all call sends PersonIdRequest, while the single parent call sends
     * ParentIdRequest; both teacher calls use TeacherIdRequest.
     */
    @POST("/api/v1/notification/parentMarkAllSeen")
    fun markAllParentNotificationsSeen(
        @Header("authorization") authorization: String,
        @Body request: PersonIdRequest,
        @Query("APPKEY") appKey: String
    ): Observable<MarkSeenResponse>

    @POST("/api/v1/notification/{notification_id}/teacherMarkAsSeen")
    fun markTeacherNotificationSeen(
        @Header("authorization") authorization: String,
        @Path("notification_id") notificationId: String,
        @Body request: TeacherIdRequest,
        @Query("APPKEY") appKey: String
    ): Observable<MarkSeenResponse>

    @POST("/api/v1/notification/teacherMarkAllSeen")
    fun markAllTeacherNotificationsSeen(
        @Header("authorization") authorization: String,
        @Body request: TeacherIdRequest,
        @Query("APPKEY") appKey: String
    ): Observable<MarkSeenResponse>

    /**
     * Confirms with a JSON body, unlike the teacher confirmation, which is multipart.
     */
    @POST("/api/v1/notification/parentConfirm")
    fun confirmParentNotification(
        @Header("authorization") authorization: String,
        @Query("APPKEY") appKey: String,
        @Body request: ParentNotificationRequest
    ): Observable<ApiResult>

    /**
     * Each RequestBody becomes a form part under the given name; a null note is left out of the
     * request.
     */
    @Multipart
    @POST("/api/v1/notification/{notification_id}/teacherConfirmNotify")
    fun confirmTeacherNotification(
        @Header("authorization") authorization: String,
        @Path("notification_id") notificationId: String,
        @Part("content_confirmed") content: RequestBody,
        @Part("teacher_id") teacherId: RequestBody,
        @Part("note") note: RequestBody?,
        @Query("APPKEY") appKey: String
    ): Observable<ApiResult>

    /**
     * Same endpoint and parts as confirmTeacherNotification plus an optional attachment part; with
     * a null attachment, both calls send the same fields.
     */
    @Multipart
    @POST("/api/v1/notification/{notification_id}/teacherConfirmNotify")
    fun confirmTeacherNotificationWithAttachment(
        @Header("authorization") authorization: String,
        @Path("notification_id") notificationId: String,
        @Part("content_confirmed") content: RequestBody,
        @Part("teacher_id") teacherId: RequestBody,
        @Part("note") note: RequestBody?,
        @Query("APPKEY") appKey: String,
        @Part attachment: MultipartBody.Part?
    ): Observable<ApiResult>

    @POST("/api/v1/mobile/scanQR")
    fun scanQr(
        @Header("authorization") authorization: String,
        @Query("APPKEY") appKey: String,
        @Body request: QrCheckInRequest
    ): Observable<ApiResponse<QrScanResult>>

    /**
     * Sends no authorization header or APPKEY, only the TokenRequest body, and its path has no
     * /api/v1 prefix.
     */
    @POST("/auth/token-refresh")
    fun refreshToken(@Body request: TokenRequest): Observable<ApiResponse<TokenResponse>>
}
