/*
 * A RecyclerView layout manager that runs the normal linear layout pass. If that pass throws, it
 * catches the exception and logs it instead of letting it propagate.
 */
package com.alnomex.vn.parent.customview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapContentLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) :
        super(context, orientation, reverseLayout)

    /**
     * This signature matches the one RecyclerView calls by reflection when a layout manager is
     * named in XML attributes.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens")
        }
    }
}
