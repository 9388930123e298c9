package app.checkin.studentlist

import androidx.recyclerview.widget.RecyclerView

class LoadMoreScrollListener(private val viewModel: ClassNotificationFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Acts only when the list has stopped and cannot scroll further down, so reaching the end
        // triggers a load.
        if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Pages are requested while pageIndex has not passed currentPage; beyond that,
            // loadingMore is cleared.
            if (viewModel.pageIndex <= viewModel.currentPage) {
                viewModel.loadingMore = true
                // Incremented before the call so the request carries the next page; the same date
                // is passed as both range bounds.
                viewModel.pageIndex += 1
                viewModel.viewModel?.loadTripSchedule(
                    viewModel.token,
                    viewModel.appKey,
                    viewModel.pageSize,
                    viewModel.pageIndex,
                    viewModel.teacherId,
                    viewModel.classId.toString(),
                    null,
                    viewModel.date,
                    viewModel.date
                )
            } else {
                viewModel.loadingMore = false
            }
        }
    }
}
