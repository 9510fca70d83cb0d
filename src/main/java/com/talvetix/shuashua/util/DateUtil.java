package com.talvetix.shuashua.util;

import java.util.Calendar;
import java.util.List;

public class DateUtil {

    /** Local midnight of today, in ms. */
    public static long getBeginningTimeOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The run of consecutive signed days counting today, whose sign is being made: 1 + the days
     * of signList (beginning times of days) in a row that end yesterday.
     */
    public static int calConsistentSignedDay(List<Long> signList) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(getBeginningTimeOfToday());
        int signedDays = 1;
        while (true) {
            day.add(Calendar.DAY_OF_MONTH, -1);
            if (!signList.contains(day.getTimeInMillis())) {
                return signedDays;
            }
            signedDays++;
        }
    }
}
