package app.teacher.viewmodel

import app.data.model.response.ApiResponse
import app.data.model.response.CamStatus
import i.a.o.a_2
import retrofit2.HttpException

class TeacherProfileObserver(private val viewModel: TeacherViewModel) : a_2<ApiResponse<CamStatus>>() {

    /**
     * Only code 200 counts as success. Any other code forwards the server message to errorMessage.
     */
    public override fun `d`(item: ApiResponse<CamStatus>) {
        if (item.code == 200) {
            viewModel.teacherDetail?.i(item.data)
        } else {
            viewModel.errorMessage?.i(item.message)
        }
    }

    /**
     * Only HTTP 401 and 403 reach authErrorCode. Other errors produce nothing here.
     */
    public override fun c(e: Throwable) {
        if (e is HttpException) {
            if (e.code() == 401 || e.code() == 403)
                viewModel.authErrorCode?.i(e.code())
        }
    }

    override fun a() {}
}
