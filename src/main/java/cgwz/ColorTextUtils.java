/*
 * Returns text wrapped in a span that paints all of it in one foreground color.
 */
package cgwz;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class ColorTextUtils {

    public static CharSequence colorize(String text, int color) {
        SpannableString span = new SpannableString(text);
        // Exclusive-exclusive means text later inserted at either end does not take the color.
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
