/*
 * Splits the code typed into the edtCode field across four single-character boxes on the owning
 * OtpFragment's view, and hides the keyboard once four characters are in. Only onTextChanged does
 * any work. It rereads edtCode from the view instead of using the text passed in, and it looks up
 * every box again through requireView, so it may only fire while the fragment's view exists.
 */
package app.login

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import app.R
import app.prefs.Prefs
import com.alnomex.vn.aicheckin.customview.CustomEditText

class CodeTextWatcher(private val owner: OtpFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    @SuppressLint("SetTextI18n")
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val edtCode = owner.requireView().findViewById<CustomEditText>(R.id.edtCode)
        val code = edtCode.text.toString()
        // An empty code skips the loop, so only the first box is cleared here.
        if (code.isEmpty()) {
            owner.requireView().findViewById<CustomEditText>(R.id.edtCodeOne).setText("")
        }
        // Spread the typed code over the four single-character boxes
        var i = 0
        val len = code.length
        // Each index fills its own box and blanks every later one, so deleting clears the trailing
        // boxes: going from "123" to "12", index 1 blanks boxes three and four. Characters after
        // the fourth are ignored.
        while (i < len) {
            if (i == 0) {
                owner.requireView().findViewById<CustomEditText>(R.id.edtCodeOne)
                    .setText("" + code[0])
                owner.requireView().findViewById<CustomEditText>(R.id.edtCodeTwo).setText("")
                owner.requireView().findViewById<CustomEditText>(R.id.edtCodeThree).setText("")
                owner.requireView().findViewById<CustomEditText>(R.id.edtCodeFour).setText("")
            } else if (i == 1) {
                owner.requireView().findViewById<CustomEditText>(R.id.edtCodeTwo)
                    .setText("" + code[1])
                owner.requireView().findViewById<CustomEditText>(R.id.edtCodeThree).setText("")
                owner.requireView().findViewById<CustomEditText>(R.id.edtCodeFour).setText("")
            } else if (i == 2) {
                owner.requireView().findViewById<CustomEditText>(R.id.edtCodeThree)
                    .setText("" + code[2])
                owner.requireView().findViewById<CustomEditText>(R.id.edtCodeFour).setText("")
            } else if (i == 3) {
                owner.requireView().findViewById<CustomEditText>(R.id.edtCodeFour)
                    .setText("" + code[3])
            }
            i++
        }
        // Only exactly four characters hide the keyboard; a longer code leaves it open.
        if (code.length == 4) {
            Prefs.hideKeyboard(owner.requireActivity(), owner.rootView)
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
