package app.teacher.viewmodel

import app.data.model.response.ApiResponse
import app.model.ClassAttendancePage
import i.a.o.a_2
import retrofit2.HttpException

/**
 * On code 200 this fills notifications with a ClassAttendancePage. Other codes send the server
 * message to errorMessage.
 */
class NotificationListObserver(private val viewModel: NotificationViewModel) : a_2<ApiResponse<ClassAttendancePage>>() {

    public override fun `d`(item: ApiResponse<ClassAttendancePage>) {
        if (item.code == 200) {
            viewModel.notifications?.i(item.data)
        } else {
            viewModel.errorMessage?.i(item.message)
        }
    }

    /**
     * Only HTTP 401 and 403 reach authErrorCode.
     */
    public override fun c(e: Throwable) {
        if (e is HttpException) {
            if (e.code() == 401 || e.code() == 403)
                viewModel.authErrorCode?.i(e.code())
        }
    }

    override fun a() {}
}
