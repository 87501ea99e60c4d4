package com.meltaza.homekeeprproapp.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Lets Html.fromHtml render bulleted lists: each &lt;li&gt; starts a new line with a bullet and
 * the end of a &lt;ul&gt; closes the line.
 */
public class MyTagHandler implements Html.TagHandler {

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("li") && opening) {
			output.append("\n\u2022 ");
		} else if (tag.equalsIgnoreCase("ul") && !opening) {
			output.append("\n");
		}
	}
}
