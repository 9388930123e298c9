package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import a.e.a.b
import app.databinding.ViewIds
import com.makeramen.roundedimageview.RoundedImageView
import nhg.loyaltycard.R

/**
 * Each page's view is also its key object: e returns the inflated root, and f matches by equality.
 */
class ImagePagerAdapter(var context: Context, var images: ArrayList<String>) : f.x.a.a_2() {
    override fun a(container: ViewGroup, position: Int, obj: Any) {
        // Undoes the addView done in e.
        container.removeView(obj as View)
    }

    override fun c(): Int {
        return images.size
    }

    override fun e(container: ViewGroup, position: Int): Any {
        // Inflated without attaching and added below, so the same root can be returned as the key.
        var root = LayoutInflater.from(context).inflate(R.layout.item_image_viewpager, container, false)
        b.f(root.findViewById<RoundedImageView>(ViewIds.imageSide)).o(images[position]).x(root.findViewById<RoundedImageView>(ViewIds.imageSide))
        container.addView(root)
        return root
    }

    override fun f(view: View, `object`: Any): Boolean{
        return view == `object`
    }
}
