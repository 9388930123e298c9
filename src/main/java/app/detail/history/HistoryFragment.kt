/*
 * Shows a paged list of schedule history for the stored student over a date range, seven days
 * ending today by default. bindViews reads the stored login for the student, sets the range and
 * view model, and requests page 1; the studentList observer in initData puts each response's rows
 * into items and copies its paging numbers into maxPage, pageSize and pageIndex. Swipe refresh, a
 * range chosen in HistoryDatePickerFragment and a MessageNotifyEvent all clear the list and reload
 * page 1, while HistoryScrollListener asks for later pages with loadingMore set. Tapping a row
 * opens DetailHistoryFragment for its date.
 */
package app.detail.history

import com.bumptech.glide.Glide
import app.adapter.OnItemClickListener
import app.adapter.WeekHistoryAdapter
import app.auth.callback.MainViewModel
import app.auth.callback.StudentListViewModel
import app.data.model.response.MessageNotifyEvent
import app.data.model.response.NameLogo
import app.data.model.response.PagedSchedule
import app.data.model.response.ScheduleItem
import app.common.model.LogoutResponse
import app.prefs.Prefs
import app.ui.base.BaseFragment
import app.ui.helper.clearSession
import app.util.AppUtils
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alnomex.vn.all.activity.LoginActivity
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import nhg.loyaltycard.R
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import java.util.Date

