package app.teacher.viewmodel

import app.auth.callback.MainViewModel
import app.data.model.response.ApiResponse
import app.data.model.response.CamStatus
import app.model.TeacherProfile2
import app.net.ApiClientFactory
import f.o.p
import i.a.k.a.AndroidSchedulers
import i.a.o.a_2
import retrofit2.HttpException
import java.util.concurrent.TimeoutException

class TeacherViewModel : MainViewModel() {
    var teacherProfile: p<TeacherProfile2>? = null
    var teacherDetail: p<CamStatus>? = null

    /**
     * errorMessage and both holders are created here, before any load can run.
     */
    init {
        errorMessage = p()
        teacherProfile = p()
        teacherDetail = p()
    }

    fun loadTeacherProfile(token: String,
                           appKey: String,
                           idTeacher: String) {
        // When disposables is null, no request is started.
        if (disposables == null) return
        val apiService = ApiClientFactory.getApiService()
        val single = apiService?.getTeacherProfile(token, idTeacher, appKey)
        // Only a timeout yields a user-facing message below. Other non-HTTP errors produce
        // nothing.
        val observer = single?.f(i.a.p.a_2.a_6)?.b(AndroidSchedulers.mainThread())
                ?.d(object : a_2<ApiResponse<TeacherProfile2>>() {
                    public override fun `d`(item: ApiResponse<TeacherProfile2>) {
                        if (item.code == 200) {
                            teacherProfile?.i(item.data)
                        } else {
                            errorMessage?.i(item.message)
                        }
                    }

                    public override fun c(e: Throwable) {
                        if (e is HttpException) {
                            if (e.code() == 401 || e.code() == 403)
                                authErrorCode?.i(e.code())
                        } else if (e is TimeoutException) {
                            errorMessage?.i("Hết thời gian chờ. Vui lòng thử lại sau")
                        }
                    }

                    override fun a() {}
                })
        // The subscription joins disposables so that it is released together with them.
        disposables?.c(observer!!)
    }
}
