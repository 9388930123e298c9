/*
 * Passes only page selections from the image pager to the fragment, so its indicators follow the
 * selected page; both scroll callbacks do nothing.
 */
package app.ui.dialog

import androidx.viewpager.widget.ViewPager

class PageChangeListener(
    private val fragment: NotificationDetailDialog
) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        fragment.updateImageIndicators(position)
    }
}
