/*
 * Fetches plugins.xml from a root URL on a pool thread, parses it with DOM and turns each plugin
 * element into a Plugin. startParse builds the address and calls the callback on the worker thread
 * with the list, or with null when reading or parsing failed. domParse maps the element's
 * attributes and its known child elements onto the Plugin's bean. Both readers switch off external
 * general and parameter entities on their factory before creating a builder.
 */
package com.drarolor.framework.pnp.server;

import com.drarolor.framework.util.ThreadPoolFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * XML 远程文件读取
 */
public class PluginXmlParse {
	URL rootUrl;

	public PluginXmlParse(URL rootUrl) {
		this.rootUrl = rootUrl;
	}

	/**
	 * 解析XML数据
	 * 
	 * @param document
	 * @return
	 */
	private List<Plugin> domParse(Document document) {
		// A DOMException stops the loop but keeps the plugins already added, so the result can be
		// a partial list.
		List<Plugin> list = new ArrayList<Plugin>();
		try {
			// getElementsByTagName searches all descendants in document order, so nested plugin
			// elements are picked up too.
			NodeList nodes = document.getDocumentElement()
					.getElementsByTagName("plugin");

			for (int idx = 0; idx < nodes.getLength(); idx++) {
				Plugin plugin = new Plugin();

				Element element = (Element) nodes.item(idx);

				plugin.setJarFileName(element.getAttribute("jarFileName"));
				plugin.getBean().setNameCode(element.getAttribute("nameCode"));
				// versionCode must be decimal text, for example "3" gives 3; any other text makes
				// parseInt throw NumberFormatException.
				plugin.getBean().setVersionCode(
						Integer.parseInt(element.getAttribute("versionCode")));

				NodeList childNodes = element.getChildNodes();
				for (int jdx = 0; jdx < childNodes.getLength(); jdx++) {
					Node node = childNodes.item(jdx);
					// Only element children are read, so whitespace and text between tags are
					// skipped.
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element childElement = (Element) node;

						String nodeName = childElement.getNodeName();

						// Dates are eight-digit yyyyMMdd text, parsed in the default time zone as
						// midnight of that day.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

						if ("displayName".equals(nodeName)) {
							plugin.getBean().setDisplayName(
									childElement.getTextContent());
						} else if ("version".equals(nodeName)) {
							plugin.getBean().setVersion(
									childElement.getTextContent());
						} else if ("update".equals(nodeName)) {
							// parseBoolean gives true only for "true" in any case; "yes" or "1"
							// give false.
							plugin.getBean().setUpdate(
									Boolean.parseBoolean(childElement
											.getTextContent()));
						} else if ("liveTimestamp".equals(nodeName)) {
							// An empty element has no first child, so the timestamp keeps its
							// earlier value; text that does not parse sets it to null.
							Node nodeValue = childElement.getFirstChild();
							if (nodeValue != null) {
								try {
									Timestamp timestamp = new Timestamp(sdf
											.parse(nodeValue.getNodeValue())
											.getTime());
									plugin.getBean().setLiveTimestamp(timestamp);
								} catch (ParseException e) {
									plugin.getBean().setLiveTimestamp(null);
								}
							}
						} else if ("loseTimestamp".equals(nodeName)) {
							Node nodeValue = childElement.getFirstChild();
							if (nodeValue != null) {
								try {
									Timestamp timestamp = new Timestamp(sdf
											.parse(nodeValue.getNodeValue())
											.getTime());
									plugin.getBean().setLoseTimestamp(timestamp);
								} catch (ParseException e) {
									plugin.getBean().setLoseTimestamp(null);
								}
							}
						} else if ("startClass".equals(nodeName)) {
							plugin.getBean().setStartClass(
									childElement.getTextContent());
						} else if ("startMethod".equals(nodeName)) {
							// An empty startMethod stores null, which ClassLoaderForJar.invoke
							// treats as construct only.
							if (childElement.getFirstChild() != null) {
							plugin.getBean().setStartMethod(
									childElement.getFirstChild().getNodeValue());
							}else
							{
								plugin.getBean().setStartMethod(null);
							}
						}
					}
				}
				list.add(plugin);
			}
		} catch (DOMException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 关闭外部实体解析，平台不支持时沿用默认设置
	 * 
	 * @param builderFactory
	 */
	private static void disableExternalEntities(DocumentBuilderFactory builderFactory) {
		// Both features share one try, so if the first is unsupported the second is not attempted.
		try {
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 不支持该特性的解析器不会加载外部实体
		}
	}

	/**
	 * 对于输入流解析XML并返回值
	 * 
	 * @param resStream
	 * @return
	 */
	private List<Plugin> readXMLPlugin(InputStream resStream) {
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory
				.newInstance();
		disableExternalEntities(builderFactory);
		DocumentBuilder db = null;
		try {
			db = builderFactory.newDocumentBuilder();
			// Any parse, IO or configuration failure is printed and turns into a null result.
			return domParse(db.parse(resStream));

		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 读取指定URL传递过来的XML文件进行解析
	 * 
	 * @param URLPath
	 * 
	 * @return
	 */
	private List<Plugin> readXMLPlugin(String URLPath) {
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory
				.newInstance();
		disableExternalEntities(builderFactory);
		DocumentBuilder db;
		try {
			db = builderFactory.newDocumentBuilder();
			// The string is taken as a URI and the parser fetches it itself.
			return domParse(db.parse(URLPath));
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 异步启动
	 * 
	 * @param finish
	 */
	public void startParse(final IXmlParseFinish finish) {
		ThreadPoolFactory.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// The callback runs on the pool thread and receives null when the read failed.
				List<Plugin> xmlPlugins = readXMLPlugin(rootUrl.toString()
						+ "/plugins.xml");
				finish.onFinish(xmlPlugins);
			}
		});

	}
}
