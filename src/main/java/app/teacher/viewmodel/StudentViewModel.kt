package app.teacher.viewmodel

import app.auth.callback.MainViewModel
import app.data.model.response.ApiResponse
import app.model.ClassAttendancePage
import app.net.ApiClientFactory
import com.alnomex.vn.parent.data.model.mergeapi.Student
import f.o.p
import i.a.k.a.AndroidSchedulers
import i.a.o.a_2
import retrofit2.HttpException

class StudentViewModel : MainViewModel() {
    /**
     * student and attendancePage are created at declaration, and loading and errorMessage are
     * created in init.
     */
    var student: p<Student>? = p()
    var attendancePage: p<ClassAttendancePage>? = p()
    var loading: p<Boolean?>? = null

    init {
        errorMessage = p()
        loading = p()
    }

    fun loadStudentAttendance(token: String, appKey: String, page: Int, size: Int,
                              idTeacher: String, idStudent: Int, date: String, frequency: Int) {
        // loading is set before the disposables check runs.
        loading?.i(true)
        if (disposables == null) return
        val apiService = ApiClientFactory.getApiService()
        // The argument order differs from the parameter list: idTeacher comes before appKey, and
        // date comes before idStudent.
        val single = apiService?.getStudentTimekeeping(token, idTeacher, appKey, page, size, date, idStudent, frequency)
        val observer = single?.f(i.a.p.a_2.a_6)?.b(AndroidSchedulers.mainThread())?.d(object : a_2<ApiResponse<ClassAttendancePage>>() {

            public override fun `d`(item: ApiResponse<ClassAttendancePage>) {
                // Both outcomes reset loading first, so it clears after success, a server error
                // code or a failure.
                loading?.i(false)
                if (item.code == 200) {
                    attendancePage?.i(item.data)
                } else {
                    errorMessage?.i(item.message)
                }
            }

            public override fun c(e: Throwable) {
                loading?.i(false)
                if (e is HttpException) {
                    if (e.code() == 401 || e.code() == 403)
                        authErrorCode?.i(e.code())
                }
            }

            override fun a() {}
        })
        // Adding the subscription to disposables ties its lifetime to theirs.
        disposables?.c(observer!!)
    }
}
