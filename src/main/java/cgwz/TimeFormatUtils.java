package cgwz;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatUtils {

    /** Formats a duration in milliseconds with the given pattern, for example 90000 with "mm:ss" as "01:30". */
    public static String format(long millis, SimpleDateFormat format) {
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }
}
