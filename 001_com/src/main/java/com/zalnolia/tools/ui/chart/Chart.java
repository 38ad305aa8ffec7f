package com.zalnolia.tools.ui.chart;

import java.util.List;

/**
 * A chart drawn inside LPPlotLayout. The plot layout hands every chart the scale values and the
 * spacing between scale values before the chart lays itself out.
 */
public interface Chart {

	void setXScaleValues(List<String> values);

	List<String> getXScaleValue();

	void setYScaleValues(List<String> values);

	List<String> getYScaleVaues();

	void setXScaleMarginTop(float width);

	float getXScalemarginTop();

	void setYScaleMarginTop(float width);

	float getYScaleMarginTop();
}
