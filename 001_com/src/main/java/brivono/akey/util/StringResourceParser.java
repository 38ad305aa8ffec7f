/*
 * Parses an XML strings file with the DOM parser and puts each string element's name attribute and
 * text content into the given map, which is also returned. A later element with the same name
 * overwrites an earlier one. A parse failure is printed, and the map comes back without new
 * entries.
 */
package brivono.akey.util;

import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StringResourceParser {

    public static Map<String, String> parseStrings(Map<String, String> result, InputStream is) {

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        try {
            InputStream input = is;
            builder = factory.newDocumentBuilder();
            Document doc = builder.parse(input);
            Element root = doc.getDocumentElement();
            // getElementsByTagName searches all descendants, so string elements nested at any
            // depth are read, in document order.
            NodeList nodeList = root.getElementsByTagName("string");
            Element element;
            for (int i = 0; i < nodeList.getLength(); i++) {
                element = (Element) nodeList.item(i);
                result.put(element.getAttribute("name"),element.getTextContent());
            }
            is.close();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


}
