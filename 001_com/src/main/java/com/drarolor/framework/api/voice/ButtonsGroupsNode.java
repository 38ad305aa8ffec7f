package com.drarolor.framework.api.voice;

import java.util.ArrayList;
import java.util.List;

/**
 * A buttons group parsed from the response: its id and buttons in order.
 */
public class ButtonsGroupsNode {
	private String id;
	private List<ButtonNode> buttons=new ArrayList<ButtonNode>();

	public void addButton(ButtonNode button) {
		buttons.add(button);
	}

	public void setId(String id) {
		this.id = id;
	}
}
