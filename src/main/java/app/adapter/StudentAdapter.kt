/*
 * Binds each LoginResponse's student profile into an item_student row, and outlines in blue the
 * student whose id matches the stored STUDENT_ID preference. Each bind sets every field again
 * because rows are recycled. It also attaches a fresh StudentItemClickListener holding that row's
 * LoginResponse. A tap then goes through the holder's getListener back to this adapter's listener
 * field, so whichever listener is in place at click time receives it.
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
import app.prefs.Prefs
import app.util.AppUtils
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import com.alnomex.vn.parent.data.model.mergeapi.StudentProfile
import com.makeramen.roundedimageview.RoundedImageView
import nhg.loyaltycard.R

class StudentAdapter(
    var context: Context,
    var students: ArrayList<LoginResponse>,
    var listener: StudentClickListener
) : RecyclerView.Adapter<StudentAdapter.StudentViewHolder>() {

    override fun getItemCount(): Int {
        return students.size
    }

    override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
        val loginResponse: LoginResponse = students.get(position)
        // This is read on every bind rather than once, so rebinding picks up a changed STUDENT_ID;
        // -1 is passed as the default and the result is cast to Int.
        val studentId = Prefs.getPref(context, "STUDENT_ID", -1) as Int
        val studentProfile: StudentProfile? = loginResponse.user?.studentProfile
        // Highlight the student that is currently stored as selected
        if (studentProfile != null && studentId == studentProfile.id) {
            holder.itemView.findViewById<ConstraintLayout>(ViewIds.layout).setBackgroundResource(R.drawable.custom_container_radiusboder_blue)
        } else {
            holder.itemView.findViewById<ConstraintLayout>(ViewIds.layout).setBackgroundResource(R.drawable.custom_container_radiusboder)
        }
        // Any?.toString() turns a null profile or sid into the text "null".
        holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvStudentCode).text =
            studentProfile?.sid.toString()
        var firstName: String? = studentProfile?.firstName
        var lastName: String? = studentProfile?.lastName
        // Null parts print as "null": first name "An" with no last name gives "An null".
        holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvStudentName).text =
            firstName + " " + lastName
        // Gender 0 and 1 get their own labels; any other value, including a null profile or
        // gender, falls to the third.
        when (studentProfile?.gender) {
            0 -> {holder.itemView.findViewById<CustomTextViewFonts>(
                ViewIds.tvStudentGender).text = "Nữ"
            }

            1 -> {holder.itemView.findViewById<CustomTextViewFonts>(
                ViewIds.tvStudentGender).text = "Nam"
            }

            else -> {holder.itemView.findViewById<CustomTextViewFonts>(
                ViewIds.tvStudentGender).text = "Khác"
            }

        }

        holder.itemView.findViewById<CustomTextViewFonts>(
            ViewIds.tvStudentClass).text =
            studentProfile?.schoolClassName.toString()
        // The empty branch clears text that a recycled row may still show from an earlier student.
        if (studentProfile?.birthday == null) {
            holder.itemView.findViewById<CustomTextViewFonts>(
                ViewIds.tvStudentBirthday).text = ""
        } else {
            holder.itemView.findViewById<CustomTextViewFonts>(
                ViewIds.tvStudentBirthday).text = AppUtils.convertIsoToDisplayDate(studentProfile?.birthday.toString())
        }
        holder.itemView.findViewById<CustomTextViewFonts>(
            ViewIds.tvStudentSchool).text = studentProfile?.school.toString()

        var img: String? = studentProfile?.avatar
        // A null avatar reaches buildImageUrl as the string "null", and Glide loads the result
        // either way.
        var imgURL = AppUtils.buildImageUrl(img.toString())
        Glide.with(context).load(imgURL)
            .into(holder.itemView.findViewById<RoundedImageView>(ViewIds.imgStudentImage))


        // This is set on each bind so a reused holder reports its current item, not the one it
        // showed before.
        holder.itemView.setOnClickListener(
            StudentItemClickListener(
                holder,
                loginResponse
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {
        var root = LayoutInflater.from(context).inflate(R.layout.item_student, parent, false)

        return StudentViewHolder(root)
    }

    /**
     * The holder is inner, so getListener reads the adapter's current listener field at click
     * time.
     */
    inner class StudentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun getListener(): StudentClickListener? {
            return listener
        }
    }


    interface StudentClickListener {
        fun onStudentSelected(loginResponse: LoginResponse)
    }
}
