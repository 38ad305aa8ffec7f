/*
 * Turns a server reply written as HTML-like XML into page HTML by splicing it into an asset
 * template. normalizeHtmlTags rewrites tags and bare attributes and sets the isHasStyle flag on
 * the LPToastUtil singleton. convertReportToHtml reads that flag, so normalizeHtmlTags must run on
 * the same reply first. For replies without styles, convertReportToHtml strips comments and line
 * breaks, turns paragraphs into divs, then walks the text with an XmlPullParser, copying each
 * closed element's source span and adding breaks. wrapWithTemplate then fills the template's
 * title, style, script and content placeholders.
 */
package com.ixdelor.download;

import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

// 报文转换成HTML格式工具类
public final class ReportHtmlConverter {
	
	/**
	 * Returns null for null input and returns an empty string as given. Otherwise $sub_title$ is
	 * always replaced, but each other placeholder is replaced only when its section is found, so a
	 * missing section leaves the placeholder text in the output.
	 */
	public static Object wrapWithTemplate(Object input) {
		Object result = null;
		if (input != null) {
			String inputString = input.toString();
			if (!"".equals(inputString)) {
				// The template is read through the activity held in AppConfig2.currentActivity, so
				// that field must be set before this runs.
				String html = Utils.getStringFormAsset(AppConfig2.currentActivity,
						"subbank_model.xml");
				html = html.replace("$sub_title$", "本地生活");
				String style = extractStyle(inputString);
				if (null != style) {
					html = html.replace("$sub_style$", style);
				}
				String script = extractScript(inputString);
				if (null != script) {
					html = html.replace("$sub_script$", script);
				}
				String content = extractBody(inputString);
				if (null != content) {
					html = html.replace("$sub_content$", content);
				}
				Utils.printOutToConsole("addTitleAndBottomFunction---------------》 "
								+ html);
				result = html;
			} else {
				result = inputString;
			}
		} else {
			result = null;
		}

		return result;
	}

	/**
	 * 转换兼容报文中的特殊Tag
	 */
	public static String normalizeHtmlTags(final String origMessage) {

		// The flag is reset on every call, so a value from an earlier reply never carries over.
		LPToastUtil.getInstance().isHasStyle = false;
		if (origMessage == null || "".equalsIgnoreCase(origMessage)) {
			return origMessage;
		}

		// Replies containing a <style> tag and any "script" text keep their markup; the flag makes
		// convertReportToHtml wrap them directly.
		if (origMessage.contains("<style>") && origMessage.contains("script")) {
			LPToastUtil.getInstance().isHasStyle = true;
		} else {
			String temp = origMessage.replaceAll("<font", "<label")
					.replaceAll("</font>", "</label>");
			temp = temp.replaceAll("<h1>", "<label>")
					.replaceAll("<h2>", "<label>").replaceAll("<h3>", "<label>")
					.replaceAll("<h4>", "<label>").replaceAll("<h5>", "<label>")
					.replaceAll("<h6>", "<label>").replaceAll("</h1>", "</label>")
					.replaceAll("</h2>", "</label>");
			temp = temp.replaceAll("</h3>", "</label>")
					.replaceAll("</h4>", "</label>")
					.replaceAll("</h5>", "</label>")
					.replaceAll("</h6>", "</label>");

			temp = temp.replace("&nbsp;", " ");
			// 加密处理
			String[] tags = { "encrypt", "selected", "checked" };
			String[] replaceTag = { "= '01'", "= 'true'", "='ture'" };
			String tempMessage = "";
			// For each word, text before a bare occurrence moves to tempMessage followed by the
			// word and a value, so "<option selected>" becomes "<option  selected= 'true'>". An
			// occurrence already followed by '=' is copied along with the three characters after
			// the word. Matching is a plain substring search.
			for (int i = 0; i < tags.length; i++) { // 处理兼容的标签
				while (temp.indexOf(tags[i]) != -1) {
					int tagIndex = temp.indexOf(tags[i]);
					int tagLength = tags[i].length();
					if (temp.substring(tagIndex + tagLength,
							tagIndex + tagLength + 1).equals("=")) {
						tempMessage = tempMessage.concat(temp.substring(0,
								tagIndex + tagLength + 3));
						temp = temp.substring(tagIndex + tagLength + 3);
					} else {
						String tempTag = tags[i];
						if (tags[i].equals("encrypt")) {
							tempTag = "encryptMode";
						}
						tempMessage = tempMessage
								.concat(temp.substring(0, tagIndex))
								.concat(" " + tempTag)
								.concat(replaceTag[i]);
						temp = temp.substring(tagIndex + tagLength);
					}
				}

				// Rejoins the processed head with the unsearched tail before the next word is
				// searched.
				temp = tempMessage.concat(temp);
				tempMessage = "";
			}
			Utils.printOutToConsole("兼容分行-------------------->  " + temp);
			return temp;
		}
		return origMessage;
	}

