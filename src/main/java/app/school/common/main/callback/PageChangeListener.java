package app.school.common.main.callback;

import androidx.viewpager.widget.ViewPager;

import com.alnomex.vn.scan.activity.MainScanActivity;

/**
 * Highlights the bottom tab of the page that vpScan shows, so a swipe selects the same tab that a
 * tap on it would. Page indexes follow onClick: with isTeacher, Home is page 0 and User page 4;
 * without it, Teacher is page 0 and User page 3.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

    public final MainScanActivity activity;

    public PageChangeListener(MainScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Without the Home tab every page sits one index lower.
        int tab = activity.isTeacher ? position : position + 1;
        switch (tab) {
            case 0:
                activity.selectHomeTab();
                break;
            case 1:
                activity.selectTeacherTab();
                break;
            case 2:
                activity.selectScheduleTab();
                break;
            case 3:
                activity.selectNotifyTab();
                break;
            case 4:
                activity.selectUserTab();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
