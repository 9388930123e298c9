/*
 * Shows a parent's notifications as a paged, pull-to-refresh list and marks them read on request.
 * bindViews reads the saved student id, resolves the login credentials, sets up the RecyclerView
 * and asks StudentSummaryViewModel for page one. initData's observers then merge each delivered
 * page into the notifications list, update the count and empty-state image, and turn auth failures
 * into device re-registration and a return to login. Reaching the bottom of the list requests the
 * next page, while swipe refresh and a MessageNotifyEvent from EventBus clear the list and restart
 * at page one. EventBus registration follows onStart and onStop.
 */
package app.notification.parent

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.NotificationAdapter
import app.adapter.OnItemClickListener
import app.auth.callback.StudentSummaryDataObserver
import app.auth.callback.StudentSummaryObserver
import app.auth.callback.StudentSummaryViewModel
import app.confirmation.ui.HomeBottomDialog
import app.data.model.common.ApiResponse as BaseResponse
import app.data.model.request.ParentIdRequest
import app.data.model.request.PersonIdRequest
import app.data.model.response.NotificationDetail
import app.data.model.response.MessageNotifyEvent
import app.net.ApiClientFactory
import app.prefs.Prefs
import app.ui.base.BaseFragment
import app.ui.helper.clearSession
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.alnomex.vn.all.activity.LoginActivity
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import nhg.loyaltycard.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotificationFragment : BaseFragment(), OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    var layoutManager: LinearLayoutManager? = null
    var adapter: NotificationAdapter? = null
    var loginResponse: LoginResponse? = null
    var viewModel: StudentSummaryViewModel? = null
    /**
     * True only between a bottom-of-list page request and its answer, and it decides whether the
     * next delivered page is appended or inserted at the top.
     */
    private var isLoadingMore: Boolean = false
    var parentId: String = ""
    var studentId: String = ""
    /**
     * The list handed to NotificationAdapter; the fragment changes it in place and then calls
     * notifyDataSetChanged so the rows follow.
     */
    var notifications: ArrayList<NotificationDetail> = ArrayList()
    var token: String = ""
    var appKey: String = ""

    /**
     * Row whose date drives the tvToday header: the last visible row when scrolling down, the
     * first when scrolling up, and -1 before any scroll.
     */
    var lastVisiblePosition: Int = -1


    /**
     * maxPage is replaced by totalPages from each answer, page is the last page requested, and
     * every request asks for pageSize rows.
     */
    var maxPage = 1
    var page = 1
    var pageSize = 25

    override fun getLayoutId(): Int = R.layout.fragment_notification_parent

    override fun initViews() {

    }
    override fun initData() {
        // Runs for every delivered page, whether from the first load, a refresh, an event reload
        // or paging.
        viewModel?.studentProfile?.observe(this, Observer { studentSummary ->
            dismissLoadingDialog()

            maxPage = studentSummary.totalPages
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.refreshNotify).isRefreshing) requireView().findViewById<SwipeRefreshLayout>(
                R.id.refreshNotify
            ).isRefreshing = false

            if (isLoadingMore) {
                // content is force-unwrapped, so an answer without content throws here.
                notifications.addAll(studentSummary.content!!)
            } else {
                // Example: after a bottom scroll, page 2's rows follow page 1's rows; a reload
                // clears the list first, so inserting at index 0 into an empty list keeps server
                // order.
                notifications.addAll(0, studentSummary.content!!)
            }
            adapter?.notifyDataSetChanged()
            isLoadingMore = false

            // The count comes from the server's totalRecords, not the list size, so it shows the
            // full total while only some pages are loaded.
            requireView().findViewById<CustomTextViewFonts>(R.id.tvCountNotify).text ="${studentSummary.totalRecords} thông báo "
            if(notifications.isNotEmpty()) {
                requireView().findViewById<ImageView>(R.id.ivBgNotication).visibility = View.GONE
            }
            else {
                requireView().findViewById<ImageView>(R.id.ivBgNotication).visibility = View.VISIBLE
            }

        })
        // Any summary emission marks every loaded row read locally without refetching, and only
        // when credentials are present.
        viewModel?.summary?.observe(this, Observer {
            if (token != "" && appKey != "") {
                if (notifications.size > 0) {
                    for(item in notifications) {
                        item.markAsRead = true
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        })

        viewModel?.errorMessage?.observe(this, Observer { errorMessage ->
            dismissLoadingDialog()
        })
        // An auth error code leads to re-registering the device with the current token and appKey,
        // and the deviceInfo answer below then ends the session.
        viewModel?.authErrorCode?.observe(this, Observer { code ->
            val deviceUUID = AppUtils.getDeviceId(requireContext())
            viewModel?.registerDevice(token,deviceUUID ,appKey)
        })
        viewModel?.deviceInfo?.observe(this, Observer {
            // Clears the session, opens LoginActivity and finishes the host activity, so Back does
            // not return to this list.
            activity?.clearSession()
            dismissLoadingDialog()
            val intent = Intent(requireActivity(), LoginActivity::class.java)

            startActivity(intent)
            activity?.finish()
        })
        viewModel?.logo?.observe(this, Observer {
            val logo = it.logo.toString()

            // A non-empty logo is stored under APP_LOGO, so later views can show it before the
            // server answers.
            if(logo != "") {
                val url = AppUtils.buildImageUrl(logo)
                Prefs.putPref(activity,"APP_LOGO",url)
                Glide.with(this).load(url).into(requireView().findViewById<ImageView>(R.id.ivParentLogo))
            }
        })
    }

    override fun bindViews(view: View) {
        // Logo cached by the logo observer on an earlier visit, or the empty default.
        val url : String? = Prefs.getPref(activity,"APP_LOGO", "") as String
        val logoUrl = AppUtils.buildImageUrl(url.toString())
        Glide.with(this).load(logoUrl).into(requireView().findViewById<ImageView>(R.id.ivParentLogo))

        // -1 when no student id has been saved; it is passed to findStudentResponse unchanged.
        val savedStudentId = Prefs.getPref(activity, "STUDENT_ID", -1) as Int

        loginResponse = AppUtils.findStudentResponse(requireActivity(),savedStudentId)

        token = loginResponse?.token.toString()
        appKey = loginResponse?.appkey.toString()
        parentId = loginResponse?.user?.parentProfile?.id.toString()
        studentId = savedStudentId.toString()

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshNotify).setColorSchemeResources(android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light)

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshNotify).setOnRefreshListener(this)

        // Scoped to this fragment, so a fragment opened later does not get the results of an
        // earlier one replayed into its list.
        viewModel = ViewModelProvider(this).get(StudentSummaryViewModel::class.java)

        // The first page is requested only when both token and appKey are non-empty.
        if (token != "" && appKey != "") {
            viewModel?.loadStudentSummary(
                token,
                parentId,appKey,page,pageSize,
                studentId,
                null,null
            )

        }

        adapter = NotificationAdapter(requireContext(), notifications,this)

        // The host must be an AppCompatActivity
        activity as AppCompatActivity

        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);

        requireView().findViewById<RecyclerView>(R.id.recycleListNotification).layoutManager = layoutManager

        requireView().findViewById<RecyclerView>(R.id.recycleListNotification).adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.recycleListNotification).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                var text:String? = null

                // A positive dy means the user scrolls toward later rows, so the last visible row
                // supplies the date; index 0 is skipped by the > 0 test.
                if (dy > 0) {
                    // Scrolling down
                    lastVisiblePosition = layoutManager!!.findLastVisibleItemPosition()

                    if(lastVisiblePosition > 0) {
                        text = adapter?.itemNotifiArr?.get(lastVisiblePosition)?.date
                        if (!text.equals(requireView().findViewById<CustomTextViewFonts>(R.id.tvToday).text.toString())) {
                            // The header shows that row's date, formatted with its weekday.
                            requireView().findViewById<CustomTextViewFonts>(R.id.tvToday).text = AppUtils.formatDateWithWeekday(text.toString())
                        }
                    }
                } else {
                    // Scrolling up uses the first visible row instead.
                    lastVisiblePosition = layoutManager!!.findFirstVisibleItemPosition()
                    if (lastVisiblePosition > 0 ) {
                        text = adapter?.itemNotifiArr?.get(lastVisiblePosition)?.date
                        if (!text.equals(requireView().findViewById<CustomTextViewFonts>(R.id.tvToday).text.toString())) {
                            requireView().findViewById<CustomTextViewFonts>(R.id.tvToday).text = AppUtils.formatDateWithWeekday(text.toString())
                        }
                    }

                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Check if RecyclerView is scrolled to the bottom
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (page <= maxPage) { // Check if current page is not past the maximum page
                        isLoadingMore = true
                        page++ // incr +1
                        viewModel?.loadStudentSummary(token, parentId,appKey,page,pageSize,studentId, null,null)

                    } else isLoadingMore = false
                }
            }
        })
        requireView().findViewById<ImageButton>(R.id.btnSettingNotice).setOnClickListener(this)
        requireView().findViewById<CustomTextViewFonts>(R.id.btnSeenAll).setOnClickListener(this)
        showLoadingDialog()
    }

    override fun onResume() {
        // Removes any loading dialog still showing when the fragment comes back to the foreground.
        dismissLoadingDialog()
        super.onResume()
    }

    /**
     * The rows go with the view, so paging of a new view restarts at the first page.
     */
    override fun onDestroyView() {
        page = 1
        maxPage = 1
        super.onDestroyView()
    }

    override fun onDestroyHook() {
    }

    override fun onRefresh() {
        // The swipe spinner is hidden at once and the loading dialog shows progress instead.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshNotify).isRefreshing = false
        if (token != "" && appKey != "") {
            showLoadingDialog()
            page = 1
            // The list is emptied before the request, because an answer that is not a load-more is
            // inserted at the top and would otherwise sit beside the old rows.
            notifications.clear()
            adapter?.notifyDataSetChanged()
            viewModel?.loadStudentSummary(
                token,
                parentId,appKey,page,pageSize,
                studentId,
                null,null
            )
        }
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.btnSettingNotice -> {
                val transaction = activity?.supportFragmentManager?.beginTransaction()
                transaction?.setCustomAnimations(R.anim.slide_out_right,R.anim.fade_out)
                // Replaces the whole content area with the settings screen; the transaction is not
                // added to the back stack.
                transaction?.replace(android.R.id.content,NotificationSettingsFragment())
                transaction?.commit()
            }
            // Sends one mark-all-seen request for the parent; its answer goes to
            // StudentSummaryObserver, and the !! throws if getApiService returns null.
            R.id.btnSeenAll -> {
                viewModel?.let { vm ->
                    vm.disposables?.add(
                        ApiClientFactory.getApiService()
                            ?.markAllParentNotificationsSeen(token,PersonIdRequest(parentId),appKey)!!
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(StudentSummaryObserver(vm))
                    )
                }

            }
        }
    }

    /**
     * Called by EventBus on the main thread, only while registered between onStart and onStop, and
     * it repeats the reset that onRefresh performs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageNotify(
        event: MessageNotifyEvent
    ) {
        // Without credentials the event is ignored and the list stays as it is.
        if (token != "" && appKey != "") {

            showLoadingDialog()
            notifications.clear()
            adapter?.notifyDataSetChanged()
            page = 1
            viewModel?.loadStudentSummary(token,parentId,appKey,page,pageSize,studentId,null,null)
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onItemClick(position: Int) {

        // The id is read before any request, so the bottom sheet opens for the tapped row whether
        // or not it was already read.
        val id = notifications[position].id
        val isMark  = notifications[position].markAsRead
        // Only unread rows send a seen request. The row turns read once parentSummary emits a new
        // answer, not on the tap itself nor on an earlier answer that the LiveData still holds.
        if(isMark == false) {
            // The row object is kept, so the right row is marked even if the list changes before
            // the answer arrives.
            val item = notifications[position]
            // LiveData hands its current value to a new observer at once, so that value is
            // captured here to tell a replay from a fresh answer.
            val earlier = viewModel?.parentSummary?.value
            viewModel?.let { vm ->
                vm.disposables?.add(
                    ApiClientFactory.getApiService()
                        ?.markParentNotificationSeen(token,notifications[position].id.toString(),appKey,ParentIdRequest(loginResponse?.user?.parentProfile?.id.toString()))!!
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(StudentSummaryDataObserver(vm))
                )
            }
            viewModel?.parentSummary?.observe(this, object : Observer<BaseResponse> {
                override fun onChanged(answer: BaseResponse) {
                    // Example: if parentSummary already holds an answer from an earlier tap, the
                    // observer is first called with that same object and returns; the next emitted
                    // object marks the row.
                    if (answer === earlier) return
                    item.markAsRead = true
                    adapter?.notifyDataSetChanged()
                    // The observer removes itself after its first fresh answer, so observers from
                    // past taps do not pile up on parentSummary.
                    viewModel?.parentSummary?.removeObserver(this)
                }
            })
        }

        // Checking for the tag stops a second sheet from opening while one is already attached.
        if (requireActivity().supportFragmentManager.findFragmentByTag("bottomSheet") == null) {
            val bottomSheet = HomeBottomDialog(id, 0)
            bottomSheet.show(requireActivity().supportFragmentManager, "bottomSheet")
        }
    }

    override fun onStop() {
        dismissLoadingDialog()
        // Pairs with the registration in onStart, so events are not delivered while the fragment
        // is stopped.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
}