	public static String convertReportToHtml(String input) {

		String msg = input;
		if (input == null || "".equalsIgnoreCase(input)) {
			return msg;
		}

		// Styled replies skip the tag walk and go straight into the template.
		if (LPToastUtil.getInstance().isHasStyle) {
			msg = (String) wrapWithTemplate(input);
		} else {
			StringBuilder resultStrBuilder = new StringBuilder();
			String currentTag = null;
			int beginIndex = 0;
			int endIndex = -1;
			boolean isEmptyTagElement = false;

			Utils.printOutToConsole("原报文: " + msg);
			if (msg != null && !"".equalsIgnoreCase(msg)) {
				msg = msg.replaceAll("<br />", "<br/>"); // 原始报文可能有两种格式的换行符，统一为<br/>，不区分空格
				
				if((!msg.contains("<style>")) && (!msg.contains("script"))){
					// Line breaks are dropped entirely unless the reply has a style tag or script
					// text.
					msg = msg.replaceAll("<br/>", "");
				}
				if (msg != null && msg.indexOf("<!--") != -1) {
					msg = removeHtmlComments(msg); // 屏蔽掉注释
				}
				msg = msg.replace("<lable>", "<label>").replace("</lable>", "</label>"); // 有的报文解析出来lable，替换成为label
				msg = convertParagraphs(msg); // 依次处理有段落标签的信息
			}

			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(new StringReader(msg));
				int eventType = parser.getEventType();
				Stack<String> tagStack = new Stack<String>();
				// beginIndex marks how far msg has been copied. Each END_TAG copies from there to
				// the end of that element's source text, so the output follows source order and
				// keeps the text between elements. tagStack supplies the parent tag.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_TAG:
							Utils.printOutToConsole("START_TAG:" + currentTag);
							tagStack.push(parser.getName());
							// Remembered so that the END_TAG which follows a self-closed <input/>
							// searches for "/>".
							isEmptyTagElement = parser.isEmptyElementTag();
							break;
						case XmlPullParser.END_TAG:
							String parentTag;
							tagStack.pop();
							currentTag = parser.getName();
							Utils.printOutToConsole("END_TAG:" + currentTag);
							if (tagStack.isEmpty()) {
								parentTag = null;
							} else {
								parentTag = tagStack.peek();
							}

							String searchFor;

							if ("form".equals(currentTag)) {
								searchFor = ">";
							} else if (currentTag.equals("input") && isEmptyTagElement) {
								searchFor = "/>";
							} else {
								searchFor = "</" + currentTag + ">";
							}

							// The copy ends at whichever comes first, the closing text or the next
							// "/>", and uses the other when one is missing. Example
							// "<body><label>A</label></body>" from 0: "</label>" is at 14 and
							// there is no "/>", so 0 to 22 is copied and "<br/>" is added because
							// the parent is body; then "</body>" copies 22 to 29.
							int endIndex1 = msg.indexOf(searchFor, beginIndex);
							int endIndex2 = msg.indexOf("/>", beginIndex);
							if (endIndex1 != -1 && endIndex2 != -1) {
								endIndex = Math.min(endIndex1, endIndex2);
								if (endIndex1 > endIndex2) {
									searchFor = "/>";
								}
							} else {
								endIndex = Math.max(endIndex1, endIndex2);
								if (endIndex1 == -1) {
									searchFor = "/>";
								}
							}

							// 换行标签只截取其自身，不按结束位置截取
							if ("br".equals(currentTag)) {
								// Under body or form, copying resumes after the next "/>" and one
								// character is copied. Elsewhere, five characters (the length of
								// "<br/>") are copied from beginIndex.
								if ("body".equals(parentTag) || "form".equals(parentTag)) {
									beginIndex = endIndex2 + searchFor.length();
									searchFor = " ";
								} else {
									searchFor = "<br/>";
								}
								endIndex = beginIndex;
							}


							// No end found means the source text and the parser disagree; the
							// exception goes to the catch, which returns the input unchanged.
							if (endIndex == -1) {
								throw new Exception("报文解析到标签</" + currentTag + ">时发生错误!");
							} else {
								endIndex = endIndex + searchFor.length();
							}
							resultStrBuilder.append(msg.substring(beginIndex, endIndex));
							beginIndex = endIndex;

							// A break follows tables, divs, labels inside a div, and any direct
							// child of body or form other than br, style, head or form, so those
							// blocks render on separate lines.
							if ((parentTag != null && parentTag.equals("div") && currentTag.equals("label"))
									|| "table".equals(currentTag) || "div".equals(currentTag)
									|| (("body".equals(parentTag) || "form".equals(parentTag)) && !"br".equals(currentTag)
									&& !"style".equals(currentTag) && !"head".equals(currentTag) && !"form".equals(currentTag))) {
								resultStrBuilder.append("<br/>");
							}

							break;

						case XmlPullParser.END_DOCUMENT:
							break;
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.TEXT:
						default:
							break;
					}
					eventType = parser.next();

				}
				// Text after the last closing tag is appended here. After a parse error the reply
				// is returned as it came, so no partly copied segments reach the template.
				resultStrBuilder.append(msg.substring(beginIndex));
			} catch (Exception e) {
				e.printStackTrace();
				return input;
			}
			Utils.printOutToConsole("结果报文: " + resultStrBuilder.toString());

			msg = (String) wrapWithTemplate(resultStrBuilder.toString());
		}

		return msg;
	}

	/**
	 * Example: "a<!--x-->b<!--y" becomes "ab<!--y".
	 */
	private static String removeHtmlComments(String msg) {
		StringBuilder sb = new StringBuilder();
		// Each pass cuts from the first "<!--" to the "-->" after it; an unclosed "<!--" stays.
		while (msg.indexOf("<!--") != -1) {
			sb = new StringBuilder();
			int beginIndex = msg.indexOf("<!--");
			int endIndex = msg.indexOf("-->", beginIndex + 4);
			if (endIndex == -1) {
				break;
			}
			if (beginIndex >= 0) {
				sb.append(msg.substring(0, beginIndex));
				sb.append(msg.substring(endIndex + 3));
			}
			msg = sb.toString();
		}
		return msg;
	}

	/**
	 * Wraps each distinct, trimmed, non-blank text found directly inside <p> as "<br
	 * /><label>text</label><br />", then renames all p tags to div. The replacement is a plain
	 * String.replace over the whole string, so the same text elsewhere is wrapped too. If parsing
	 * throws, no text is wrapped, but the p-to-div renaming still runs.
	 */
	private static String convertParagraphs(String msg) {
		String xmlContent = msg;
		if (xmlContent == null || "".equalsIgnoreCase(msg) || (msg.indexOf("<p>") == -1)) {
			return msg;
		}
		try {
			List<String> pContentList = new ArrayList<String>();
			String content = null;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xmlContent));
			int eventType = parser.getEventType();
			Stack<String> tagStack = new Stack<String>();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tagStack.push(parser.getName());
					break;
				case XmlPullParser.TEXT:
					content = parser.getText();
					String currentTag = null;
					if (tagStack.isEmpty()) {
						currentTag = null;
					} else {
						currentTag = tagStack.peek();
					}

					if (content != null && !"".equalsIgnoreCase(content.trim())
							&& currentTag != null && currentTag.equalsIgnoreCase("p")
							&& !pContentList.contains(content.trim())) {
						pContentList.add(content.trim());
					}
					break;
				case XmlPullParser.END_TAG:
					tagStack.pop();
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}

			if (pContentList.size() > 0) {
				for (int i = 0; i < pContentList.size(); i++) {
					String s = pContentList.get(i);
					xmlContent = xmlContent.replace(s, "<br /><label>" + s + "</label><br />");
				}
			}
			
			pContentList.clear();
			tagStack.clear();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		xmlContent = xmlContent.replaceAll("<p>", "<div>").replaceAll("</p>", "</div>");
		
		
		return xmlContent;
	}
	
	/**
	 * 提取body标签内的主体内容
	 * */
	private static String extractBody(String html) {
		String content = null;
		try{
			// Takes the text after the opening body tag's '>' up to "</body>". If either tag is
			// absent, the substring throws, the exception is dropped, and null is returned.
			content = html.substring(html.indexOf("<body"),html.indexOf("</body>")) ;
			content = content.substring(content.indexOf(">") + 1);
			content.replace("</body>", "");
		} catch(Exception e){
			
		}
		
		return content;
	}
	
	private static String extractScript(String html) {
		String content = null;
		try{
			// Keeps only the CDATA body of the first script, from "<![CDATA[" up to the first
			// "]]>". When there is no "<script" to "]]>" span, the result is null.
			content = html.substring(html.indexOf("<script"),html.indexOf("]]>")) ;
			content = content.substring(content.indexOf("<![CDATA["));
			content = content.replace("<![CDATA[", "");
			content = content.replace("]]>", "");
		} catch(Exception e){
			e.printStackTrace();
		}
		return content;
	}
	
	private static String extractStyle(String html) {
		String content = null;
		try{
			// Text between the first "<style>" and "</style>"; null if either tag is missing.
			content = html.substring(html.indexOf("<style>"),html.indexOf("</style>")) ;
			content = content.replace("<style>", "");
			content = content.replace("</style>", "");
		}catch(Exception e){
			Utils.printException(e);
		}
		return content;
	}

}