class HistoryFragment : BaseFragment(), View.OnClickListener,
    OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built in bindViews over items; every change to items in this class is followed by
     * notifyDataSetChanged.
     */
    var adapter: WeekHistoryAdapter? = null
    /**
     * Assigned in bindViews; HistoryScrollListener reads it and the paging fields below to request
     * more pages.
     */
    var viewModel: StudentListViewModel? = null
    var loginResponse: LoginResponse? = null
    /**
     * Rows shown in the list: a load-more response goes to the end and any other response goes to
     * the front.
     */
    var items: ArrayList<ScheduleItem>? = null
    /**
     * Total pages from the last response; compared with pageIndex in HistoryScrollListener to
     * decide whether another page exists.
     */
    var maxPage = 0
    /**
     * Stays true from the first load-more until the list is scrolled to the end with no pages
     * left or the list is refreshed. Until then responses are appended.
     */
    var loadingMore = false

    /**
     * Request parameters kept as strings; fromDate and toDate use yyyy-MM-dd.
     */
    var parentId = ""
    var studentId = ""
    var fromDate = ""
    var toDate = ""

    /**
     * Taken from the stored login in bindViews and passed to every loadStudentList and
     * registerDevice call.
     */
    var accessToken: String? = ""
    var appKey: String? = ""

    /**
     * Page last requested or reported; requests start from 1 and each response overwrites it with
     * currentPage, as pageSize is overwritten with the response's pageSize.
     */
    var pageIndex: Int = 1
    var pageSize: Int = 20
    override fun getLayoutId(): Int {
        return R.layout.fragment_history
    }

    override fun initViews() {

    }

    override fun initData() {
        // These observers are attached only if viewModel is already set when initData runs; it is
        // assigned in bindViews.
        if (viewModel != null) {
            (viewModel as StudentListViewModel).studentList?.observe(this, object : Observer<Any?> {
                override fun onChanged(result: Any?) {
                    // Each response overwrites the paging state. E.g. totalPages 3 and currentPage
                    // 1 give maxPage 3 and pageIndex 1, so two more pages can be loaded on scroll.
                    val scheduleResponse: PagedSchedule = result as PagedSchedule

                    maxPage = scheduleResponse.totalPages
                    pageSize = scheduleResponse.pageSize!!
                    pageIndex = scheduleResponse.currentPage!!

                    scheduleResponse.content?.let {
                        // With items [a, b], a response [c] gives [a, b, c] while loadingMore is
                        // true and [c, a, b] otherwise; the reload paths empty items first, so
                        // there the list becomes the response alone.
                        if (loadingMore) {
                            items?.addAll(it)
                        } else {
                            items?.addAll(0, it)
                        }
                        adapter?.notifyDataSetChanged()
                    }

                    // Show the empty placeholder unless the adapter has rows
                    if ((adapter?.historyArr?.size ?: 0) > 0) {
                        requireView().findViewById<ImageView>(R.id.tvNoData).visibility = View.GONE
                    } else {
                        requireView().findViewById<ImageView>(R.id.tvNoData).visibility = View.VISIBLE
                    }
                }
            })
        }
        // Attached only when the view model is also a MainViewModel.
        if (viewModel is MainViewModel) {
            (viewModel as MainViewModel).errorMessage?.observe(this, object : Observer<Any?> {
                override fun onChanged(result: Any?) {
                    // A null message shows as the text null, since it is concatenated to an empty
                    // string.
                    val error: String? = result as String?

                    Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show()
                }
            })

            (viewModel as MainViewModel).authErrorCode?.observe(this, object : Observer<Any?> {
                override fun onChanged(result: Any?) {
                    // The code value is not examined: any emission re-registers the device with
                    // the stored token and appkey, as long as accessToken is non-null.
                    val code: Int? = result as Int?

                    var deviceId = AppUtils.getDeviceId(context!!)
                    accessToken?.let {
                        viewModel?.registerDevice(it, deviceId, appKey!!)
                    }
                }
            })

            (viewModel as MainViewModel).deviceInfo?.observe(this, object : Observer<Any?> {
                override fun onChanged(result: Any?) {
                    // Any emission ends on the login screen with the current activity finished;
                    // the response itself is not read.
                    val response: LogoutResponse? = result as LogoutResponse?

                    val act = getActivity()
                    // The session is cleared only when getActivity() returns non-null. The login
                    // screen is started either way.
                    if (act != null) clearSession(act)

                    val mainIntent = Intent(getActivity(), LoginActivity::class.java)
                    startActivity(mainIntent)
                    getActivity()?.finish()
                }
            })

            (viewModel as MainViewModel).logo?.observe(this, object : Observer<Any?> {
                override fun onChanged(result: Any?) {
                    var nameLogo: NameLogo = result as NameLogo

                    val logo = nameLogo.logo
                    // A null or empty logo leaves the current image and stored URL unchanged. The
                    // URL is saved under APP_LOGO so bindViews can show it on the next start
                    // before any response arrives.
                    if (logo != null && logo != "") {
                        var logoUrl = AppUtils.buildImageUrl(logo)
                        Prefs.putPref(getActivity(), "APP_LOGO", logoUrl)

                        Glide.with(requireView().findViewById<ImageView>(R.id.ivParentLogo))
                            .load(logoUrl).into(requireView().findViewById<ImageView>(R.id.ivParentLogo))
                    }

                }
            })
        }

        if (viewModel != null) {
            (viewModel as StudentListViewModel).loading?.observe(this, object : Observer<Any?> {
                override fun onChanged(result: Any?) {
                    // Shows the loading dialog while a request runs; onDestroy also dismisses it.
                    val isLoading: Boolean = result as Boolean
                    if (isLoading) {
                        showLoadingDialog()
                    } else {
                        dismissLoadingDialog()
                    }
                }
            })
        }
    }

    override fun bindViews(view: View) {
        // A fresh empty list on each bindViews, so rows from an earlier view are not kept.
        items = ArrayList()

        // Shows the logo URL saved by the logo observer right away.
        val logo = Prefs.getPref(getActivity(), "APP_LOGO", "") as String
        var logoUrl = AppUtils.buildImageUrl(logo)

        Glide.with(this).load(logoUrl).into(requireView().findViewById<ImageView>(R.id.ivParentLogo))

        // -1 is the default when no student is stored; the login found for that student supplies
        // token, appkey and parent id, and a null login leaves token and appkey null.
        val studentId = Prefs.getPref(getActivity(), "STUDENT_ID", -1) as Int
        loginResponse = AppUtils.findStudentResponse(getActivity()!!, studentId)
        accessToken = loginResponse?.token
        appKey = loginResponse?.appkey
        this.studentId = studentId.toString()

        val parentId = loginResponse?.user?.parentProfile?.id
        this.parentId = parentId.toString()

        var c = Calendar.getInstance()
        toDate = AppUtils.formatTimestamp(c.getTimeInMillis(), "yyyy-MM-dd");

        c = Calendar.getInstance()
        var isoEnd = AppUtils.formatTimestamp(c.getTimeInMillis(), "yyyy-MM-dd");

        c = Calendar.getInstance()

// Đặt ngày hiện tại
        c.time = Date()

// Trừ đi 6 ngày
// => ngày bắt đầu tuần
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 6)

