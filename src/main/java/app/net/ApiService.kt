package app.net

import app.common.model.AuthState
import app.common.model.ClassItem
import app.common.model.LogoutEvent
import app.common.model.MarkSeenResponse
import app.common.model.ParentDetail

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
import app.model.TeacherProfile2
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

import i.a.d

import java.util.ArrayList

import o.l0.a_2
import o.l0.e_2
import o.l0.h_2
import o.l0.j_2
import o.l0.m_2
import o.l0.n_2
import o.l0.o_2
import o.l0.q
import o.l0.r

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Every method except requestOtp, verifyOtp, loginWithQr and refreshToken takes both an
 * authorization value and an APPKEY value.
 */
interface ApiService {
    @m_2("/api/v1/auth/requestOTP")
    fun requestOtp(@a_2 request: OtpRequest): d<AuthState>

    @m_2("/api/v1/auth/authenticationOTP")
    fun verifyOtp(@a_2 request: OtpRequest): d<ApiResponse<ArrayList<LoginResponse>>>

    @m_2("/api/v1/auth/loginWithQR")
    fun loginWithQr(@a_2 request: QrCodeRequest): d<ApiResponse<ArrayList<LoginResponse>>>

    @e_2("/api/v1/student/{id}/profile")
    fun getStudentProfile(
        @h_2("authorization") authorization: String,
        @q("id") studentId: String,
        @r("APPKEY") appKey: String
    ): d<ApiResponse<Student>>

    @e_2("/api/v1/student/{studentId}/parentList")
    fun getStudentParents(
        @h_2("authorization") authorization: String,
        @q("studentId") studentId: String,
        @r("APPKEY") appKey: String
    ): d<ApiResponse<Student>>

    /**
     * image may be null so the profile data can be sent alone. The "data" part is always required.
     */
    @j_2
    @n_2("/api/v1/teacher/{teacherId}")
    fun updateTeacher(
        @h_2("authorization") authorization: String,
        @q("teacherId") teacherId: String,
        @r("APPKEY") appKey: String,
        @o_2 image: MultipartBody.Part?,
        @o_2("data") data: RequestBody
    ): d<ApiResponseObject>

    /**
     * image may be null so the profile data can be sent alone. The "data" part is always required.
     */
    @j_2
    @n_2("/api/v1/parent/{parentId}")
    fun updateParent(
        @h_2("authorization") authorization: String,
        @q("parentId") parentId: String,
        @r("APPKEY") appKey: String,
        @o_2 image: MultipartBody.Part?,
        @o_2("data") data: RequestBody
    ): d<ApiResponseObject>

    @e_2("/api/v1/user/trainStatus")
    fun getTrainStatus(
        @h_2("authorization") authorization: String,
        @r("APPKEY") appKey: String,
        @r("parent_id") parentId: String
    ): d<ApiResponse<User>>

    @e_2("/api/v1/mobile/app_logo")
    fun getAppLogo(
        @h_2("authorization") authorization: String,
        @r("APPKEY") appKey: String
    ): d<ApiResponse<NameLogo>>

    @m_2("/api/v1/auth/logoutMobile")
    fun logout(
        @h_2("authorization") authorization: String,
        @a_2 request: DeviceIdRequest,
        @r("APPKEY") appKey: String
    ): d<LogoutEvent>

    @e_2("/api/v1/schedule/{id}/detailTripScheduleStudent")
    fun getTripScheduleDetail(
        @h_2("authorization") authorization: String,
        @q("id") tripId: String,
        @r("APPKEY") appKey: String
    ): d<ApiResponse<ParentDetail>>

    @e_2("/api/v1/schedule/listTripScheduleStudent")
    fun getTripScheduleList(
        @h_2("authorization") authorization: String,
        @r("from") fromDate: String,
        @r("to") toDate: String,
        @r("APPKEY") appKey: String,
        @r("student_id") studentId: String
    ): d<ApiResponse<ArrayList<ClassItem>>>

    @e_2("/api/v1/parent/{id}/profile")
    fun getParentProfile(
        @h_2("authorization") authorization: String,
        @q("id") parentId: String,
        @r("APPKEY") appKey: String
    ): d<ApiResponse<ParentResponse>>

    @e_2("api/v1/notification/parentList")
    fun getParentNotificationList(
        @h_2("authorization") authorization: String,
        @r("APPKEY") appKey: String,
        @r("page") page: Int,
        @r("size") size: Int,
        @r("parent_id") parentId: String,
        @r("student_id") studentId: String,
        @r("from") fromDate: String,
        @r("to") toDate: String
    ): d<ApiResponse<PagedNotifications>>

    @e_2("api/v1/notification/parentHistory")
    fun getParentNotificationHistory(
        @h_2("authorization") authorization: String,
        @r("APPKEY") appKey: String,
        @r("page") page: Int,
        @r("size") size: Int,
        @r("parent_id") parentId: String,
        @r("student_id") studentId: String,
        @r("from") fromDate: String,
        @r("to") toDate: String
    ): d<ApiResponse<PagedSchedule>>

    /**
     * The personId argument is bound to the name "parent_id", not "person_id".
     */
    @e_2("/api/v1/notification/{notification_id}/parentDetail")
    fun getParentNotificationDetail(
        @h_2("authorization") authorization: String,
        @q("notification_id") notificationId: String,
        @r("APPKEY") appKey: String,
        @r("parent_id") personId: String
    ): d<ApiResponse<NotificationDetail>>

    /**
     * The personId argument is bound to the name "teacher_id", not "person_id".
     */
    @e_2("/api/v1/notification/{idNotification}/teacherDetail")
    fun getTeacherNotificationDetail(
        @h_2("authorization") authorization: String,
        @q("idNotification") notificationId: String,
        @r("APPKEY") appKey: String,
        @r("teacher_id") personId: String
    ): d<ApiResponse<NotificationItem>>

