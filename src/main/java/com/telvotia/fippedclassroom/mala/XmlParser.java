package com.telvotia.fippedclassroom.mala;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

/** 课程门户(main.asmx)回复的解析: 取出根元素里的JSON文本 */
public class XmlParser {

	/** The text of the reply's root element, or null when the reply is no XML. */
	public static String parserXmlFromLocal(String xml) {
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xml));
			while (parser.next() != XmlPullParser.START_TAG) {
				if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
					return null;
				}
			}
			return parser.nextText();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
