package com.sun.sql.jdbc.sybase;

import com.sun.sql.jdbc.base.BaseExceptions;
import com.sun.sql.util.UtilDateAndTimeFunctions;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Implementation detail.
 *
 * Sybase specific Date and Time manipluation routines
 */
public class SybaseDateTime
{

    /**
     * The start of revision tracking
     */
    private static String footprint = "$Revision:   3.3.2.0  $";

    /**
     * 300 ticks per second times 60 seconds gives 18000.
     */
    public final static int NUM_300TH_SECONDS_IN_ONE_MINUTE = 18000;

    /**
     * Years outside BASEYEAR..MAXYEAR are rejected with exception 7011. A null value passes
     * without a check.
     */
    private static int BASEYEAR = 1753;

    private static int MAXYEAR = 9999;

    // Days from 1753-01-01 to 1900-01-01, the Sybase day zero
    private static int BASEBIAS = 693595 - 639905;

    public static void validateTimestamp(BaseExceptions m_exceptions, Timestamp ts)
        throws SQLException
    {
        if (ts == null)
            return;
        
        // getYear counts from 1900, so 1900 is added back before the range check.
        int yyyy = ts.getYear() + 1900;
        if (yyyy < BASEYEAR || yyyy > MAXYEAR)
            throw m_exceptions.getException(BaseExceptions.DATE_OUT_OF_RANGE);
   
    }

    public static void validateDate(BaseExceptions m_exceptions, Date date)
        throws SQLException
    {
        if (date == null)
            return;
        
        int yyyy = date.getYear() + 1900;
        if (yyyy < BASEYEAR || yyyy > MAXYEAR)
            throw m_exceptions.getException(BaseExceptions.DATE_OUT_OF_RANGE);
    }

    public static Timestamp toTimestamp(int daysSince1900, 
                                   int totalNum300thSeconds)
    {
        // Seconds can run past 59. The deprecated Timestamp constructor is lenient and rolls the
        // excess into minutes and hours, and day numbers past the month end roll into later
        // months, all in the local time zone.
        int second = totalNum300thSeconds/300;
        int remainderSec = totalNum300thSeconds-second*300;
        // Converts leftover 300ths to milliseconds, rounding to nearest: 1 gives (10+1)/3 = 3 ms,
        // 2 gives 21/3 = 7 ms, and 299 gives 2991/3 = 997 ms.
        int nanosec = (((remainderSec)*10+1)/3)*1000000;
        
        // Add one day because day zero is 1900-01-01 and the
        // day of the month is one based.
        return new Timestamp(0, 0, daysSince1900+1, 0, 0, second, nanosec);
    }


    public static Timestamp toTimestamp(int totalNum300thSeconds)
    {

        int second = totalNum300thSeconds/300;
        int remainderSec = totalNum300thSeconds-second*300;
        int nanosec = (((remainderSec)*10+1)/3)*1000000;

        // A time-only value is placed on 1970-01-01 in the local time zone.
        return new Timestamp(70, 0, 1, 0, 0, second, nanosec);
    }


    /**
     * Day 0 maps to 1900-01-01; negative values give earlier dates.
     */
    public static Date toDate(int daysSince1900)
    {
        // Add one day because day zero is 1900-01-01 and the
        // day of the month is one based.
        return new Date(0, 0, daysSince1900+1);
    }




    public static int[] toNativeTimestamp(Timestamp time)
    {
        int[] result = new int[2];

        // Fields are read in the default time zone, matching the local-time constructors used when
        // decoding.
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);

        int yyyy = cal.get(cal.YEAR);
        int mm = cal.get(cal.MONTH) + 1;
        int relativeYear = yyyy - BASEYEAR;
        
        //Calculate the days
        int days = relativeYear*365+ UtilDateAndTimeFunctions.leapCount(relativeYear)+ UtilDateAndTimeFunctions.JulianDays[mm];
        days += cal.get(cal.DATE);

        // Adds the leap day for dates after February in a leap year.
        if (mm > 2 && UtilDateAndTimeFunctions.isLeapYear(yyyy))
            days ++;

        days -= BASEBIAS;
        days--;  // java starts with 1, Sybase starts with 0, and we've added 1 to days already.

        // Calculate the 300ths of a second; there are 86400 * 300 of them in a day
        int hh = cal.get(cal.HOUR_OF_DAY);
        int mi = cal.get(cal.MINUTE);
        int ss = cal.get(cal.SECOND);
        // The long cast keeps nanos*300 from overflowing int. Rounding can reach 300: 999,999,999
        // ns gives 300150000000/1e9 = 300.
        int fractionalSecond = (int) (((long) time.getNanos()+500000)*300/1000000000L);

	int value = 300*60*60*hh + 6*3000*mi + 300*ss + fractionalSecond;
	
        // When rounding pushes the time to a full day (25,920,000 ticks), it carries into the next
        // day at tick 0.
        if (value >= 300*60*60*24 ) {
            days++;
            value = 0;
        }


        //Set the results for this conversion
        result[0] = days;
        result[1] = value;

        return result;
    }




    public static int toNativeTime(Time time)
    {

        Calendar cal = Calendar.getInstance();
        cal.setTime(time);

	// Calculate the 300ths of a second; there are 86400 * 300 of them in a day
        int hh = cal.get(cal.HOUR_OF_DAY);
        int mi = cal.get(cal.MINUTE);
        int ss = cal.get(cal.SECOND);

        // Milliseconds of the Time value are dropped.
        return 300*60*60*hh + 6*3000*mi + 300*ss;
    }

    public static int toNativeDate(Date date)
    {
    
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int yyyy = cal.get(cal.YEAR);
        int mm = cal.get(cal.MONTH) + 1;
        int relativeYear = yyyy - BASEYEAR;

        //Calculate the days
        int days = relativeYear*365+ UtilDateAndTimeFunctions.leapCount(relativeYear)+ UtilDateAndTimeFunctions.JulianDays[mm];
        days += cal.get(cal.DATE);

        if (mm > 2 && UtilDateAndTimeFunctions.isLeapYear(yyyy))
            days ++;

        days -= BASEBIAS;
        days--;  // java starts with 1, Sybase starts with 0, and we've added 1 to days already.

        return days;
    }
}
