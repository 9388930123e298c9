/*
 * Supplies a ViewPager with one PageNewsFragment per CompanyNews item, creating a fresh fragment
 * for each requested position and handing it that news entry.
 */
package app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.alnomex.vn.rtspserversdk.entities.CompanyNews
import com.alnomex.vn.scan.fragments.PageNewsFragment

/**
 * fm must not be null, because the !! throws NullPointerException during construction otherwise.
 */
class NewsPagerAdapter(fm: FragmentManager?, @JvmField var newsList: List<CompanyNews>) : FragmentStatePagerAdapter(fm!!) {

    override fun getCount(): Int {
        return newsList.size;
    }

    override fun getItem(position: Int): Fragment {
        val news = newsList[position];
        val fragment = PageNewsFragment();
        fragment.news = news;
        return fragment;
    }
}
