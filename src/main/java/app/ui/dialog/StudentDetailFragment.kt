/*
 * A bottom sheet showing one student's details and the notifications fetched for that student. The
 * student travels as JSON and the class id as text in the arguments, so a re-created sheet still
 * has them. onViewCreated reads them back and looks up the stored teacher's login to get the token
 * and app key. It then starts the notification request through the view model and fills the detail
 * fields. Last, it observes the view model's notification page, which NotifyObserver copies into
 * notifyAdapter.
 */
package app.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.model.response.NotificationDetail
import app.databinding.ViewIds
import app.net.ApiClientFactory
import app.prefs.Prefs
import app.teacher.viewmodel.DashboardObserver
import app.teacher.viewmodel.DashboardViewModel
import app.model.StudentItem
import app.ui.adapter.NotificationAdapter
import app.util.ApiConfig
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.alnomex.vn.aicheckin.customview.CustomTextView
import com.alnomex.vn.all.base.BaseActivity
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import nhg.loyaltycard.R

class StudentDetailFragment(
    var studentWithName: StudentItem,
    var idClass: String

) : BottomSheetDialogFragment() {

    /**
     * The framework re-creates the sheet through this constructor and hands back the arguments
     * saved below, from which onViewCreated takes the student and the class.
     */
    constructor() : this(StudentItem(), "")

    init {
        arguments = Bundle().apply {
            putString("student", Gson().toJson(studentWithName))
            putString("idClass", idClass)
        }
    }

    private var viewModel: DashboardViewModel? = null
    private var notifications: ArrayList<NotificationDetail>? = null
    private var loginResponse: LoginResponse? = null

    private var appKey = ""
    private var token = ""
    private var teacherId = ""
    private var dateString = ""

    var notifyAdapter: NotificationAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity) {
            val activity: BaseActivity = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_detail_list_of_student, container, false)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        studentWithName = Gson().fromJson(requireArguments().getString("student"), StudentItem::class.java)
        // Throws if the class id is missing from the arguments.
        idClass = requireArguments().getString("idClass")!!

        notifications = ArrayList()

        // Falls back to 0 when no teacher id is stored; the cast assumes the stored value is an
        // Int.
        teacherId = (Prefs.getPref(context, "TEACHER_ID", 0) as Int).toString()

        loginResponse =
            AppUtils.findTeacherResponse(activity!!, (teacherId).toInt())
        // If no login is found, toString on null gives the text null for both the app key and the
        // token.
        appKey = loginResponse?.appkey.toString()
        token = loginResponse?.token.toString()
        val currentCal: Calendar = Calendar.getInstance()

        // Formatted from the current time and passed as both date arguments of the request below.
        dateString = AppUtils.formatTimestamp(currentCal.timeInMillis, "yyyy-MM-dd")

        // Scoped to this fragment, so the view model and its disposables last as long as the
        // sheet.
        viewModel = ViewModelProvider(this).get(DashboardViewModel::class.java)


        // Work runs on the io scheduler and the response reaches DashboardObserver on the main
        // thread; the !! throws if the service or the chain yields null.
        viewModel?.let { vm ->
            val studentId = studentWithName.studentId.toString()

            vm.disposables?.add(
                ApiClientFactory.getApiService()?.getTeacherNotificationList(
                    token,
                    appKey,
                    teacherId,
                    999,
                    1,
                    idClass,
                    studentId,
                    dateString,
                    dateString
                )?.
                subscribeOn(Schedulers.io())?.
                observeOn(AndroidSchedulers.mainThread())?.
                subscribeWith(DashboardObserver(vm))!!
            )
        }

        // toString turns a missing first or last name into the text null.
        requireView().findViewById<CustomTextView>(ViewIds.tvNameDetailStdDialog).text =
            "${studentWithName.firstName.toString()} ${studentWithName.lastName.toString()}"

        requireView().findViewById<CustomTextView>(ViewIds.tvCodeDetailStdDialog).text =
            studentWithName.studentSid.toString()

        requireView().findViewById<CustomTextViewFonts>(ViewIds.tvContentGenderDialog).text =
            when (studentWithName.gender) {
                0 -> "Nữ"
                1 -> "Nam"
                else -> "Khác"
            }


        requireView().findViewById<CustomTextViewFonts>(ViewIds.tvContentClassDialog).text =
            studentWithName.schoolClassName.toString()

        requireView().findViewById<CustomTextViewFonts>(ViewIds.tvContentSchoolDialog).text =
            studentWithName.school.toString()

        // A missing address shows as empty text rather than the text null.
        if (studentWithName.address == null) {
            requireView().findViewById<CustomTextViewFonts>(ViewIds.tvContentAddressDialog).text =
                ""
        } else {
            requireView().findViewById<CustomTextViewFonts>(ViewIds.tvContentAddressDialog).text =
                studentWithName.address.toString()
        }

        // The avatar path is appended to the base URL before AppUtils.buildImageUrl processes it.
        val avaUrl = AppUtils.buildImageUrl("${ApiConfig.baseUrl}${studentWithName.avatar}")

        Glide.with(this).load(avaUrl)
            .into(requireView().findViewById<CircleImageView>(ViewIds.civAvaDetail))

        requireView()
            .findViewById<RecyclerView>(ViewIds.rcvNotify)
            .isFocusable = false

        // NotifyObserver later clears and refills this adapter's notifications list on each page.
        notifyAdapter = NotificationAdapter(context!!, notifications!!, null)

        // list sits inside the bottom sheet, so it does not scroll by itself
        val layoutManager =
            object : LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            ) {
                override fun canScrollVertically(): Boolean = false
            }

        requireView().findViewById<RecyclerView>(ViewIds.rcvNotify).apply {
            this.layoutManager = layoutManager
            adapter = notifyAdapter
        }

        // Observed last, once notifyAdapter exists, because NotifyObserver writes into it; the
        // fragment's lifecycle bounds the observation.
        viewModel?.notificationPage?.observe(this,NotifyObserver(this))

    }


}
