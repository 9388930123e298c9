/*
 * Shows StudentItem rows with a scanned marker, the full name and an avatar loaded by Glide. Each
 * row has two click targets, each called with the bound student. The contact text view calls
 * listener.onStudentAction, and the surrounding layout calls listener.onStudentSelected.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds
import app.model.StudentItem
import app.util.ApiConfig
import com.bumptech.glide.Glide
import com.alnomex.vn.aicheckin.customview.CustomTextView
import de.hdodenhof.circleimageview.CircleImageView
import nhg.loyaltycard.R
import java.util.ArrayList

class StudentAdapter(
    private val context: Context,
    private val students: ArrayList<StudentItem>,
    @JvmField val listener: StudentClickListener
) : RecyclerView.Adapter<StudentAdapter.StudentViewHolder>() {
    override fun getItemCount() = students.size

    override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
        val student = students[position]
        // Only isScanned == true shows the marker; false and null hide it with INVISIBLE, which
        // keeps its space in the layout. Both branches run so that recycled rows don't keep their
        // old state.
        if(student.isScanned == true)
        {
            (holder.itemView.findViewById(ViewIds.viewCheckviewStd) as TextView).visibility = View.VISIBLE
        }
        else
        {
            (holder.itemView.findViewById(ViewIds.viewCheckviewStd) as TextView).visibility = View.INVISIBLE
        }
        (holder.itemView.findViewById(ViewIds.tvNameStd) as CustomTextView).text = student.firstName + " " + student.lastName

        // The avatar value is treated as a path and appended directly to ApiConfig.baseUrl to form
        // the load URL.
        Glide.with(context)
            .load(ApiConfig.baseUrl + student.avatar)
            .into(holder.itemView.findViewById(ViewIds.civAvaStd) as CircleImageView)
        (holder.itemView.findViewById(ViewIds.tvContactParent) as CustomTextView).setOnClickListener { listener.onStudentAction(student) }
        (holder.itemView.findViewById(ViewIds.rlItemStudent) as RelativeLayout).setOnClickListener { listener.onStudentSelected(student) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_student_with_name, parent, false)
        return StudentViewHolder(itemView)
    }



    inner class StudentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField val adapter: StudentAdapter = this@StudentAdapter

    }

    interface StudentClickListener {
        fun onStudentSelected(student: StudentItem)
        fun onStudentAction(student: StudentItem)
    }
}
