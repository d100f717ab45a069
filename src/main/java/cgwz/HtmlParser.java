/*
 * Turns an HTML string into styled text with legacy parsing, handing tags it does not know to
 * tagHandler.
 */
package cgwz;

import android.text.Html;

public class HtmlParser {

    public static CharSequence parse(String html, HtmlTagHandler tagHandler) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, tagHandler);
    }
}
