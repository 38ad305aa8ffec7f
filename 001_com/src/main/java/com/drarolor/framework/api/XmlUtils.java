/*
 * Parses a pull-parser XML answer stream into a WordAnswer and expands preference placeholders in
 * its content text. parserWordAnswerXml walks the events once, opening CallCmd, PluginNode and
 * ButtonsGroupsNode builders at their start tags and attaching them to the answer at their end
 * tags, while a state element's text is pushed to the application as the server token. Content
 * text is passed through replaceContent before it is stored. The answer is returned at the end tag
 * named "Response"; a parse or IO failure, or a document that ends without that tag, yields null,
 * and the stream is closed before returning.
 */
package com.drarolor.framework.api;

import android.util.Xml;

import com.drarolor.framework.XIAOIApplication;
import com.drarolor.framework.api.voice.ButtonNode;
import com.drarolor.framework.api.voice.ButtonsGroupsNode;
import com.drarolor.framework.api.voice.CallCmd;
import com.drarolor.framework.api.voice.PluginNode;
import com.drarolor.framework.api.voice.WordAnswer;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlUtils {
	/**
	 * Only the closing "Response" tag is matched case-sensitively; every other element name is
	 * compared ignoring case.
	 */
	public static WordAnswer parserWordAnswerXml(InputStream in) {

		XmlPullParser pullParser = Xml.newPullParser();

		try {
			pullParser.setInput(in, "UTF-8");
			int event = pullParser.getEventType();

			// These builders live across events: callCmd and pluginNode are reset to null at their
			// end tags, so an arg element goes to the open call first, otherwise to the open
			// plugin, and is dropped if neither is open.
			WordAnswer w = null;
			ButtonsGroupsNode buttonsGroupNode = null;
			PluginNode pluginNode = null;
			CallCmd callCmd = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					w = new WordAnswer();
					break;
				case XmlPullParser.START_TAG:
					if ("type".equalsIgnoreCase(pullParser.getName())) {
						// The element text must be an integer string; other text raises
						// NumberFormatException, which the catch blocks below do not handle.
						w.setType(new Integer(pullParser.nextText()));
					} else if ("content".equalsIgnoreCase(pullParser.getName())) {
						String tts = pullParser.getAttributeValue(
								pullParser.getNamespace(), "tts");
						// A missing or empty tts attribute leaves WordAnswer's default of true;
						// parseBoolean gives true only for "true" in any case, so "yes" yields
						// false.
						if (tts != null && tts.length() > 0) {
							w.setTts(Boolean.parseBoolean(tts));
						}
						w.setContent(replaceContent(pullParser.nextText()));
					} else if ("call".equalsIgnoreCase(pullParser.getName())) {
						callCmd = new CallCmd();
						callCmd.setCallCmd(pullParser.getAttributeValue(
								pullParser.getNamespace(), "name").trim());
					} else if ("plugin".equalsIgnoreCase(pullParser.getName())) {
						// Each plugin tag starts a new node, replacing one that was opened but
						// never closed.
						pluginNode = new PluginNode("text");
						
						
						String id=pullParser.getAttributeValue(pullParser.getNamespace(),
								"id");
						// The id is set only when the attribute exists, so an absent id leaves the
						// node's own value untouched.
						if(id!=null)
						{
							pluginNode.setId(id);
						}
						
						pluginNode.setCmd(pullParser.getAttributeValue(
								pullParser.getNamespace(), "name"));

					} else if ("arg".equalsIgnoreCase(pullParser.getName())) {
						if (callCmd != null) {
							callCmd.addArg(pullParser.nextText());
						} else if (pluginNode != null) {
							pluginNode.addArg(pullParser.nextText());
						}
					} else if ("buttons".equalsIgnoreCase(pullParser.getName())) {

						buttonsGroupNode = new ButtonsGroupsNode();
						buttonsGroupNode.setId(pullParser.getAttributeValue(
								pullParser.getNamespace(), "id"));

					} else if ("button".equalsIgnoreCase(pullParser.getName())) {
						// A button outside any buttons element is ignored.
						if (buttonsGroupNode != null) {
							String tts = pullParser.getAttributeValue(
									pullParser.getNamespace(), "tts");
							// Java evaluates the arguments left to right, so all attributes are
							// read while the parser is still on the start tag; nextText, last,
							// then moves it to the end tag, where attributes are no longer
							// available.
							ButtonNode button = new ButtonNode(
									pullParser.getAttributeValue(
											pullParser.getNamespace(), "action"),
									pullParser.getAttributeValue(
											pullParser.getNamespace(),
											"caption"),
									pullParser.getAttributeValue(
											pullParser.getNamespace(), "params"),
									pullParser.nextText());
							if (tts != null && tts.length() > 0) {
								button.setTts(Boolean.parseBoolean(tts));
							}

							buttonsGroupNode.addButton(button);
						}

					} else if ("record".equalsIgnoreCase(pullParser.getName())) {
						w.setNextRecord(true);
						w.setRecordParam(pullParser.getAttributeValue(
								pullParser.getNamespace(), "params"));
					} else if ("state".equalsIgnoreCase(pullParser.getName())) {
						String state = pullParser.nextText();
						// This side effect happens during parsing, so the token is stored even if
						// the method later returns null.
						XIAOIApplication.getInstance().setServerToken(state);
					}

					break;

				case XmlPullParser.END_TAG:

					if ("buttons".equalsIgnoreCase(pullParser.getName())) {
						if (w != null && buttonsGroupNode != null) {
							w.setButtons(buttonsGroupNode);
						}
					} else if ("call".equalsIgnoreCase(pullParser.getName())) {
						if (w != null && callCmd != null) {
							w.setCmd(callCmd);
							// Clearing the builder stops later arg elements from being added to a
							// call that is already attached.
							callCmd = null;
						}
					} else if ("plugin".equalsIgnoreCase(pullParser.getName())) {
						if (w != null && pluginNode != null) {
							w.setPlugin(pluginNode);
							pluginNode = null;
						}
					}
					else if ("Response".equals(pullParser.getName())) {
						if(w!=null)
						return w;
					}
					break;
				default:
					break;
				}
				event = pullParser.next();
			}
			// Reached when the document ends without a closing Response tag.
			return null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing in finally releases the stream on every return path, including the early
				// return of the answer.
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	// Replaces $(key) or $(key:default) with the stored preference value; a <<...>>
	// section is dropped when any variable inside it resolves to an empty value.
	public static String replaceContent(String src) {
		String ret = "";
		char c;
		String var = null;
		String prefVar = null;
		// Trace: "Hi<< $(name)!>>" with name stored as "Bob" gives "Hi Bob!"; with name absent the
		// lookup yields the empty default, the section becomes "\0!" and is dropped, leaving "Hi".
		for (int i = 0; i < src.length(); i++) {
			c = src.charAt(i);
			// A '$' that is the last character, or is not followed by '(', is copied literally.
			if (c == '$' && i < src.length() - 1 && src.charAt(i + 1) == '(') {
				i++;
				var = "";
			} else if (c == ')') {
				if (var != null) {
					String name = var;
					String prefV = "";
					int p = var.indexOf(":");
					// Only a colon after the first character splits name and default, so "$(:x)"
					// looks up the whole text ":x" with an empty default.
					if (p > 0) {
						name = var.substring(0, p);
						prefV = var.substring(p + 1);
					}
					String v = XIAOIApplication.getInstance().getSharedPreferencesByKeyData(name).getString(name, prefV);
					if (v != null && v.length() > 0) {
						if (prefVar != null) {
							prefVar += v;
						} else
							ret += v;
					} else {
						if (prefVar != null) {
							// The NUL marker stays at the front because later values and text are
							// appended after it, so the whole section is suppressed at ">>".
							prefVar = "\0";
						}
					}
				} else {
					// A ')' with no open placeholder is ordinary text.
					ret += ")";
				}
				var = null;
			} else if (c == '<' && i < src.length() - 1 && src.charAt(i + 1) == '<') {
				i++;
				prefVar = "";
			} else if (c == '>' && i < src.length() - 1 && src.charAt(i + 1) == '>') {
				// A section that is still empty at ">>" adds nothing, and ">>" outside any section
				// is removed.
				if(prefVar!=null&&prefVar.length()>0&&prefVar.charAt(0)!='\0'){
					ret += prefVar;
				}
				prefVar = null;
				i++;
			} else if(var!=null){
				var+=c;
			}else if (prefVar != null){
				prefVar+=c;
			}else{
				ret += c;
			}
		}
		// An unclosed "$(" or "<<" at the end of the input is dropped, because its buffer is never
		// flushed into ret.
		return ret;
	}
}
