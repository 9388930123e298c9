/*
 * Shows a dialog listing parent profiles and dials the phone number of the one tapped. The list
 * travels in the fragment arguments so that a re-created dialog still has it. initViews reads the
 * list back, builds the adapter with this fragment as its click listener, and wires the cancel
 * text to dismiss the dialog.
 */
package app.ui.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds
import app.ui.adapter.ParentContactAdapter
import app.ui.base.BaseDialogFragment
import com.alnomex.vn.aicheckin.customview.CustomTextView
import com.alnomex.vn.parent.data.model.mergeapi.ParentProfile
import nhg.loyaltycard.R

class ContactDialogFragment(var parentArr: ArrayList<ParentProfile>) :
    BaseDialogFragment(), ParentContactAdapter.OnParentClickListener {

    /**
     * The framework re-creates the dialog through this constructor and hands back the arguments
     * saved below, from which initViews takes the list.
     */
    constructor() : this(ArrayList())

    init {
        arguments = Bundle().apply { putParcelableArrayList("parents", parentArr) }
    }

    override fun getLayoutId(): Int = R.layout.dialog_contact

    private lateinit var adapter: ParentContactAdapter

    override fun initViews(view: View) {
        // Throws if the arguments lack the list, so the dialog cannot open without one.
        parentArr = requireArguments().getParcelableArrayList("parents")!!
        adapter = ParentContactAdapter(context!!, parentArr, this)
        requireView().findViewById<RecyclerView>(ViewIds.rcParent).apply {
            layoutManager = LinearLayoutManager(this@ContactDialogFragment.context, LinearLayoutManager.VERTICAL, false)
            this.adapter = this@ContactDialogFragment.adapter
        }

        requireView().findViewById<CustomTextView>(ViewIds.cancelContact)
            .setOnClickListener {
                dismiss()
            }
    }


    override fun onParentSelected(parent: ParentProfile) {
        // ACTION_DIAL only fills the dialer with the number, and the user still places the call; a
        // null number becomes the text null.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", parent.phoneNumber.toString(), null)))
    }
}
