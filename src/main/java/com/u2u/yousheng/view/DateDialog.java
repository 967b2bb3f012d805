/*
 * Shows a full-width dialog at the bottom of the screen with three scroller pickers for year,
 * month and day, and reports the date as a dash-joined string such as "1980-07-16". When a picker
 * settles, its endSelect callback stores the text in yearStr, monthStr or dayStr and calls
 * check(). check() switches the day picker to the 28, 29, 30 or 31 day list for that year and
 * month and pulls the day back into range. setDate presets all three values, and both buttons pass
 * the current string to DateDialogListener before dismissing.
 */
package com.u2u.yousheng.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.u2u.yousheng.R;

import java.util.ArrayList;

public class DateDialog extends Dialog implements
        android.view.View.OnClickListener {

    /** The Constant TAG. */
    private static final String TAG = "DateDialog";
    Context context;
    View contentView;
    Button btnOk;
    Button btnCancel;
    ScrollerNumberPicker day;
    ScrollerNumberPicker month;
    ScrollerNumberPicker year;

    /**
     * dayList always points to one of the four prebuilt day lists, the one loaded into the day
     * picker. check() compares its last entry with the month length.
     */
    ArrayList<String> dayList;
    ArrayList<String> yearList = new ArrayList<>();
    ArrayList<String> monthList = new ArrayList<>();
    ArrayList<String> day28List = new ArrayList<>();
    ArrayList<String> day29List = new ArrayList<>();
    ArrayList<String> day30List = new ArrayList<>();
    ArrayList<String> day31List = new ArrayList<>();
    /**
     * These start values match the picker defaults set in the constructor: year index 80 is
     * "1980", month index 6 is "07" and day index 15 is "16".
     */
    String yearStr = "1980";
    String monthStr = "07";
    String dayStr = "16";
    int dayPosition = 15;
    String dateStr;

    /**
     * Optional: onClick checks for null, so the dialog works without a listener.
     */
    private DateDialogListener dateDialogListener;

    /**
     * Instantiates a new date dialog.
     * 
     * @param context
     *            the context
     */
    public DateDialog(final Context context) {
        super(context, R.style.customDialog);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_timepicker, null);
        btnOk = (Button) contentView.findViewById(R.id.ok);
        btnCancel = (Button) contentView.findViewById(R.id.cancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // 初始化Data
        for (int i = 1900; i < 2015; i++) {
            // Adds years 1900 to 2014 inclusive, 115 entries, so index 80 is 1980.
            yearList.add(i + "");
        }
        // Months and days are zero-padded to two digits, such as "07", the form that
        // getMaxDayOfMonth's case labels and setDate's matching expect.
        for (int i = 1; i < 13; i++) {
            if (i <= 9) {
                monthList.add("0" + i);
            } else {
                monthList.add(i + "");
            }
        }
        // One loop fills all four day lists. Days 1 to 9 go into every list, and later days go
        // only into the lists long enough for them, so day28List ends at "28" and day31List at
        // "31".
        for (int i = 1; i < 32; i++) {
            if (i <= 9) {
                day28List.add("0" + i);
                day29List.add("0" + i);
                day30List.add("0" + i);
                day31List.add("0" + i);
            } else {
                if (i <= 28) {
                    day28List.add(i + "");
                }
                if (i <= 29) {
                    day29List.add(i + "");
                }
                if (i <= 30) {
                    day30List.add(i + "");
                }
                day31List.add(i + "");
            }
        }
        // The day picker starts on the 30 day list, and check() only swaps it after a picker
        // finishes a selection or setDate runs.
        dayList = day30List;
        year = (ScrollerNumberPicker) contentView.findViewById(R.id.year);
        month = (ScrollerNumberPicker) contentView.findViewById(R.id.month);
        day = (ScrollerNumberPicker) contentView.findViewById(R.id.day);

        // Only endSelect does any work, so the values change once a scroll settles, not while it
        // moves.
        year.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void selecting(int id, String text) {
            }

            @Override
            public void endSelect(int id, String text) {
                yearStr = text;
                check();
            }
        });
        month.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void selecting(int id, String text) {
            }

            @Override
            public void endSelect(int id, String text) {
                monthStr = text;
                check();
            }
        });
        day.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void selecting(int id, String text) {
            }

            // For the day picker, id is used as the selected index and kept in dayPosition, so
            // check() can restore it after loading another list.
            @Override
            public void endSelect(int id, String text) {
                dayStr = text;
                dayPosition = id;
                check();
            }
        });
        year.setData(yearList);
        year.setDefault(80);
        month.setData(monthList);
        month.setDefault(6);
        day.setData(day30List);
        day.setDefault(15);
        // Anchors the window to the bottom of the screen and stretches it to the display width;
        // the content view is set last, after the pickers are ready.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth();
        window.setAttributes(lp);
        setContentView(contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping outside or pressing back closes the dialog through Dialog's own cancel path,
        // which skips onClick, so the listener is not called in that case.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

    }

    /**
     * Loads a new day list only when the month length differs from the last entry of the loaded
     * list. Example: day "31" in month "01", then month "02" in "2001" gives a max of 28, so
     * dayList becomes day28List, and since 31 > 28, dayStr becomes "28" and dayPosition 27. A day
     * that still fits keeps its dayPosition.
     */
    private void check() {
        int maxDayOfMonth = getMaxDayOfMonth(yearStr, monthStr);
        if (!(maxDayOfMonth + "").equals(dayList.get(dayList.size() - 1))) {
            if (maxDayOfMonth == 28) {
                dayList = day28List;
            }
            if (maxDayOfMonth == 29) {
                dayList = day29List;
            }
            if (maxDayOfMonth == 30) {
                dayList = day30List;
            }
            if (maxDayOfMonth == 31) {
                dayList = day31List;
            }
            day.setData(dayList);
            if (Integer.parseInt(dayStr) > Integer.parseInt(dayList.get(dayList
                    .size() - 1))) {
                dayStr = maxDayOfMonth + "";
                dayPosition = dayList.size() - 1;
            }
            day.setDefault(dayPosition);
        }
    }

    /**
     * Any month string without a case, including an unpadded one such as "7", falls through to 30;
     * the year only matters for "02".
     */
    private int getMaxDayOfMonth(String year, String month) {
        switch (month) {
            case "01":
            case "03":
            case "05":
            case "07":
            case "08":
            case "10":
            case "12":
                return 31;
            case "04":
            case "06":
            case "09":
            case "11":
                return 30;
            case "02":
                return isLeapYear(year) ? 29 : 28;
        }
        return 30;
    }

    /**
     * Century years are leap years only when divisible by 400, so 2000 is a leap year, 1900 is
     * not, and 2004 is. A y that is not an integer throws NumberFormatException.
     */
    private boolean isLeapYear(String y) {
        int year = Integer.parseInt(y);
        return year % 100 == 0 ? year % 400 == 0 : year % 4 == 0;
    }

    public void setDateDialogListener(DateDialogListener dateDialogListener) {
        this.dateDialogListener = dateDialogListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The string is built before the switch, so Cancel also reports the current selection,
        // with isSelect false; callers tell the two buttons apart by that flag.
        dateStr = yearStr + "-" + monthStr + "-" + dayStr;
        switch (id) {
            case R.id.cancel:
                if (dateDialogListener != null) {
                    dateDialogListener.dateDialogResult(dateStr, false);
                }
                dismiss();
                break;
            case R.id.ok:
                if (dateDialogListener != null) {
                    dateDialogListener.dateDialogResult(dateStr, true);
                }
                dismiss();
                break;
        }
    }

    /**
     * Values must equal list entries exactly, including zero padding ("03", not "3"). A value with
     * no match still updates the string but leaves that picker where it was. check() first loads the
     * day list of the given month, and the day is matched against it.
     */
    public void setDate(String year, String moth, String day) {
        if (!(TextUtils.isEmpty(year) || TextUtils.isEmpty(moth) || TextUtils
                .isEmpty(day))) {
            yearStr = year;
            monthStr = moth;
            dayStr = day;
            for (int i = 0; i < yearList.size(); i++) {
                if (yearList.get(i).equals(yearStr)) {
                    this.year.setDefault(i);
                    break;
                }
            }
            for (int i = 0; i < monthList.size(); i++) {
                if (monthList.get(i).equals(monthStr)) {
                    month.setDefault(i);
                    break;
                }
            }
            check();
            // dayPosition is updated too, so a later check() keeps this day when it loads another
            // list.
            for (int i = 0; i < dayList.size(); i++) {
                if (dayList.get(i).equals(dayStr)) {
                    dayPosition = i;
                    this.day.setDefault(i);
                    break;
                }
            }
        }
    }

    /**
     * Gets the date string, with true for OK or false for Cancel.
     */
    public interface DateDialogListener {
        void dateDialogResult(String result, boolean isSelect);
    }

}
