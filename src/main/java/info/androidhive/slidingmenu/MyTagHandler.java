package info.androidhive.slidingmenu;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * The list tags of the tools notice (string editing_) for Html.fromHtml: each <tool> starts a
 * new line with a bullet, and </tools> ends the list with a line break.
 */
public class MyTagHandler implements Html.TagHandler {
	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("tool") && opening) {
			output.append("\n\u2022 ");
		} else if (tag.equalsIgnoreCase("tools") && !opening) {
			output.append("\n");
		}
	}
}
