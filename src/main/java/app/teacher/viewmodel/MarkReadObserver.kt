package app.teacher.viewmodel

import app.shared.model.StatusResponse
import i.a.o.a_2
import retrofit2.HttpException

class MarkReadObserver(private val viewModel: NotificationViewModel) : a_2<StatusResponse>() {

    /**
     * Code 200 goes to readStatus, while the inline observer in markAsRead uses readResult
     * instead.
     */
    public override fun `d`(item: StatusResponse) {
        if (item.code == 200)
            viewModel.readStatus?.i(item)
        else
            viewModel.errorMessage?.i(item.message)
    }

    public override fun c(e: Throwable) {
        if (e is HttpException) {
            if (e.code() == 401 || e.code() == 403)
                viewModel.authErrorCode?.i(e.code())
        }
    }

    override fun a() {}
}
