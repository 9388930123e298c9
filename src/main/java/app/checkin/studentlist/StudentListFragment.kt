/*
 * Shows one class's students for a day as a paged list, filtered by a check type, with the class
 * totals above it. The constructor values are saved to the arguments bundle and read back in
 * bindViews, which builds the list, picks the starting filter and asks the view model for page 1.
 * The attendance pages the view model publishes are appended to the students list by the observer
 * in initData. Scrolling near the end asks for the next page while hasMore holds, and a filter tab
 * or a pull to refresh empties the list and starts again at page 1. Tapping a student fetches
 * parents for a contact sheet, and the action button opens a detail sheet.
 */
package app.checkin.studentlist

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.ClassAttendancePage
import app.model.StudentItem
import app.net.ApiClientFactory
import app.paging.EndlessScrollListener
import app.prefs.Prefs
import app.teacher.viewmodel.StudentObserver
import app.teacher.viewmodel.StudentViewModel
import app.ui.adapter.StudentAdapter
import app.ui.base.BaseFragment
import app.ui.dialog.ContactDialogFragment
import app.ui.dialog.StudentDetailFragment
import app.util.AppUtils
import com.alnomex.vn.collector.customview.WrapContentLinearLayoutManager
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_list_students.*
import nhg.loyaltycard.R

/**
 * Handles taps on a student row as well as on its own back button and filter tabs, so the adapter
 * and the views all call back into this one object.
 */
