/*
 * A calendar day cell that restyles its own background. Each public method picks between two
 * drawables based on MacUtil.INSTANCE.isEink(): an e-ink variant, or the regular variant
 * otherwise. Whichever drawable is chosen replaces any earlier background, so the last call made
 * decides how the cell looks.
 */
package com.galrizo.book.lib.view.datapicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galrizo.book.lib.utils.MacUtil;
import com.galrizo.scholl_book_library.R;

public class CalendarDayRelativeLayout extends RelativeLayout {

    public CalendarDayRelativeLayout(Context context) {
        // Passes null attributes so that both constructors go through the same super constructor.
        this(context, null);
    }

    public CalendarDayRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives the cell a rectangular outline: the black rect drawable on e-ink, the light green rect
     * drawable otherwise.
     */
    public void isSameDay() {
        if (MacUtil.INSTANCE.isEink()) {
            setBackgroundResource(R.drawable.book_black_rect_bg);
        } else {
            setBackgroundResource(R.drawable.book_light_green_rect_bg);
        }
    }

    /**
     * Uses exactly the same drawables as isDurationSun, so a start-time cell and a Sunday-duration
     * cell render identically.
     */
    public void isSTime(boolean isToday) {
        if (MacUtil.INSTANCE.isEink()) {
            setBackgroundResource(R.drawable.appoint_calendar_eink_sun_bg);
        } else {
            setBackgroundResource(R.drawable.appoint_calendar_sun_bg);
        }
    }

    /**
     * Uses exactly the same drawables as isDurationSat, so an end-time cell and a
     * Saturday-duration cell render identically.
     */
    public void isETime(boolean isToday) {
        if (MacUtil.INSTANCE.isEink()) {
            setBackgroundResource(R.drawable.appoint_calendar_eink_sat_bg);
        } else {
            setBackgroundResource(R.drawable.appoint_calendar_sat_bg);
        }
    }

    public void isDurationSun(boolean isDurationSun) {
        if (MacUtil.INSTANCE.isEink()) {
            setBackgroundResource(R.drawable.appoint_calendar_eink_sun_bg);
        } else {
            setBackgroundResource(R.drawable.appoint_calendar_sun_bg);
        }
    }

    public void isDurationSat(boolean isDurationSat) {
        if (MacUtil.INSTANCE.isEink()) {
            setBackgroundResource(R.drawable.appoint_calendar_eink_sat_bg);
        } else {
            setBackgroundResource(R.drawable.appoint_calendar_sat_bg);
        }
    }

}
