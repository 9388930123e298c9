/*
 * Fills item_student_choose rows with each LoginResponse's student avatar, class, school and name.
 * Only the btnChooseStudent area is clickable. Each bind attaches a new ChooseStudentClickListener
 * holding that row's LoginResponse, which calls back through the holder's getListener to this
 * adapter's listener field.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.databinding.ViewIds
import app.util.AppUtils
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import com.alnomex.vn.parent.data.model.mergeapi.StudentProfile
import com.makeramen.roundedimageview.RoundedImageView
import nhg.loyaltycard.R

class StudentChooseAdapter(
    var context: Context,
    var loginResponses: ArrayList<LoginResponse>,
    var listener: ChooseStudentListener
) : RecyclerView.Adapter<StudentChooseAdapter.ChooseStudentViewHolder>() {

    interface ChooseStudentListener {
        fun onStudentSelected(loginResponse: LoginResponse)
    }

    override fun getItemCount(): Int {
        return loginResponses.size
    }

    override fun onBindViewHolder(holder: ChooseStudentViewHolder, position: Int) {
        val loginResponse: LoginResponse = loginResponses.get(position)
        val studentProfile: StudentProfile? = loginResponse.user?.studentProfile
        val img: String? = studentProfile?.avatar
        // The avatar loads only for a non-null, non-empty path; otherwise the image view keeps
        // whatever it already shows.
        if (img != null && img != "") {
            var imgURL = AppUtils.buildImageUrl(img.toString())
            Glide.with(context).load(imgURL).into(holder.itemView.findViewById<RoundedImageView>(
                ViewIds.ivStudent))
        }

        // The nullable String is set directly, so a missing profile or class leaves the view empty
        // instead of showing "null".
        holder.itemView.findViewById<CustomTextViewFonts>(
            ViewIds.tvStudentClass).text = studentProfile?.schoolClassName

        holder.itemView.findViewById<CustomTextViewFonts>(
            ViewIds.tvStudentSchool).text = studentProfile?.school
        var firstName:String? = studentProfile?.firstName
        var lastName:String? = studentProfile?.lastName
        // Null name parts still print as "null", for example "An null" when only the first name
        // exists.
        holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvNameStudent).text = firstName + " " + lastName

        // The listener is rebound each time so a recycled holder passes its current LoginResponse.
        holder.itemView.findViewById<ConstraintLayout>(ViewIds.btnChooseStudent).setOnClickListener(
            ChooseStudentClickListener(holder, loginResponse))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseStudentViewHolder {
        var root = LayoutInflater.from(context).inflate(R.layout.item_student_choose, parent, false)
        return ChooseStudentViewHolder(root)
    }

    /**
     * The holder is inner so it can hand out the enclosing adapter's non-null listener.
     */
    inner class ChooseStudentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun getListener(): ChooseStudentListener {
            return listener
        }
    }
}
