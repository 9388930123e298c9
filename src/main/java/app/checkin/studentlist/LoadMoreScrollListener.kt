/*
 * Requests the next page of trip schedules when the list comes to rest at its bottom, reading and
 * advancing the paging state kept on ClassNotificationFragment.
 */
package app.checkin.studentlist

import androidx.recyclerview.widget.RecyclerView

class LoadMoreScrollListener(private val fragment: ClassNotificationFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // canScrollVertically(1) is false once the list's end is reached; checking only on the
        // idle state gives one check per finished scroll.
        if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
            // E.g. pageIndex 2 and currentPage 2 loads page 3 for the single day in date; the next
            // bottom hit fails the test and clears loadingMore.
            if (fragment.pageIndex <= fragment.currentPage) {
                fragment.loadingMore = true
                fragment.pageIndex += 1
                fragment.viewModel?.loadTripSchedule(
                    fragment.token,
                    fragment.appKey,
                    fragment.pageSize,
                    fragment.pageIndex,
                    fragment.teacherId,
                    fragment.classId.toString(),
                    null,
                    fragment.date,
                    fragment.date
                )
            } else {
                fragment.loadingMore = false
            }
        }
    }
}
