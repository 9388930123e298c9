/*
 * Shows one day's notifications for the student saved in preferences, fetched page by page through
 * StudentProfileViewModel. bindViews reads the credentials, wires the list and asks for page 1.
 * initData observes the view model and merges each page into the list the adapter holds.
 * Pull-to-refresh, EventBus message events and DetailHistoryScrollListener all send the same
 * request built from the public paging fields, and the listener changes those fields directly. The
 * buttons open the map, a contact sheet or go back, and tapping an item opens a detail sheet.
 */
package app.detail.history

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.NotifyHomeAdapter
import app.adapter.OnItemClickListener
import app.auth.callback.StudentProfileViewModel
import app.confirmation.ui.ContactBottomSheet
import app.confirmation.ui.HomeBottomDialog
import app.data.model.response.NotificationDetail
import app.data.model.response.MessageNotifyEvent
import app.databinding.ViewIds
import app.prefs.Prefs
import app.ui.base.BaseFragment
import app.util.AppUtils
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import com.google.android.material.floatingactionbutton.FloatingActionButton
import nhg.loyaltycard.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DetailHistoryFragment() : BaseFragment(), View.OnClickListener, View.OnKeyListener,
    OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    // The day is kept in the arguments, so a fragment that the system recreates still has it.
    constructor(date: String?) : this() { arguments = android.os.Bundle().apply { putString("date", date) } }
    /**
     * Null when the fragment was made without arguments.
     */
    val date: String? get() = arguments?.getString("date")

    /**
     * The same instance is handed to the adapter, so it is only changed in place and then the
     * adapter is notified.
     */
    private var items: ArrayList<NotificationDetail>? = null
    private var adapter: NotifyHomeAdapter? = null
    var viewModel: StudentProfileViewModel? = null
    var pageSize: Int = 20
    /**
     * Replaced by the value in each response. The scroll listener compares it with totalPages to
     * decide whether another page exists.
     */
    var currentPage: Int = 1
    var totalPages: Int = 1
    /**
     * These four are filled once in bindViews by calling toString on the saved login data, and
     * every request reuses them.
     */
    var token: String = ""
    var appKey: String = ""
    var parentId: String = ""
    var studentId: String = ""
    /**
     * Decides in the observer whether a page goes at the end or the start of items. The scroll
     * listener sets it, and a refresh clears it.
     */
    var isLoadingMore: Boolean = false
    var loginResponse: LoginResponse? = null

    override fun getLayoutId(): Int = R.layout.fragment_detail_history
    override fun initViews() {

    }

    override fun bindViews(view: View) {
        items = arrayListOf()
        // Falls back to -1 when no student id has been saved.
        val savedStudentId = Prefs.getPref(activity, "STUDENT_ID", -1) as Int
        loginResponse =
            AppUtils.findStudentResponse(activity!!, savedStudentId)
        token = loginResponse?.token.toString()
        appKey = loginResponse?.appkey.toString()
        studentId = savedStudentId.toString()
        parentId = loginResponse?.user?.parentProfile?.id.toString()

        // Gets the same items list that the observer, refresh and message handler change.
        adapter = NotifyHomeAdapter(context!!, items!!, this)
        val linearLayoutManager: LinearLayoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        val mContext = activity as AppCompatActivity
        requireView().findViewById<RecyclerView>(ViewIds.recycleListTimeSlot).apply {
            layoutManager = linearLayoutManager
        }.adapter = adapter
        // The listener reads and changes this fragment's paging fields directly.
        requireView().findViewById<RecyclerView>(ViewIds.recycleListTimeSlot).addOnScrollListener(
            DetailHistoryScrollListener(this)
        )

        val dayOfWeek = AppUtils.formatDateWithWeekday(inputDate = date.toString())
        requireView().findViewById<CustomTextViewFonts>(ViewIds.tvDayofWeekName).text = dayOfWeek

        viewModel = ViewModelProvider(this).get(StudentProfileViewModel::class.java)
        // Both ends of the date range are the same day, so only that day's notifications are
        // requested, starting at page 1.
        viewModel?.loadStudentProfile(
            auth = token,
            userId = parentId,
            appKey = appKey,
            pageNumber = currentPage,
            pageSize = pageSize,
            childId = studentId,
            startDateStr = date,
            endDateStr = date
        )

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.refreshDetailHistory).apply {
            setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
            )
            setOnRefreshListener(this@DetailHistoryFragment)
        }
        requireView().findViewById<ImageView>(ViewIds.btnBack).setOnClickListener(this)
        requireView().findViewById<FloatingActionButton>(ViewIds.flbDetailHistoryMap)
            .setOnClickListener(this)
        requireView().findViewById<FloatingActionButton>(ViewIds.flDetailHistoryCall)
            .setOnClickListener(this)
        // The root needs focus so that onKey receives the back key.
        rootView?.requestFocus()
        rootView?.setOnKeyListener(this)
    }

    override fun initData() {
        // Each response overwrites the paging fields. For example, page 2 of 3 arriving while
        // isLoadingMore is true is added after the rows already shown. Otherwise it is inserted at
        // index 0.
        viewModel?.studentProfiles?.observe(this, Observer { profile ->
            currentPage = profile.currentPage!!
            pageSize = profile.pageSize
            totalPages = profile.totalPages
            profile.content?.let { notification ->
                if (isLoadingMore) {
                    items?.addAll(notification)
                } else {
                    // The refresh and message paths empty the list first, so inserting at 0 fills
                    // an empty list in response order.
                    items?.addAll(0, notification)
                }
                adapter?.notifyDataSetChanged()
            }
        })

        viewModel?.errorMessage?.observe(this, Observer { errorMessage ->
            Toast.makeText(context!!, errorMessage.toString(), Toast.LENGTH_SHORT).show()
        })

        // Progress is shown through the loading dialog rather than the swipe spinner.
        viewModel?.loading?.observe(this, Observer { isLoading ->
            if (isLoading) {
                showLoadingDialog()
            } else {
                dismissLoadingDialog()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRefresh() {
        val swipeRefreshLayout =
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.refreshDetailHistory)
        // The list is emptied and the page reset to 1 before the request, so the response fills an
        // empty list. A refresh ends any load-more sequence.
        if (swipeRefreshLayout.isRefreshing) {
            isLoadingMore = false
            items?.clear()
            adapter?.notifyDataSetChanged()
            currentPage = 1
            // The spinner stops before the request goes out, and from then on progress is shown
            // through the loading observer.
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.refreshDetailHistory)
                .isRefreshing = false
            viewModel?.loadStudentProfile(
                auth = token,
                userId = parentId,
                appKey = appKey,
                pageNumber = currentPage,
                pageSize = pageSize,
                childId = studentId,
                startDateStr = date,
                endDateStr = date
            )
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.btnBack) {
            popBackStack()
        } else if (id == R.id.flbDetailHistoryMap) {
            // The map screen receives the same day under the "date" extra.
            startActivity(android.content.Intent(activity, com.alnomex.vn.parent.activity.MapsActivity::class.java).putExtra("date", date))
        } else if (id == R.id.flDetailHistoryCall) {
            // Checking the "bottomSheet" tag stops repeated taps from stacking sheets. onItemClick
            // uses the same tag, so only one sheet of either kind is open at a time.
            val existingBottomSheet =
                activity?.supportFragmentManager?.findFragmentByTag("bottomSheet")
            if (existingBottomSheet == null) {
                val dialog = ContactBottomSheet()
                dialog.show(activity!!.supportFragmentManager, "bottomSheet")
            }
        }
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only ACTION_DOWN is handled, so one press pops once instead of once for the down and
        // again for the up.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            popBackStack()
            true
        } else {
            false
        }
    }

    /**
     * Runs on the main thread because it changes the adapter. Events arrive only between onStart
     * and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageNotify(messageNotify: MessageNotifyEvent?) {
        // The reload from page 1 runs only when token and appKey are not empty.
        if (token.isNotEmpty() && appKey.isNotEmpty()) {
            // isLoadingMore is not reset here, but because the list is now empty, appending or
            // inserting at 0 gives the same order.
            items?.clear()
            adapter?.notifyDataSetChanged()
            currentPage = 1
            viewModel?.loadStudentProfile(
                auth = token,
                userId = parentId,
                appKey = appKey,
                pageNumber = currentPage,
                pageSize = pageSize,
                childId = studentId,
                startDateStr = date,
                endDateStr = date
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so each start registers exactly once.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onItemClick(position: Int) {
        // A null id, or a list that is not built yet, means the tap does nothing.
        val id = items?.get(position)?.id
        if (id != null) {
            if (activity!!.supportFragmentManager.findFragmentByTag("bottomSheet") == null) {
                val bottomSheet = HomeBottomDialog(id, 0)
                bottomSheet.show(activity!!.supportFragmentManager, "bottomSheet")
            }
        }
    }
}
