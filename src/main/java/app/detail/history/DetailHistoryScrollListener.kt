/*
 * Drives paging for DetailHistoryFragment by reading and changing its public fields, such as
 * currentPage, totalPages and isLoadingMore, directly.
 */
package app.detail.history

import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds

// Loads the next page once the list can no longer scroll down and has come to rest.
class DetailHistoryScrollListener(private val fragment: DetailHistoryFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val timeSlotList = fragment.requireView().findViewById<RecyclerView>(ViewIds.recycleListTimeSlot)
        // Waiting for SCROLL_STATE_IDLE makes this check run once when a scroll ends, not on every
        // frame of movement.
        if (!timeSlotList.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
            // For example, with currentPage 1 and totalPages 3, it sets isLoadingMore and requests
            // page 2, which is then appended. At page 3 nothing is requested and the flag is
            // cleared.
            if (fragment.currentPage < fragment.totalPages) {
                fragment.isLoadingMore = true
                fragment.currentPage++
                fragment.viewModel?.loadStudentProfile(
                    fragment.token,
                    fragment.parentId,
                    fragment.appKey,
                    fragment.currentPage,
                    fragment.pageSize,
                    fragment.studentId,
                    fragment.date,
                    fragment.date
                )
            } else {
                fragment.isLoadingMore = false
            }
        }
    }
}
