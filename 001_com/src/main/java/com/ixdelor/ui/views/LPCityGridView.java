/*
 * A GridView that draws horizontal divider lines between its rows before drawing the cells, and
 * measures its full height so it can sit inside a scrolling parent. Lines can be switched off with
 * disableGridLines, and setColumnCount keeps the row math in step with the grid.
 */
package com.ixdelor.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridView;

/*
 * grid view that draws horizontal divider lines between rows
 */
public class LPCityGridView extends GridView {
    /**
     * Used only for the row count when drawing; setColumnCount keeps it equal to the grid's column
     * count.
     */
    private int columnCount = 3;
    private Paint gridPaint;
    private boolean drawGridLines = true;

    public LPCityGridView(Context context) {
        super(context);
        initPaint();
    }

    public LPCityGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(0xFFABB8C0);
    }

    public final void disableGridLines() {
        drawGridLines = false;
    }

    public final void setColumnCount(int columns) {
        columnCount = columns;
        setNumColumns(columns);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (drawGridLines) {
            int count = getChildCount();
            int topY, bottomY, lineY, left, right, cellH;

            if (count > 0) {
                topY = getChildAt(0).getTop();
            } else {
                topY = 0;
            }

            if (count > 0) {
                cellH = getChildAt(0).getHeight();
            } else {
                // With no children the 40-pixel step still loops, but rowCount is zero, so no line
                // is drawn.
                cellH = 40;
            }

            bottomY = getHeight();
            left = 0;
            right = getWidth();
            lineY = topY;
            while (cellH > 0 && lineY < bottomY) {
                // Lines start at the first cell's top and step by one cell height; a line is drawn
                // only for row indexes 1 to rowCount-1, i.e. between rows. With 7 cells in 3
                // columns, cells 100 high and height 400, rowCount is 3: lines are drawn at 100
                // and 200 and skipped at 0 and 300.
                int rowIndex = lineY / cellH;
                int rowCount;
                rowCount = count % columnCount == 0
                        ? count / columnCount : count / columnCount + 1;
                if (rowIndex > 0 && rowIndex < rowCount) {
                    canvas.drawLine(left, lineY, right, lineY, gridPaint);
                }
                lineY += cellH;
            }
        }
        // Drawn after the lines so the cells paint over them.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same full-height measure as a list inside a scroll view; the shift keeps the size within
        // the spec's size bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
