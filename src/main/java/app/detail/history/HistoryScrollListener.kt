/*
 * Requests the next history page when the list stops scrolling at its bottom. It reads and updates
 * HistoryFragment's paging fields directly: with pages left it sets loadingMore and increments
 * pageIndex before calling loadStudentList, so the response is appended; with none left it clears
 * loadingMore.
 */
package app.detail.history

import androidx.recyclerview.widget.RecyclerView
import nhg.loyaltycard.R

class HistoryScrollListener(private val fragment: HistoryFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (!fragment.requireView().findViewById<RecyclerView>(R.id.recycleListHistory).canScrollVertically(1)
            && newState == RecyclerView.SCROLL_STATE_IDLE
        ) {
            // E.g. pageIndex 2 with maxPage 3 requests page 3; at 3 of 3 nothing is loaded.
            if (fragment.pageIndex < fragment.maxPage) {
                fragment.loadingMore = true
                fragment.pageIndex++

                if (fragment.viewModel != null) fragment.viewModel?.loadStudentList(
                    fragment.accessToken!!,
                    fragment.parentId,
                    fragment.appKey!!,
                    fragment.pageIndex,
                    fragment.pageSize,
                    fragment.studentId,
                    fragment.fromDate,
                    fragment.toDate
                )
            } else {
                fragment.loadingMore = false
            }
        }
    }
}