// Convert sang ISO string
        val weekStart = c.time
        // Calendar is lenient, so a negative day rolls back into the previous month: on 3 March
        // the day becomes -3, which gives 25 February in a 28-day February, six days before today,
        // so the default range covers seven days counting today.
        val isoStart = AppUtils.formatDate(weekStart, "yyyy-MM-dd")
        fromDate = isoStart;

        requireView().findViewById<CustomTextViewFonts>(R.id.tvRangeDate).text = AppUtils.convertIsoToDisplayDate(fromDate) + " đến " + AppUtils.convertIsoToDisplayDate(toDate)
        viewModel = ViewModelProvider(this).get(StudentListViewModel::class.java)

        // The first page is requested here only when both token and appkey are non-null and
        // non-empty.
        accessToken?.let { token ->
            if (token != "") {
                appKey?.let { appkey ->
                    if (appkey != "") {
                        viewModel?.loadStudentList(
                            token,
                            this.parentId,
                            appkey,
                            pageIndex,
                            pageSize,
                            studentId.toString(),
                            fromDate,
                            toDate
                        )
                    }
                }
            }
        }

        // Configure list
        adapter = WeekHistoryAdapter(context!!, items!!, this)
        requireView().findViewById<RecyclerView>(R.id.recycleListHistory).layoutManager =
            LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.recycleListHistory).adapter = adapter
        // The scroll listener requests further pages once the list is scrolled to its end.
        requireView().findViewById<RecyclerView>(R.id.recycleListHistory)
            .addOnScrollListener(HistoryScrollListener(this))

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshHistory).setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshHistory).setOnRefreshListener(this)

        // Register click listeners
        requireView().findViewById<Button>(R.id.btnWeek1).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnWeek2).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnWeek3).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnWeek4).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.btnHistoryDatePicker).setOnClickListener(this)

    }

    /**
     * Resets paging so a later view starts from page 1; maxPage 1 allows no further page until a
     * response reports more.
     */
    override fun onDestroy() {
        dismissLoadingDialog()

        pageIndex = 1
        maxPage = 1
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRefresh() {
        val refresh: SwipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshHistory)
        // A refresh ends any load-more sequence, so its page 1 is not taken for an appended page.
        if ((refresh).isRefreshing
        ) {
            loadingMore = false
            accessToken?.let { token ->
                if (token != "") {
                    appKey?.let { appkey ->
                        if (appkey != "") {
                            // Clearing before the request means the page-1 response, prepended to
                            // an empty list, becomes the whole list.
                            items?.clear()
                            adapter?.notifyDataSetChanged()
                            pageIndex = 1

                            viewModel?.loadStudentList(
                                token,
                                parentId,
                                appkey,
                                pageIndex,
                                pageSize,
                                studentId,
                                fromDate,
                                toDate
                            )
                        }
                    }
                }
            }
            // The spinner stops right after the request is issued, not when it finishes; the
            // loading observer's dialog covers the wait.
            refresh.setRefreshing(false)
        }
    }
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnHistoryDatePicker -> {
              // The picker is added on top of this fragment; its listener runs when Done is
              // pressed with both dates set, replacing the range, clearing the list and reloading
              // page 1.
              addFragment(HistoryDatePickerFragment(object : HistoryDatePickerFragment.DateRangeListener {
                  override fun onRangeSelected(startDate: Date, endDate: Date) {
                      fromDate = AppUtils.formatDate(startDate, "yyyy-MM-dd");
                      toDate = AppUtils.formatDate(endDate, "yyyy-MM-dd");

                      // The request keeps yyyy-MM-dd while the label shows dd/MM/yyyy.
                      requireView().findViewById<CustomTextViewFonts>(R.id.tvRangeDate).text = AppUtils.formatDate(startDate, "dd/MM/yyyy") + " đến " + AppUtils.formatDate(endDate, "dd/MM/yyyy")

                      items?.clear()
                      adapter?.notifyDataSetChanged()
                      pageIndex = 1

                      // Skipped, as in bindViews, while no stored login gives a token and appkey.
                      if (accessToken != null && appKey != null) viewModel?.loadStudentList(
                          accessToken!!,
                          parentId,
                          appKey!!,
                          pageIndex,
                          pageSize,
                          studentId,
                          fromDate,
                          toDate
                      )
                  }
              }), true)
            }
        }
    }

    /**
     * Delivered on the main thread only while registered, between onStart and onStop; any event
     * reloads page 1 of the current range.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageNotify(event: MessageNotifyEvent) {
        // A null or empty token or appkey skips the reload, as in bindViews.
        if (!accessToken.isNullOrEmpty() && !appKey.isNullOrEmpty()) {
            items?.clear()
            adapter?.notifyDataSetChanged()
            pageIndex = 1

            viewModel?.loadStudentList(accessToken!!, parentId, appKey!!, pageIndex, pageSize, studentId, fromDate, toDate)
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so each start registers once; EventBus rejects a
        // second registration of the same subscriber.
        EventBus.getDefault().register(this)
    }

    override fun onItemClick(position: Int) {
        // The tapped row's date is passed to DetailHistoryFragment; a null items list passes null.
        val datestr = items?.get(position)?.date
        addFragment(DetailHistoryFragment( datestr), true)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
}
