/*
 * Formats Unix timestamps as relative or absolute English text. Every method accepts seconds or
 * milliseconds: any value up to 10^12 is taken as seconds and multiplied by 1000 first. Absolute
 * formats use the device's default time zone, and each call creates its own SimpleDateFormat.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    @Override
    public boolean equals(Object o) {
        // Defers to Object, so two instances are equal only when they are the same object.
        return super.equals(o);
    }

    // Timestamps up to 10^12 are taken as seconds and converted to milliseconds
    public static String getRelativeTime(long millis) {
        if (millis <= 1000000000000L) {
            millis *= 1000;
        }

        Date curDate = new Date();
        // Milliseconds since the timestamp. For example, 45,000 gives "45 seconds ago", 90 minutes
        // gives "1 hours ago", and more than a day gives a date such as "Mar 05, 2020".
        final long diff = curDate.getTime() - millis;

        if (diff == 0) {
            return "now";
        } else if (diff <= 60000L) {
            return TimeUnit.MILLISECONDS.toSeconds(diff) + " seconds ago";
        } else if (diff > 60000L && diff < 3600000L){
            return TimeUnit.MILLISECONDS.toMinutes(diff) + " minutes ago";
        } else if (diff < 86400000L) {
            return TimeUnit.MILLISECONDS.toHours(diff) + " hours ago";
        } else if (diff > 86400000L) {
            return formatDate(millis, "MMM dd, yyyy");
        }

        return "";
    }

    public static String formatDate(long dateInMilliseconds, String dateFormat) {

        // A timestamp in seconds such as 1500000000 becomes 1500000000000 ms.
        if (dateInMilliseconds <= 1000000000000L) {
            dateInMilliseconds *= 1000;
        }

        SimpleDateFormat formatter=new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        return formatter.format(new Date(dateInMilliseconds));
    }

    /**
     * Day of the month in the default time zone, from 1 to 31.
     */
    public static int getDayOfMonth(long timestamp) {
        if (timestamp <= 1000000000000L) {
            timestamp *= 1000;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static String formatDayName(String timeStamp) {
        // A string that is not a number throws NumberFormatException. The output looks like "Mon
        // Jan 05".
        long time = Long.parseLong(timeStamp);

        if (time <= 1000000000000L) {
            time *= 1000;
        }

        java.util.Date date = new java.util.Date(time);

        SimpleDateFormat formatter=new SimpleDateFormat("EEE MMM dd", Locale.ENGLISH);
        return formatter.format(date);
    }

    public static String formatDateTime(long timestamp) {
        if (timestamp <= 1000000000000L) {
            timestamp *= 1000;
        }

        java.util.Date date = new java.util.Date(timestamp);

        // Day, month and 12-hour clock time with an AM/PM marker.
        SimpleDateFormat formatter=new SimpleDateFormat("dd MMM hh:mm aa", Locale.ENGLISH);
        return formatter.format(date);
    }

    public static String formatTime(long timestamp) {
        if (timestamp <= 1000000000000L) {
            timestamp *= 1000;
        }

        java.util.Date date = new java.util.Date(timestamp);

        SimpleDateFormat formatter=new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        return formatter.format(date);
    }
}
