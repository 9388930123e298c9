package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import app.databinding.ViewIds
import com.makeramen.roundedimageview.RoundedImageView
import nhg.loyaltycard.R

/**
 * Each page's view is also its key object: instantiateItem returns the inflated root, and
 * isViewFromObject matches by equality.
 */
class ImagePagerAdapter(var context: Context, var images: ArrayList<String>) : PagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Undoes the addView done in instantiateItem.
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return images.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without attaching and added below, so the same root can be returned as the key.
        var root = LayoutInflater.from(context).inflate(R.layout.item_image_viewpager, container, false)
        Glide.with(root.findViewById<RoundedImageView>(ViewIds.imageSide)).load(images[position]).into(root.findViewById<RoundedImageView>(ViewIds.imageSide))
        container.addView(root)
        return root
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean{
        return view == `object`
    }
}