class StudentListFragment(
    manageStudentWithTimekeeping: ClassAttendancePage,
    private var classId: Int,
    private var typeFilter: String,
    private var teacherId: String,
    private var toDay: String
) : BaseFragment(), StudentAdapter.StudentClickListener, View.OnClickListener {
    /**
     * The page passed in first; bindViews replaces it with the copy parsed from the arguments, and
     * only its statistic block and its student list are read, for the totals and the class name.
     */
    var studentData: ClassAttendancePage? = manageStudentWithTimekeeping
    private val handler = Handler()

    init {
        // Each value goes under its own key so that bindViews can restore it; the page is stored
        // as JSON text, which bindViews parses back.
        arguments = Bundle().apply {
            putString("studentData", Gson().toJson(manageStudentWithTimekeeping))
            putInt("classId", classId)
            putString("typeFilter", typeFilter)
            putString("teacherId", teacherId)
            putString("toDay", toDay)
        }
    }

    /**
     * The framework re-creates the screen through this constructor and hands back the arguments
     * saved in init, from which bindViews takes the page, the class, the filter, the teacher and
     * the day.
     */
    constructor() : this(ClassAttendancePage(), 0, "", "", "")

    private var loginResponse: LoginResponse? = null
    private var viewModel: StudentViewModel? = null
    private var adapter: StudentAdapter? = null
    private var students: ArrayList<StudentItem>? = null
    /**
     * Filter code sent with each load: 0 all, 1 checked, 2 not checked, 3 picked, as the tab
     * handlers set it.
     */
    private var checkType: Int = 0; // all = 0
    private var layoutManager: LinearLayoutManager? = null
    private var appKey: String = ""
    private var token: String = ""
    /**
     * Whether the last page came back full; the scroll listener asks for more only while this
     * holds, and page is the 1-based number of the last page requested.
     */
    private var hasMore = true
    private var page = 1
    private val pageSize = 20

    override fun getLayoutId(): Int = R.layout.fragment_list_students
    override fun initViews() {}
    override fun initData() {
        // Every observer here goes through a safe call on viewModel, so none is attached unless
        // bindViews has already created the view model.
        viewModel?.student?.observe(this, Observer { student ->
            student.parents?.let { listContacts ->
                val sheet = ContactDialogFragment(ArrayList(listContacts))
                // Shown again on every emission that carries parents, unless one is showing (a
                // re-created screen gets the last emission again); a copy of the list is handed
                // to the sheet.
                if (activity?.supportFragmentManager!!.findFragmentByTag("contact_dialog") == null)
                    sheet.show(activity?.supportFragmentManager!!, "contact_dialog")
            }
        })

        viewModel?.attendancePage?.observe(this, Observer { page ->
            try {
                // A page counts as full when it holds at least pageSize rows: 20 rows leave
                // hasMore true, 13 set it false. A null page or student list throws here, so the
                // catch skips the append and hasMore keeps its old value.
                hasMore = (page?.students?.size!! >= pageSize)
                // Rows are appended, not replaced, so pages pile up; reloadStudents empties the
                // list before page 1 is fetched again. This is the list the adapter was built with
                // in bindViews.
                students?.addAll(page?.students!!)
                adapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        })

        viewModel?.loading?.observe(this, Observer { isLoading ->
            if (isLoading) {
                showLoadingDialog()
            } else {
                dismissLoadingDialog()
            }
        })
    }

    override fun bindViews(view: View) {
        studentData = Gson().fromJson(requireArguments().getString("studentData"), ClassAttendancePage::class.java)
        classId = requireArguments().getInt("classId")
        typeFilter = requireArguments().getString("typeFilter")!!
        teacherId = requireArguments().getString("teacherId")!!
        toDay = requireArguments().getString("toDay")!!
        // The saved teacher id, or -1 when none is stored, selects the saved login whose token and
        // app key go with every request.
        val loggedTeacherId =
            Prefs.getPref(context, "TEACHER_ID", -1) as Int
        loginResponse =
            AppUtils.findTeacherResponse(
                activity!!,
                loggedTeacherId
            )
        // String templates turn a null field into the text "null", so appKey and token are never
        // null but may hold that text.
        appKey =
            "${loginResponse?.appkey}"
        token = "${loginResponse?.token}"

        viewModel = ViewModelProvider(this).get(StudentViewModel::class.java)
        students = ArrayList()
        adapter = StudentAdapter(context!!, students!!, this)
        layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)

        rcListOfStudents.layoutManager = layoutManager
        rcListOfStudents.adapter = adapter

        // The totals come from the page passed in and are set only here; later loads and filter
        // changes leave them as they are.
        tvTotalCount.text = studentData?.statistic?.totalStaff?.toString()
        tvPermissionStdList.text = studentData?.statistic?.absent?.toString()
        tvNeedPickUp.text = studentData?.statistic?.attend?.toString()
        tvPickedUp.text = studentData?.statistic?.totalStudentCheckout?.toString()

        if (studentData?.students != null) {
            // The class name is read from the first student; an empty list leaves the label
            // unchanged.
            if (studentData?.students?.size!! > 0) {
                className.text = studentData?.students?.get(0)?.schoolClassName
            }

            // Maps the filter passed in to a check type and highlights its tab; a filter not
            // listed here, or a page with no student list, leaves checkType at 0 with no tab
            // highlighted.
            when (typeFilter) {
                "TYPE_ALL" -> {
                    checkType = 0 // all
                    lnlAll.elevation = 8F
                    lnlAll.setBackgroundColor(Color.parseColor("#78BFF3"))
                }
                "TYPE_NOT_CHECKED" -> {
                    checkType = 2 // eq 2 thì chưa điểm danh
                    lnlNotCheck.elevation = 8F
                    lnlNotCheck.setBackgroundColor(Color.parseColor("#78BFF3"))
                }
                "TYPE_CHECKED" -> {
                    checkType = 1 // eq 1 thì đã điểm danh
                    lnlCheck.elevation = 8F
                    lnlCheck.setBackgroundColor(Color.parseColor("#78BFF3"))
                }
                "TYPE_PICKED" -> {
                    // đón
                    checkType = 3
                    lnlPicked.elevation = 8F
                    lnlPicked.setBackgroundColor(Color.parseColor("#78BFF3"))
                }
            }
        }
        // The first request, for page 1 with the chosen check type; its rows arrive through the
        // attendancePage observer.
        viewModel?.loadStudentAttendance(
            token,
            appKey,
            pageSize = pageSize,
            page = page,
            teacherId = teacherId,
            classId = classId,
            day = toDay,
            checkType = checkType
        )


        try {
            rcListOfStudents.addOnScrollListener(object : EndlessScrollListener(layoutManager) {
                // The listener's own page argument is ignored and the fragment's counter is
                // advanced instead, so after a reload at page 1 the next scroll asks for page 2.
                override fun onLoadMore(page: Int, totalItemsCount: Int) {
                    if (hasMore) {
                        this@StudentListFragment.page++
                        viewModel?.loadStudentAttendance(
                            token,
                            appKey,
                            pageSize,
                            this@StudentListFragment.page,
                            teacherId,
                            classId,
                            toDay,
                            checkType
                        )
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        swipe_refresh_layout.setOnRefreshListener {
            // The reload runs one second after the pull; onDestroyView drops it if the view goes
            // first.
            handler.postDelayed({
                reloadStudents()
            }, 1000)
        }
        btnBackStudentList.setOnClickListener(this)
        lnlAll.setOnClickListener(this)
        lnlNotCheck.setOnClickListener(this)
        lnlCheck.setOnClickListener(this)
        lnlPicked.setOnClickListener(this)
    }

    /**
     * Starts the current filter over: the counter returns to 1 and the list is emptied before the
     * request, so the new page doesn't land after stale rows. hasMore stays as it was until that
     * page's response sets it.
     */
    private fun reloadStudents(){
        page = 1
        students?.clear()
        adapter?.notifyDataSetChanged()
        viewModel?.loadStudentAttendance(
            token,
            appKey,
            pageSize,
            page,
            teacherId,
            classId,
            toDay,
            checkType
        )
        // The spinner stops as soon as the request is sent, not when it answers; the loading
        // observer shows its own dialog meanwhile.
        swipe_refresh_layout.isRefreshing = false
    }

    override fun onStudentSelected(student: StudentItem) {
        student.studentId?.let { id ->
            viewModel?.apply {
                val studentId = id.toString()
                // The parents request runs on the io scheduler and its result is delivered on the
                // main thread to a StudentObserver built on this view model, with the subscription
                // kept in the view model's disposables. A student with no id sends nothing.
                disposables?.add(
                    ApiClientFactory.getApiService()?.getStudentParents(token, studentId, appKey)
                        ?.subscribeOn(Schedulers.io())?.observeOn(
                            AndroidSchedulers.mainThread()
                        )?.subscribeWith(
                            StudentObserver(this)
                        )!!
                )
            }
        }
    }

    override fun onStudentAction(student: StudentItem) {
        // The class id is handed to the detail sheet as text.
        val sheet = StudentDetailFragment(student, classId.toString())
        sheet.show(activity!!.supportFragmentManager, "BottomSheet")
    }

    override fun onClick(view: View?) {
        // Each filter tab sets its check type, raises and colors itself, resets the other three to
        // flat white, and reloads from page 1; the back button leaves the screen.
        when(view?.id) {
            R.id.btnBackStudentList -> goBack()
            R.id.lnlAll -> {
                checkType = 0
                lnlAll.elevation = 8F
                lnlAll.setBackgroundColor(Color.parseColor("#78BFF3"))
                lnlNotCheck.elevation = 0F
                lnlNotCheck.setBackgroundColor(Color.parseColor("#FFFFFF"))
                lnlCheck.elevation = 0F
                lnlCheck.setBackgroundColor(Color.parseColor("#FFFFFF"))
                lnlPicked.elevation = 0F
                lnlPicked.setBackgroundColor(Color.parseColor("#FFFFFF"))

                reloadStudents()
            }

            R.id.lnlNotCheck -> {
                checkType = 2
                lnlNotCheck.elevation = 8F
                lnlNotCheck.setBackgroundColor(Color.parseColor("#78BFF3"))
                lnlAll.elevation = 0F
                lnlAll.setBackgroundColor(Color.parseColor("#FFFFFF"))
                lnlCheck.elevation = 0F
                lnlCheck.setBackgroundColor(Color.parseColor("#FFFFFF"))
                lnlPicked.elevation = 0F
                lnlPicked.setBackgroundColor(Color.parseColor("#FFFFFF"))

                reloadStudents()
            }

            R.id.lnlCheck -> {
                checkType = 1
                lnlCheck.elevation = 8F
                lnlCheck.setBackgroundColor(Color.parseColor("#78BFF3"))
                lnlAll.elevation = 0F
                lnlAll.setBackgroundColor(Color.parseColor("#FFFFFF"))
                lnlNotCheck.elevation = 0F
                lnlNotCheck.setBackgroundColor(Color.parseColor("#FFFFFF"))
                lnlPicked.elevation = 0F
                lnlPicked.setBackgroundColor(Color.parseColor("#FFFFFF"))

                reloadStudents()
            }

            R.id.lnlPicked -> {
                checkType = 3
                lnlPicked.elevation = 8F
                lnlPicked.setBackgroundColor(Color.parseColor("#78BFF3"))
                lnlAll.elevation = 0F
                lnlAll.setBackgroundColor(Color.parseColor("#FFFFFF"))
                lnlNotCheck.elevation = 0F
                lnlNotCheck.setBackgroundColor(Color.parseColor("#FFFFFF"))
                lnlCheck.elevation = 0F
                lnlCheck.setBackgroundColor(Color.parseColor("#FFFFFF"))

                reloadStudents()
            }
        }
    }

    private fun goBack() = popBackStack()

    override fun onDestroyView() {
        // A reload still waiting for its second goes with the view.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
