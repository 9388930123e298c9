package app.teacher.viewmodel

import app.data.model.response.ApiResponse
import com.alnomex.vn.parent.data.model.mergeapi.Student
import i.a.o.a_2
import retrofit2.HttpException

class StudentObserver(private val viewModel: StudentViewModel) : a_2<ApiResponse<Student>>() {

    /**
     * Code 200 sets student, and any other code sends the server message to errorMessage.
     */
    public override fun `d`(item: ApiResponse<Student>) {
        if (item.code == 200) {
            viewModel.student?.i(item.data)
        } else {
            viewModel.errorMessage?.i(item.message)
        }
    }

    /**
     * Only HTTP 401 and 403 reach authErrorCode. Other errors produce nothing.
     */
    public override fun c(e: Throwable) {
        if (e is HttpException) {
            if (e.code() == 401 || e.code() == 403)
                viewModel.authErrorCode?.i(e.code())
        }
    }

    override fun a() {}
}
