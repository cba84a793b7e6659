/*
 * The constructor parses the limit and any preselected date, points the month at that date or
 * today, and calls showMonth(0). showMonth rebuilds the days list, with leading nulls as blank
 * cells before the first day. DayAdapter draws those cells, greying any that selectable rejects
 * and marking those in picked. onItemClick adds to picked, reports each pick to the callback, and
 * dismisses the popup once one date (single) or two dates (range) are held.
 */
package com.caltadex.track.calendar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltadex.track.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历弹出框: 一次显示一个月, 可翻到上月/下月。单选模式点一天即关闭; 区间模式点两天后关闭。
 * 今天之后和截止日期(含)之前的日子不可选。选中的日期以 yyyy-M-d 交给 CalendarCallBack。
 */
public class CalendarPopuwindow extends PopupWindow implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public interface CalendarCallBack {
        void onDateChange(String date);
    }

    private final Activity activity;
    private final boolean single;
    /**
     * Null means there is no lower bound.
     */
    private final Date limit;
    /**
     * After any showMonth call this holds the first day of the shown month at midnight; it drives
     * both the header and the grid.
     */
    private final Calendar month = Calendar.getInstance();
    /**
     * One entry per grid cell for the shown month; null entries are blank padding before day 1.
     */
    private final List<Date> days = new ArrayList<Date>();
    /**
     * Dates in the order they were tapped, not sorted; cleared when a new pick would overfill it.
     */
    private final List<Date> picked = new ArrayList<Date>();
    private final TextView currentMonth;
    private final DayAdapter adapter = new DayAdapter();
    private CalendarCallBack calendarCallBack;

    /**
     * @param single    true 选一天, false 选两天(一个区间)
     * @param selected  预先选中的日期(yyyy-M-d), 可为空
     * @param limitDate 截止日期(yyyy-M-d), 它和它之前的日子不可选; 无法解析时不限
     */
    public CalendarPopuwindow(Activity activity, boolean single, String selected, String limitDate) {
        super(activity);
        this.activity = activity;
        this.single = single;
        // parse returns null for null or invalid text, which leaves the calendar unbounded.
        this.limit = parse(limitDate);
        Date first = parse(selected);
        // Without a valid preselection, nothing is picked and the month stays on today's.
        if (first != null) {
            picked.add(first);
            month.setTime(first);
        }
        View view = activity.getLayoutInflater().inflate(R.layout.calendar_pop, null);
        currentMonth = (TextView) view.findViewById(R.id.currentMonth);
        view.findViewById(R.id.prevMonth).setOnClickListener(this);
        view.findViewById(R.id.nextMonth).setOnClickListener(this);
        GridView grid = (GridView) view.findViewById(R.id.gridview);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Normalizes the month and fills the grid; without this call the popup would show an empty
        // grid and no header text.
        showMonth(0);
    }

    private static Date parse(String date) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
            // Non-lenient, so "2016-2-30" fails and yields null instead of rolling over to March.
            f.setLenient(false);
            return f.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    public void setCalendarCallBack(CalendarCallBack calendarCallBack) {
        this.calendarCallBack = calendarCallBack;
    }

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        // Only the prev and next buttons use this listener, so any id other than prevMonth moves
        // forward.
        showMonth(v.getId() == R.id.prevMonth ? -1 : 1);
    }

    /** Moves the shown month by the given number of months and lists its days, Sunday first. */
    private void showMonth(int by) {
        // Moving to day 1 keeps DAY_OF_WEEK for the padding correct. Zeroing the time makes cells
        // equal the midnight dates that parse returns, which picked.contains needs.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        month.add(Calendar.MONTH, by);
        currentMonth.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        days.clear();
        // Sunday is 1, so a month starting on Wednesday (4) gets three blank cells.
        for (int i = 1; i < month.get(Calendar.DAY_OF_WEEK); i++) {
            days.add(null);
        }
        Calendar day = (Calendar) month.clone();
        // getActualMaximum gives 28 to 31 depending on the month and leap year.
        for (int i = 0; i < month.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            days.add(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        adapter.notifyDataSetChanged();
    }

    private boolean selectable(Date date) {
        // Today's midnight is not after now, so today can be picked. The limit day itself fails
        // date.after(limit) and is excluded, as are blank cells.
        return date != null && !date.after(new Date()) && (limit == null || date.after(limit));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Date date = days.get(position);
        if (!selectable(date)) {
            return;
        }
        // In range mode, a third tap clears both earlier dates and becomes the new first date.
        if (picked.size() >= (single ? 1 : 2)) {
            picked.clear();
        }
        picked.add(date);
        adapter.notifyDataSetChanged();
        if (calendarCallBack != null) {
            // Called once per tap, so a range reaches the callback as two calls in tap order,
            // which may be end before start.
            calendarCallBack.onDateChange(new SimpleDateFormat("yyyy-M-d").format(date));
        }
        // Dismissing only when full keeps the popup open between the two taps of a range.
        if (picked.size() == (single ? 1 : 2)) {
            dismiss();
        }
    }

    /**
     * Reads the outer days and picked lists directly, so callers refresh it with
     * notifyDataSetChanged after changing them.
     */
    private class DayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public Object getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.calendar_item, parent, false);
            }
            Date date = days.get(position);
            TextView text = (TextView) convertView.findViewById(R.id.tvtext);
            // The Calendar only extracts the day number; blank cells get empty text.
            Calendar c = Calendar.getInstance();
            if (date != null) {
                c.setTime(date);
            }
            text.setText(date == null ? "" : String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
            // selectable(null) is false, so blank cells are styled grey as well.
            text.setTextColor(selectable(date) ? Color.BLACK : Color.LTGRAY);
            // contains uses Date.equals on exact milliseconds; this matches because both the cells
            // and parsed picks fall at midnight.
            convertView.findViewById(R.id.iv_dot_bg)
                    .setVisibility(picked.contains(date) ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
