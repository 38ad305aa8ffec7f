package com.zalnolia.tools.ui;

import java.util.ArrayList;

/**
 * The segments that share one parent (see LPSegment). Showing, hiding, enabling or disabling the
 * layout applies to every segment in it.
 */
public class LPSegmentLayout extends Component {

	public ArrayList<LPSegment> segmentList_ = new ArrayList<LPSegment>(2);

	@Override
	public void setVisible(int visiable) {
		super.setVisible(visiable);
		for (LPSegment seg : segmentList_) {
			seg.setVisible(visiable);
		}
	}

	@Override
	public void setEnable(boolean isEnable) {
		super.setEnable(isEnable);
		for (LPSegment seg : segmentList_) {
			seg.setEnable(isEnable);
		}
	}
}
