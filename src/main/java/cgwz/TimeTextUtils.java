/*
 * Formats seconds as zero-padded minutes and seconds; minutes never wrap, so 3725 gives "62:05".
 */
package cgwz;

import java.util.Locale;

public class TimeTextUtils {

    /** 90 seconds as "01:30". */
    public static String format(long seconds) {
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