    /**
     * size comes before page here, the reverse of the parent notification calls. Positional
     * callers must follow each signature.
     */
    @e_2("/api/v1/school-class/teacherClass")
    fun getTeacherClasses(
        @h_2("authorization") authorization: String,
        @r("APPKEY") appKey: String,
        @r("size") size: Int,
        @r("page") page: Int,
        @r("teacher_id") teacherId: String
    ): d<ApiResponse<PagedResponse<ClassInfo>>>

    /**
     * class_id is an Int here, while getTeacherNotificationList takes class_id as a String.
     */
    @e_2("/api/v1/teacher/{id_teacher}/manageSchoolStudentWithTimekeeping")
    fun getStudentTimekeeping(
        @h_2("authorization") authorization: String,
        @q("id_teacher") teacherId: String,
        @r("APPKEY") appKey: String,
        @r("size") size: Int,
        @r("page") page: Int,
        @r("date") date: String,
        @r("class_id") classId: Int,
        @r("student_status") status: Int
    ): d<ApiResponse<ClassAttendancePage>>

    @e_2("/api/v1/notification/teacherList")
    fun getTeacherNotificationList(
        @h_2("authorization") authorization: String,
        @r("APPKEY") appKey: String,
        @r("teacher_id") teacherId: String,
        @r("size") size: Int,
        @r("page") page: Int,
        @r("class_id") classId: String,
        @r("student_id") studentId: String,
        @r("from") fromDate: String,
        @r("to") toDate: String
    ): d<ApiResponse<PagedNotifications>>

    @e_2("/api/v1/teacher/{id}")
    fun getTeacherProfile(
        @h_2("authorization") authorization: String,
        @q("id") teacherId: String,
        @r("APPKEY") appKey: String
    ): d<ApiResponse<TeacherProfile2>>

    @e_2("/api/v1/camera/checkCameraStatus")
    fun checkCameraStatus(
        @h_2("authorization") authorization: String,
        @r("device_id") deviceId: String,
        @r("APPKEY") appKey: String
    ): d<ApiResponse<CamStatus>>

    @m_2("/api/v1/parent/{id}/addDevice")
    fun addParentDevice(
        @h_2("authorization") authorization: String,
        @q("id") parentId: String,
        @a_2 request: DeviceRegisterRequest,
        @r("APPKEY") appKey: String
    ): d<ApiResponse<DeviceTokenInfo>>

    @m_2("/api/v1/notification/{notification_id}/parentMarkAsSeen")
    fun markParentNotificationSeen(
        @h_2("authorization") authorization: String,
        @q("notification_id") notificationId: String,
        @r("APPKEY") appKey: String,
        @a_2 request: ParentIdRequest
    ): d<MarkSeenResponse>

    @m_2("/api/v1/notification/parentMarkAllSeen")
    fun markAllParentNotificationsSeen(
        @h_2("authorization") authorization: String,
        @a_2 request: PersonIdRequest,
        @r("APPKEY") appKey: String
    ): d<MarkSeenResponse>

    @m_2("/api/v1/notification/{notification_id}/teacherMarkAsSeen")
    fun markTeacherNotificationSeen(
        @h_2("authorization") authorization: String,
        @q("notification_id") notificationId: String,
        @a_2 request: TeacherIdRequest,
        @r("APPKEY") appKey: String
    ): d<MarkSeenResponse>

    @m_2("/api/v1/notification/teacherMarkAllSeen")
    fun markAllTeacherNotificationsSeen(
        @h_2("authorization") authorization: String,
        @a_2 request: TeacherIdRequest,
        @r("APPKEY") appKey: String
    ): d<MarkSeenResponse>

    @m_2("/api/v1/notification/parentConfirm")
    fun confirmParentNotification(
        @h_2("authorization") authorization: String,
        @r("APPKEY") appKey: String,
        @a_2 request: ParentNotificationRequest
    ): d<ApiResult>

    /**
     * Shares its path with confirmTeacherNotificationWithAttachment. note may be null.
     */
    @j_2
    @m_2("/api/v1/notification/{notification_id}/teacherConfirmNotify")
    fun confirmTeacherNotification(
        @h_2("authorization") authorization: String,
        @q("notification_id") notificationId: String,
        @o_2("content_confirmed") content: RequestBody,
        @o_2("teacher_id") teacherId: RequestBody,
        @o_2("note") note: RequestBody?,
        @r("APPKEY") appKey: String
    ): d<ApiResult>

    /**
     * Same path and parts as confirmTeacherNotification, plus an optional attachment as the last
     * argument.
     */
    @j_2
    @m_2("/api/v1/notification/{notification_id}/teacherConfirmNotify")
    fun confirmTeacherNotificationWithAttachment(
        @h_2("authorization") authorization: String,
        @q("notification_id") notificationId: String,
        @o_2("content_confirmed") content: RequestBody,
        @o_2("teacher_id") teacherId: RequestBody,
        @o_2("note") note: RequestBody?,
        @r("APPKEY") appKey: String,
        @o_2 attachment: MultipartBody.Part?
    ): d<ApiResult>

    @m_2("/api/v1/mobile/scanQR")
    fun scanQr(
        @h_2("authorization") authorization: String,
        @r("APPKEY") appKey: String,
        @a_2 request: QrCheckInRequest
    ): d<ApiResponse<QrScanResult>>

    /**
     * The only path here outside the /api/v1 prefix. It takes no authorization argument.
     */
    @m_2("/auth/token-refresh")
    fun refreshToken(@a_2 request: TokenRequest): d<ApiResponse<TokenResponse>>
}
