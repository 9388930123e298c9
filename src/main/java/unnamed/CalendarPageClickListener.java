package unnamed;

import android.view.View;

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;

import kotlin.jvm.internal.Intrinsics;

public final class CalendarPageClickListener implements View.OnClickListener {
    public final int direction;
    public final Object calendarView;

    @Override
    public final void onClick(View view) {
        // direction 0 pages back, direction 1 pages forward
        int direction = this.direction;
        if (direction != 0) {
            if (direction != 1) {
                // Any direction other than 0 or 1 throws a NullPointerException.
                throw null;
            }
            int nextPageIndex = DateRangeCalendarView.a((DateRangeCalendarView)calendarView).getCurrentItem() + 1;
            a.c.a.j.c mDateRangeCalendarManager = ((DateRangeCalendarView)(Object)calendarView).j;
            if (mDateRangeCalendarManager == null) {
                // An unset j throws UninitializedPropertyAccessException before any paging.
                Intrinsics.throwUninitializedPropertyAccessException("mDateRangeCalendarManager");
                throw null;
            }
            // Pages forward only while the next index is below g.size(); past that bound the click
            // does nothing.
            if (nextPageIndex < mDateRangeCalendarManager.g.size()) {
                DateRangeCalendarView.a((DateRangeCalendarView)calendarView).setCurrentItem(nextPageIndex);
            }
            return;
        }

        int previousPageIndex = DateRangeCalendarView.a((DateRangeCalendarView)calendarView).getCurrentItem() - 1;
        // Index 0 is the floor, so on the first page a back click does nothing.
        if (previousPageIndex > -1) {
            DateRangeCalendarView.a((DateRangeCalendarView)calendarView).setCurrentItem(previousPageIndex);
        }
    }

    public CalendarPageClickListener(int direction, Object calendarView) {
        this.direction = direction;
        this.calendarView = calendarView;
    }
}
