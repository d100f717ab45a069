package cgwz;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/** Tags that Html does not know keep their text and lose only the tag. */
public class HtmlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
    }
}
