/*
 * Node kinds; XmlNode assigns XMLElementNode to every node it builds.
 */
package com.mividex.config;

public enum XmlNodeType {
	XMLElementNode, XMLElementText
}
