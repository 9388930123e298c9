/*
 * A full-screen translucent dialog where the user types a note and can ask for a picture,
 * reporting both through NoteListener. The constructor inflates the layout and sets up the window.
 * onCreate runs when the dialog is first shown; it picks the title from the mode and routes every
 * button and background tap to onClick. The listener is read at click time, so it can be set after
 * construction, but it must be set before the user taps or no callback fires.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.ViewIds
import app.util.AppUtils
import com.alnomex.vn.collector.customview.CustomEditText
import com.alnomex.vn.collector.customview.CustomTextView
import nhg.loyaltycard.R

class NoteDialog(mode: Int?, context: Context) :
        Dialog(context, android.R.style.Theme_Translucent_NoTitleBar), View.OnClickListener {
    private lateinit var mContext: Context
    /**
     * Stays -1 when no mode is given, and onCreate treats that like any value other than 1.
     */
    private var dialogType = -1 // 0 == trả con, 1 = đến lớp

    init {
        mContext = context
        mode?.let {
            dialogType = it
        }

        // The status bar colour set below only takes effect with this flag.
        this.window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        this.window!!.statusBarColor = Color.parseColor("#EBF0F7")
        this.window!!.setWindowAnimations(android.R.style.Theme_Translucent_NoTitleBar)
        val view = View.inflate(mContext, R.layout.dialog_note, null)

        // Must come before setContentView, because Android rejects feature requests once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
    }

    var listener: NoteListener? = null

    override fun dismiss() {
        super.dismiss()
    }

    override fun onClick(v: View?) {
        when (v?.id){
            R.id.btnCancel -> dismiss()
            // Reads the note, hands it to the listener if one is set, then closes; cancel closes
            // without any callback.
            R.id.btOk -> {
                val text : CustomEditText = findViewById(ViewIds.edtViewMesage)
                val note = text.text.toString()
                listener?.onNoteEntered(note)
                dismiss()
            }
            // The dialog stays open after a picture request.
            R.id.btnPicture,R.id.imgPicture -> listener?.onPictureRequested()
            R.id.llDialog,R.id.consDialog -> {
                // Tapping the background hides an open keyboard; the cast requires the dialog to
                // be built with an Activity context.
                if (AppUtils.isKeyboardAccepting(mContext)){
                    AppUtils.hideKeyboardFromView(mContext as Activity, findViewById<CustomEditText>(ViewIds.edtViewMesage))
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (dialogType == 1) {
            val tvTitle : CustomTextView = findViewById(ViewIds.textView84)
            tvTitle.text = "Xác nhận đến lớp"
        } else {
            val tvTitle : CustomTextView = findViewById(ViewIds.textView84)
            tvTitle.text = "Xác nhận trả"
        }

        findViewById<CustomTextView>(ViewIds.btOk).setOnClickListener(this)
        findViewById<CustomTextView>(ViewIds.btnCancel).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.btnPicture).setOnClickListener(this)
        findViewById<CustomTextView>(ViewIds.imgPicture).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.llDialog).setOnClickListener(this)
        findViewById<ConstraintLayout>(ViewIds.consDialog).setOnClickListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onStop() {
        super.onStop()
    }

    public interface NoteListener {
        fun onNoteEntered(note: String)
        fun onPictureRequested()
    }
}
