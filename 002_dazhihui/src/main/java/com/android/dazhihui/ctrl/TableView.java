/*
 * Draws a scrollable grid of text: a header row, a first column pinned at the left, and a window
 * of visibleColumns columns starting at firstColumn, with data rows from firstRow. setData stores
 * the rows, marks changed cells, formats some columns through TradeSession, builds
 * firstColumnTexts and stockCodes, and creates a ScrollBar; onDraw then paints header, rows and
 * scroll bar. Key and touch handlers move cursor, firstRow and firstColumn, and at the list's ends
 * set pendingAction to 2 or 3 and call host.turnPage() for another page. setBounds and initLayout
 * must run before setHeaders and setData, since column width, row height and visible rows come
 * from the bounds.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.AppState;
import com.android.dazhihui.Rect2;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.DrawUtils;

import java.lang.reflect.Array;

/*******************************************************************************
 * TableView用于显示表格式列表信息。
 * <p>
 * 当数据缓存区(rows二维数组)行数量大于可视区行数(visibleRows)时，显示滚动条
 * <p>
 * 按上下方向键，当到达边界时，调用Host(WindowsManager)请求更多数据
 * <p>
 * 属性表：<br>
 *
 * 	<li>	visibleRows			-可视区行数，含列表头*/

public class TableView  extends BaseCtrlView{

	/**
	 * 	网格的边界*/
	private Rect2	gridBounds	=	null;
	/**
	 * 	表头*/
	private	String[]	headers	=	null;
	/**
	 * 	数据区*/
	private 	String[][]	rows	=	null;
	/**
	 * 	第一列字符缓存*/
	private  String[]	firstColumnTexts	=	null;
	/**
	 * 	对应第一列字符缓存里的股票编码*/
	private  String[]	stockCodes	=	null;
	/**
	 * 	各列的对齐方式*/
	private  int[]	    alignments	=	null;
	/**
	 * 	单元格的前景色*/
	private  int[][]     cellColors	=	null;
	/**
	 * 	单列宽度*/
	private	int			columnWidth	=	0;
	/**
	 * 	行高*/
	private	int			rowHeight	=	0;
	/**
	 * 	可视区行数，含列头*/
	private	int			visibleRows		=	0;
	/**
	 * 	可视区第一列*/
	private	int			firstColumn		 =	0;
	/**
	 * 	可视区第一行*/
	private	int			firstRow		=	0;
	/**
	 * 	光标位置（不包括列头行数）*/
	private	int			cursor			=	0;
	/**
	 * 	当前可视区列数*/
	private  int			visibleColumns	=	2;
	/**
	 * 	滚动条*/
	private	ScrollBar	scrollBar		=	null;
	/**
	 * 	数据滚动区域*/
    private  Rect2		scrollArea      =   null;
    /**
     * 	是否已经初始化*/
    private	boolean		initialized		=	false;
    /**
     * 	左右箭头的宽度，也是最后一列文字让出的距离*/
    private	int			arrowOffset		=	6;
    /**
     * 	画左右箭头，direction为0时箭头指向左，否则指向右*/
    private void drawArrow(int direction, int x, int y, int dx, int size, Canvas g) {
    	// The triangle's point sits at mid-height, by = y + size / 2, and its base spans from y+1
    	// to y+size-1; with size 10 at y 100 the point is at 105 and the base runs from 101 to
    	// 109.
    	if (direction == 0) {
    		int by	= y + size / 2;
    		int lx	= x + dx;
    		DrawUtils.textPaint.setColor(0xFF00FFFF);
    		DrawUtils.fillTriangle(x+1, by, lx, y+1, lx, y + size - 1,g);
    	}
    	else {
    		int by = (size / 2) + y;
    		DrawUtils.textPaint.setColor(0xFF00FFFF);
    		DrawUtils.fillTriangle(x+dx-1, by,x+1, y+1, x+1, y + size - 1,g);
    	}
    }
    /**
     * 	箭头大小*/
    private	int			arrowSize		=	10;
    private int			unusedValue		=	0;
    /**
     * 	是否在本地逐行滚动，否则请求翻页*/
    private boolean		pageScroll;
    /**
     * 	绘制列头*/
    private void drawHeader(Canvas g) {
		// The cursor highlight is painted before any text so the text lies on top of it.
		DrawUtils.textPaint.setColor(0xFF996666);
    	if (headers != null) {
    		g.save();
    		if (rows != null && rows.length > 0 && !scrolling) {
    			DrawUtils.textPaint.setColor(0xFF606060);
    			// The cursor counts from 1, so the highlight's top is top + rowHeight × cursor;
    			// with rowHeight 30 and cursor 2 it starts 60 px below top, on the second data
    			// row.
    			DrawUtils.fillRect(left + 1, top + rowHeight * cursor + 1, width - 2, rowHeight -1, g);
    			DrawUtils.textPaint.setColor(0xFF808080);
    			DrawUtils.strokeRect(left, top + rowHeight * cursor, width - 2, rowHeight - 1, g);
    		}
    		drawText(g, headers[0], left, top, alignments[0], 0xFF00FFFF);
    		//绘制左边第一列数据列
    		if (rows != null && firstColumnTexts != null && firstColumnTexts.length > 0) {
    			g.save();
    			// The clip holds the fixed first column to the data area, so rows past
    			// visibleRows-1 are cut off here even though the loop runs to the end of the
    			// array.
    			DrawUtils.clipRect(left, top + rowHeight, columnWidth + 38, rowHeight * (visibleRows - 1), g);
	    		for (int i = firstRow; i < firstColumnTexts.length; i++) {
	    			 // The row at firstRow lands directly under the header; with firstRow 3, i = 3
	    			 // gives top + rowHeight.
	    			 int y = top + rowHeight * (1 + i - firstRow);
	    			 drawText(g, firstColumnTexts[i], left + 2, y, alignments[0], this.cellColors[i][0]);
	    			 //显示股票代码
	    			 if (lastColumnIsCode) {
	    				 drawText(g, stockCodes[i], left + 2, AppState.textSize + y + 2, alignments[0], 0xFF00FFFF);
	    			 }
	    		}
    			g.restore();
    		}
    		// The clip starts one column in, so whichever header falls in the first slot (index
    		// firstColumn) is hidden and the pinned headers[0] drawn above stays visible.
    		DrawUtils.clipRect(left + columnWidth, top, width, rowHeight, g);
    		for (int i = firstColumn; i < headers.length; i++) {
    			if (i <= firstColumn + visibleColumns - 1) {
	    			int x = left + columnWidth * (i - firstColumn);
	    			//可视区最后一列左移，给箭头留出位置
	    			if (i == firstColumn + visibleColumns - 1) {
    					// Pulls the last visible header left by arrowOffset so the scroll arrow
    					// has room.
    					x = left + columnWidth * (i - firstColumn) - arrowOffset;
	    			}
	    			//第一列靠左边界绘制
	    			if (i == 0) {
	    				x = left;
	    			}
	    			drawText(g, headers[i], x, top, alignments[i], 0xFF00FFFF);
    			}
    		}
    		g.restore();

    		//绘制分割线
    		g.save();
    		// Separator line under the header, drawn in its own clip so the header's clip no
    		// longer limits it.
    		DrawUtils.clipRect(left, top + rowHeight - 1, left + width - 1, top + rowHeight - 1, g);
    		DrawUtils.drawLineAntiAlias(left, top + rowHeight - 1, left+width - 1, top + rowHeight - 1, 0xFF008080, g);
			g.restore();
    	}
    }
    /**
     * 	画排序文字，超出列宽时截字*/
    private void drawSortedText(Canvas g, String s, int x, int y, int alignment, int color){
		// Draws one cell like drawText but shortens text wider than columnWidth. It drops one
		// character at a time until the text plus an ellipsis fits, then appends the ellipsis.
		if (s != null) {
			//对特殊字符'↑'和'↓'进行单列处理
			    if (s.endsWith("\u2191") || s.endsWith("\u2193")) {
	    			// A trailing up or down arrow is split off and drawn after the text in its own
	    			// colour, one for up and one for down, so only the text part is shortened.
	    			String string = s.substring(0, s.length() - 1);
	    			//如果单元格文字长度大于画字区域，截字
	    			if (DrawUtils.textPaint.measureText(string) > columnWidth) {
	    				while(DrawUtils.textPaint.measureText(string + "…") > columnWidth) {
	    					string = string.substring(0, string.length() - 1);
	    				}
	    				string += "…";
	    			}
	    			//绘制特殊符号时单独处理
	    			String symbol = s.substring(s.length() - 1);
	    			int color1 = 0;
	    			if (s.endsWith("\u2191")) {
	    				color1 = 0xFFFF0000;
	    			}else {
						color1 = 0xFF00FF00;
					}
	    			// Centred: the text is centred at x + columnWidth/2 and the symbol starts half
	    			// the text's width to the right. With columnWidth 80 and text width 40, the
	    			// text spans x+20 to x+60 and the symbol starts at x+60.
	    			if (alignment == 1) {
	    				int offsetX = DrawUtils.textWidth(string);
	    				offsetX >>=1;
	    				DrawUtils.textPaint.setColor(color);
	    				DrawUtils.drawText(string, x + (columnWidth / 2), y + ((rowHeight - AppState.textSize) / 2), Paint.Align.CENTER, g);
	    				DrawUtils.textPaint.setColor(color1);
	    				DrawUtils.drawText(symbol, x + (columnWidth / 2) + offsetX, y + ((rowHeight - AppState.textSize) / 2), Paint.Align.LEFT, g);
					}else if (alignment == 8) {
						int offsetX = DrawUtils.textWidth("\u2191");
						DrawUtils.textPaint.setColor(color);
						DrawUtils.drawText(string, x + columnWidth - offsetX , y + ((rowHeight - AppState.textSize) / 2), Paint.Align.RIGHT, g);
						DrawUtils.textPaint.setColor(color1);
						DrawUtils.drawText(symbol, x + columnWidth, y + ((rowHeight - AppState.textSize) / 2), Paint.Align.RIGHT, g);
					}else {
						DrawUtils.textPaint.setColor(color);
						DrawUtils.drawText(string, x, y + ((rowHeight - AppState.textSize) / 2), Paint.Align.LEFT, g);
						int offsetX = DrawUtils.textWidth(string);
						DrawUtils.textPaint.setColor(color1);
						DrawUtils.drawText(symbol, x + offsetX, y + ((rowHeight - AppState.textSize) / 2), Paint.Align.LEFT, g);
					}
				}else {
					if(DrawUtils.textPaint.measureText(s) > columnWidth){
						while(DrawUtils.textPaint.measureText(s + "…") > columnWidth) {
							s = s.substring(0, s.length() - 1);
						}
						s += "…";
					}
					DrawUtils.textPaint.setColor(color);
					if (alignment == 1) {
						DrawUtils.drawText(s, x + (columnWidth / 2), y + ((rowHeight - AppState.textSize) / 2), Paint.Align.CENTER, g);
					}else if (alignment == 8) {
						DrawUtils.drawText(s, x + columnWidth, y + ((rowHeight - AppState.textSize) / 2), Paint.Align.RIGHT, g);
					}else {
						DrawUtils.drawText(s, x, y + ((rowHeight - AppState.textSize) / 2), Paint.Align.LEFT, g);
					}
				}
		}
    }
    /**
     * 	画单元格文字，不截字*/
    private void drawText(Canvas g, String s, int x, int y, int alignment, int color){
		// Draws one cell without shortening; alignment 1 centres, 8 right-aligns, anything else
		// left-aligns. Adding (rowHeight - textSize)/2 centres the text vertically, e.g. rowHeight
		// 30 and textSize 16 give +7.
		if (s != null) {
			//对特殊字符'↑'和'↓'进行单列处理
			if (s.endsWith("\u2191") || s.endsWith("\u2193")) {
				String string = s.substring(0, s.length() - 1);
				String symbol = s.substring(s.length() - 1);
				int color1 = 0;
				if (s.endsWith("\u2191")) {
					color1 = 0xFFFF0000;
				}else {
					color1 = 0xFF00FF00;
				}
				if (alignment == 1) {
					int offsetX = DrawUtils.textWidth(string);
					offsetX >>=1;
					DrawUtils.textPaint.setColor(color);
					DrawUtils.drawText(string, x + (columnWidth / 2), y + ((rowHeight - AppState.textSize) / 2), Paint.Align.CENTER, g);
					DrawUtils.textPaint.setColor(color1);
					DrawUtils.drawText(symbol, x + (columnWidth / 2) + offsetX, y + ((rowHeight - AppState.textSize) / 2), Paint.Align.LEFT, g);
				}else if (alignment == 8) {
					int offsetX = DrawUtils.textWidth("\u2191");
					DrawUtils.textPaint.setColor(color);
					DrawUtils.drawText(string, x + columnWidth - offsetX , y + ((rowHeight - AppState.textSize) / 2), Paint.Align.RIGHT, g);
					DrawUtils.textPaint.setColor(color1);
					DrawUtils.drawText(symbol, x + columnWidth, y + ((rowHeight - AppState.textSize) / 2), Paint.Align.RIGHT, g);
				}else {
					DrawUtils.textPaint.setColor(color);
					DrawUtils.drawText(string, x, y + ((rowHeight - AppState.textSize) / 2), Paint.Align.LEFT, g);
					int offsetX = DrawUtils.textWidth(string);
					DrawUtils.textPaint.setColor(color1);
					DrawUtils.drawText(symbol, x + offsetX, y + ((rowHeight - AppState.textSize) / 2), Paint.Align.LEFT, g);
				}
			}else {
				DrawUtils.textPaint.setColor(color);
				if (alignment == 1) {
					DrawUtils.drawText(s, x + (columnWidth / 2), y + ((rowHeight - AppState.textSize) / 2), Paint.Align.CENTER, g);
				}else if (alignment == 8) {
					DrawUtils.drawText(s, x + columnWidth, y + ((rowHeight - AppState.textSize) / 2), Paint.Align.RIGHT, g);
				}else {
					DrawUtils.drawText(s, x, y + ((rowHeight - AppState.textSize) / 2), Paint.Align.LEFT, g);
				}
			}
		}
    }
    /**
     * 	绘制数据区*/
    private void drawRows(Canvas g) {
    	g.save();
    	// The no-records text appears only once dataState reaches 2, so before the first data
    	// arrives the area stays blank.
    	if (rows == null) {
    		if (dataState >= 2) {
    			DrawUtils.drawText("- 无记录 -", width / 2, top + rowHeight, 0xFFFFFFFF, Paint.Align.CENTER, g);
			}
    	}else if (rows.length == 0) {
			//无数据显示为提示文字
    		if (dataState >= 2) {
    			DrawUtils.drawText("- 无记录 -", width / 2, top + rowHeight, 0xFFFFFFFF, Paint.Align.CENTER, g);
			}
		}else {
			// The clip covers the scrolled columns to the right of the pinned first column and the
			// visibleRows-1 data rows.
			DrawUtils.clipRect(left + columnWidth, top + rowHeight, columnWidth * visibleColumns + 4, rowHeight * (visibleRows - 1), g);
			//画出非第一列数据
			int columns = headers.length;
			//最后一列是股票代码时，按数据列数绘制
			if (lastColumnIsCode) {
				columns = rows[0].length;
			}
			for (int i = firstColumn; i < columns; i++) {
				if (i <= firstColumn + visibleColumns - 1) {
					// Column 0 is skipped because drawHeader paints the pinned first column.
					if (i != 0) {
						for (int j = firstRow; j < firstColumnTexts.length; j++) {
							// Limits drawing to visibleRows-1 data rows; with visibleRows 10 and
							// firstRow 5, rows 5 to 13 are drawn.
							if (j <= firstRow + visibleRows - 2) {
								//超过三列时，最后一列显示股票代码
								if (columns > 3 && i == (columns - 1)) {
									drawSortedText(g, this.stockCodes[j], left + columnWidth * (i - firstColumn), top + rowHeight * (1 + j - firstRow), alignments[i], cellColors[j][i]);
								} else {
									drawSortedText(g, rows[j][i], left + columnWidth * (i - firstColumn), top + rowHeight * (1 + j - firstRow), alignments[i], cellColors[j][i]);
								}
							}
						}
					}
				}
			}
			g.restore();
			// y is the header text's top; the shift of (textSize - arrowSize)>>1 centres the arrow
			// on that text.
			int y = top + (rowHeight - AppState.textSize) / 2;
			// Columns remain to the right while firstColumn < column count - visibleColumns; with
			// 6 columns and 3 visible, the arrow shows for firstColumn 0 to 2.
			if (firstColumn < rows[0].length - visibleColumns) {
				//右边还有列时画箭头
				drawArrow(0, left + columnWidth + 1, y + ((AppState.textSize - arrowSize) >> 1), arrowOffset, arrowSize, g);
			}
			if (firstColumn > 0) {
				//左边还有列时画箭头
				drawArrow(1, left + (columnWidth * visibleColumns) - arrowOffset, y + ((AppState.textSize - arrowSize) >> 1), arrowOffset, arrowSize, g);
			}
		}
	}
    /**
     * 	指令：0 无，2 上一页，3 下一页*/
    public int			pendingAction;
    /**
     * 	状态*/
    private int			dataState;	//	0: 未更新	1: 数据到达	2: 表格已建立
	/**
	 * 	列字段编码*/
	private String[]		columnCodes;
	/**
	 * 	是否有更多的股票*/
	private boolean 		hasMore;
	/**
	 * 	触屏选中行是否被限制在表格边缘*/
	private boolean 	atEdge;
	/**
	 * 	最后一列是否为股票代码*/
	private  boolean 	lastColumnIsCode;
	/**
	 * 	标记数据有变化的单元格*/
	private boolean[][] changedCells		=	null;
	/**
	 * 	设置表格数据及单元格颜色*/
	public void setData(String[][] rows, int[][] colors) {

		// dataState is 1 while the new rows are processed and 2 once the table is built. Null or
		// empty input only sets it to 2 and leaves the previous rows in place.
		this.dataState			=	1;
		if (rows == null || rows.length == 0){
			this.dataState		=	2;
		}else{
			if (this.rows != null){
				// Changed cells are marked only when the new data has as many rows as the old,
				// comparing over the old rows' column count.
				if (this.rows.length == rows.length){
					//	标记变化的单元格
					int[] arr	=	{this.rows.length, this.rows[0].length};
					this.changedCells	=	(boolean[][]) Array.newInstance(boolean.class, arr);
					for (int y = 0; y < this.rows.length; y++){
						for (int x = 0; x < this.rows[0].length; x++){
							this.changedCells[y][x]	=	false;
							if (!this.rows[y][x].equals(rows[y][x])){
								this.changedCells[y][x]	=	true;
							}
						}
					}
				}
			}
			// From here the caller's array is formatted in place, since this.rows and the
			// parameter are the same array.
			this.rows	=	rows;



			// Column x of columnCodes is paired with column x of each row; rows shorter than x are
			// skipped.
			if (this.columnCodes != null){
				for (int x = 0; x < this.columnCodes.length; x++){
					/**
					 * 	按列字段编码格式化数据*/
					if (this.columnCodes[x].equals("1026") || this.columnCodes[x].equals("1028") || this.columnCodes[x].equals("1214") || this.columnCodes[x].equals("1193") || this.columnCodes[x].equals("1021")){
						if (this.columnCodes[x].equals("1026")){
							for (int y = 0; y < this.rows.length; y++){
								if (x < this.rows[y].length){
									this.rows[y][x]	=	TradeSession.format1026(this.rows[y][x]);
								}
							}
						}
						else if (this.columnCodes[x].equals("1028")){
							for (int y = 0; y < this.rows.length; y++){
								if (x < this.rows[y].length){
									this.rows[y][x]	=	TradeSession.format1028(this.rows[y][x]);
								}
							}
						}else if (this.columnCodes[x].equals("1214")){
							for (int y = 0; y < this.rows.length; y++){
								if (x < this.rows[y].length){
									this.rows[y][x]	=	TradeSession.format1214(this.rows[y][x]);
								}
							}
						}else if (this.columnCodes[x].equals("1193")){
							for (int y = 0; y < this.rows.length; y++){
								if (x < this.rows[y].length){
									this.rows[y][x]	=	TradeSession.format1193(this.rows[y][x]);
								}
							}
						}
						else if (this.columnCodes[x].equals("1021")){
							for (int y = 0; y < this.rows.length; y++){
								if (x < this.rows[y].length){
									this.rows[y][x]	=	TradeSession.format1021(this.rows[y][x]);
								}
							}
						}
					}
				}
			}
			this.cellColors	=	colors;
			this.stockCodes = new String[this.rows.length];
			//删除股票代码列
			if (lastColumnIsCode) {
				this.stockCodes = new String[this.rows.length];
				int[] arr = {rows.length, rows[0].length - 1};
				this.rows = (String[][]) Array.newInstance(String.class, arr);
				for (int y = 0; y < rows.length; y++) {
					for (int x = 0; x < rows[y].length - 1; x++) {
						this.rows[y][x] = rows[y][x];
					}
				}
			}

			//	Create first column
			this.firstColumnTexts	=	new String[this.rows.length];
			for (int i = 0; i < this.firstColumnTexts.length; i++){
				this.firstColumnTexts[i]	=	this.rows[i][0];
				//	Trim too long string
				while (DrawUtils.textWidth(this.firstColumnTexts[i]) > columnWidth + 8 && this.firstColumnTexts[i].length() > 4){
					this.firstColumnTexts[i]	=	this.firstColumnTexts[i].substring(0, this.firstColumnTexts[i].length() - 1);
				}
				stockCodes[i] = rows[i][rows[0].length - 1];
				//去掉股票代码前的市场代码
				if (stockCodes[i].length() > 2) {
					String symbolHead = stockCodes[i].substring(0, 2);
					if (symbolHead.equals("SZ") ||
							symbolHead.equals("SH") ||
							symbolHead.equals("BI") ||
							symbolHead.equals("SC") ||
							symbolHead.equals("DC") ||
							symbolHead.equals("ZC") ||
							symbolHead.equals("SF") ||
							symbolHead.equals("SG") ||
							symbolHead.equals("FE")) {
						stockCodes[i] = stockCodes[i].substring(2, stockCodes[i].length());
					}
				}
				// With the code column on, the unstripped value replaces the stripped one.
				if (lastColumnIsCode) {
					stockCodes[i] = rows[i][rows[0].length - 1];
				}

			}
			//	Create scrollbar
			if (this.rows.length > this.visibleRows){
				// currentRow() is 0 only with cursor 1 and firstRow 0, so a new bar is made only
				// at the top-left position; otherwise the existing bar is kept.
				if (this.currentRow() == 0 && this.firstColumn == 0){
					// The bar is a 4 px strip at the right edge, starting below the header text.
					this.scrollBar	=	new ScrollBar(new Rect2(this.left + this.width - 4, this.top + AppState.textSize + 3, 4, this.height - 5 - AppState.textSize), this.rows.length);
				}
			}
			dataState	=	2;
		}
    }
    public TableView(Context context) {
		super(context);
			visibleColumns	=	3;
		  // Bounds come before initLayout, which derives column width and row height from width
		  // and height.
		  setBounds(AppState.listRect);
		  initLayout();
	}
    public TableView(Context context, int visibleColumnCount) {
		super(context);
		this.visibleColumns	=	visibleColumnCount;
		setBounds(AppState.listRect);
		initLayout();
	}

    public String[][] getRows(){
    	return rows;
    }
	public void setColumnCodes(String[] stockFields) {
		columnCodes	=	stockFields;
	}
    /**
     * 	对齐方式：4 靠左，1 居中，8 靠右*/
    public void setHeaders(String[] headers, boolean hasStock) {
    	this.headers	=	headers;
    	this.alignments		=	new int[this.headers.length];
    	// With fewer headers than visible columns, columnWidth becomes the largest w with w ×
    	// (visibleColumns + 1) ≤ width. For width 320 and 2 headers it starts at 106, the loop
    	// stops at 107 (321 > 320), and the decrement gives 106.
    	if (this.headers.length < this.visibleColumns) {
    		this.visibleColumns = this.headers.length;
			this.columnWidth	=	this.width	/	(this.visibleColumns + 1);
			while (this.width - this.columnWidth * (this.visibleColumns + 1) >= 0) {
				this.columnWidth++;
			}
			this.columnWidth--;
		}
    	// The first column is left-aligned (4) for plain tables and centred (1) when hasStock is
    	// true; the other columns are always right-aligned (8).
    	if (!hasStock) {
	    	this.alignments[0]	=	4;

	    	for (int i = 1; i < this.alignments.length; i++){
	    		this.alignments[i]	=	8;
	    	}
    	}else {
    		this.alignments[0]	=	1;
	    	for (int i = 1; i < this.alignments.length; i++){
	    		this.alignments[i]	=	8;
	    	}
		}
    }
    public int currentRow(){
    	// cursor starts at 1 for the first row under the header, hence the -1; cursor 1 with
    	// firstRow 0 gives row 0.
    	return this.firstRow + this.cursor - 1 ;
    }
    @Override
    public void onDraw(Canvas g) {
		DrawUtils.textPaint.setTextSize(AppState.textSize);
    	this.drawHeader(g);
    	this.drawRows(g);
    	// The bar blinks on the shared AppState.scrollBarTick frame counter: it is hidden and
    	// reset at tick 15 and shown again at tick 0. Key and drag handlers reset the tick to 0 to
    	// show it again. forceDraw draws it even while hidden.
    	if (scrollBar != null) {
			if (scrollBar.visible || forceDraw) {
    			scrollBar.draw(g);
    		}
			if (AppState.scrollBarTick == 15) {
				scrollBar.visible = false;
				AppState.scrollBarTick = 0;
			}
			else if (AppState.scrollBarTick == 0) {
				scrollBar.visible = true;
			}
			AppState.scrollBarTick++;
    	}
    }
    boolean	needsRedraw	=	false;
    boolean	forceDraw	=	false;
    /**
     * 最后按下的键码*/
    private int			lastKey;
    /**
     * 是否正在滑动*/
    private boolean		scrolling;
    /**
     * 上一次触屏的纵坐标*/
    private int lastTouchY;
    /**
     * 上一次触屏的横坐标*/
    private int 		lastTouchX;
    /**
     * 触屏选中的行*/
    private int 		selectedRow;
    private boolean inDrag;

    @Override
    public	void onKeyDown(int key) {
    	// Keys are ignored until setData has built firstColumnTexts.
    	if (firstColumnTexts != null) {
    		scrolling = false;
    		lastKey	=	key;
	    	pendingAction	=	0;
	    	switch (lastKey){
	    	case 19:	//	UP

					AppState.scrollBarTick = 0;
					// When the rows overflow the data area, UP moves the cursor and at row 1
					// slides the window up, stopping at firstRow 0 with no page request. When all
					// rows fit, reaching row 1 sets pendingAction 2 and asks the host for the
					// previous page.
					if (firstColumnTexts.length > visibleRows - 1) {
    				if (cursor == 1) {
						firstRow--;
    					if (firstRow < 0) {
							firstRow	=	0;
						}
					}else {
						cursor--;
					}
    				} else {
						cursor--;
    					if (cursor < 1) {
							cursor	=	1;
							pendingAction	=	2;host.turnPage();
						}
					}
    				if (scrollBar != null) {
						scrollBar.scrollUp();
					}
	    		break;
	    	case 20:	//	DOWN

					AppState.scrollBarTick = 0;
					// When rows overflow, the window's last start is rows - (visibleRows - 1);
					// with 20 rows and visibleRows 10 that is 11. When all rows fit, moving past
					// the last row asks for the next page only if hasMore is set.
					if (firstColumnTexts.length > visibleRows - 1) {
    				if (cursor >= visibleRows-1) {
						firstRow++;
						if (firstRow > firstColumnTexts.length - (visibleRows - 1)) {
							firstRow	=	firstColumnTexts.length - (visibleRows - 1);
						}
					}else {
						cursor++;
					}
    				} else {
						cursor++;
    					if (cursor > firstColumnTexts.length) {
							cursor	=	firstColumnTexts.length;
							if (hasMore) {
								pendingAction	=	3;host.turnPage();
							}
						}
					}
					if (scrollBar != null) {
						scrollBar.scrollDown();
					}
	    		break;
	    	//	X axis
	    	case 21:	//	LEFT
	    		this.firstColumn--;
	    		this.firstColumn	=	this.firstColumn < 0 ? 0 : this.firstColumn;
	    		break;
	    	case 22:	//	RIGHT
	    		if (this.rows != null && this.rows.length != 0) {
	    			this.firstColumn++;
	    			// Caps firstColumn so the last window still fills visibleColumns columns; with
	    			// 6 columns and 3 visible, the cap is 3.
	    			this.firstColumn	=	this.firstColumn > this.rows[0].length - this.visibleColumns ? this.rows[0].length-this.visibleColumns : this.firstColumn;
	    		}
	    		break;
	    }
    	}
    }

	@Override
	public void onKeyUp(int key) {
		lastKey	=	0;
	}
	@Override
	public	void onTouchDown(int x, int y) {
		// Work happens only when gridBounds.isOutside(x, y) returns true.
		if (gridBounds.isOutside(x, y)) {
			// The touch point is stored before the early return, so onTouchMove still measures its
			// drag from here.
			lastTouchY = y;
			lastTouchX = x;
			if (rows == null || firstColumnTexts == null || this.scrolling) {
				return;
			}
			atEdge = false;
			this.scrolling = false;
			// Row 0 is the header. With rowHeight 30, a touch 95 px below the grid top gives row
			// 3. Clamping to 1, to the row count or to visibleRows-1 sets atEdge, which stops
			// onTap from opening the detail view.
			this.selectedRow	=	(y - gridBounds.getTop()) / this.rowHeight;
			if (selectedRow < 1) {
				selectedRow = 1;
				atEdge = true;
			}
			if (selectedRow > firstColumnTexts.length) {
				selectedRow = firstColumnTexts.length;
				atEdge = true;
			}
			if (selectedRow > visibleRows - 1) {
				selectedRow = visibleRows - 1;
				atEdge = true;
			}
			// The cursor is the row within the window; the scroll bar gets the absolute row,
			// cursor - 1 + firstRow.
			cursor	=	selectedRow;
			if (scrollBar != null) {
	    		scrollBar.setPosition(this.cursor - 1 + this.firstRow);
			}
		}
	}
	@Override
	public void onTouchUp(int x, int y) {
		this.scrolling	=	false;
		this.inDrag	=	false;
	}
	public void scrollLeft() {
		// Sets scrolling so onTap ignores the gesture and drawHeader hides the highlight until
		// onKeyDown or onTouchUp clears it.
		this.scrolling	=	true;
		firstColumn--;
		firstColumn	=	firstColumn < 0 ? 0 : firstColumn;
	}
	public void scrollRight() {
		if (rows != null && rows.length != 0) {
			this.scrolling	=	true;
			firstColumn++;
			firstColumn	=	firstColumn > rows[0].length - visibleColumns ? rows[0].length - visibleColumns : firstColumn;
		}
	}
	/**
	 * 	翻页滚动*/
	public void scrollUp() {
		if (firstColumnTexts != null) {
			this.scrolling	=	true;
			// With pageScroll the window moves one row locally. Otherwise it asks the host for the
			// previous page, but only when not inDrag. onTouchMove sets inDrag before calling
			// here, so drags never reach host.turnPage().
			if (this.pageScroll){
				this.firstRow--;
				if (this.firstRow < 0) {
					this.firstRow	=	0;
				}
				if (scrollBar != null) {
		    		this.scrollBar.scrollUp();
				}
			}
			else{
				if (!inDrag) {
					this.pendingAction	=	2;host.turnPage();
				}
			}
		}
	}

	public void scrollDown() {
		if (firstColumnTexts != null) {
			this.scrolling	=	true;
			if (this.pageScroll){
				// The window's start is capped at rows - (visibleRows - 1), as in onKeyDown.
				if (firstColumnTexts.length > visibleRows - 1) {
					this.firstRow++;
					if (this.firstRow > firstColumnTexts.length - (visibleRows - 1)) {
						this.firstRow	=	firstColumnTexts.length - (visibleRows - 1);
					}
				}
				if (scrollBar != null) {
		    		this.scrollBar.scrollDown();
				}
			}
			else{
				// Without pageScroll, the next page is requested only when the host reported more
				// rows through setHasMore.
				if (hasMore) {
					if (!inDrag) {
						this.pendingAction	=	3;host.turnPage();
					}
				}
			}
		}
	}

	@Override
	public void onTouchMove(int x, int y) {
		if (gridBounds.isOutside(x, y)) {
			// The move is handled only when gridBounds.isOutside(x, y) returns true.
			x	-=	bounds.left;
	    	this.pendingAction	=	0;
	    	AppState.scrollBarTick = 0;
	    	inDrag = true;
	    	int direction	=	1;//Vertical
	    	// The move counts as vertical unless the horizontal change is at least as large as the
	    	// vertical one.
	    	if (Math.abs(y - lastTouchY) <= Math.abs(x - lastTouchX)){
	    		direction	=	2;
	    	}
	    	switch (direction){
	    	case 1:
	    		// The threshold is 15 px per move event: dragging down from y 100 to 120 (+20)
	    		// calls scrollUp, while +10 does nothing.
	    		if (y - lastTouchY > 15){
	    			this.scrollUp();
	    		}
	    		else if(y - lastTouchY < -15){
	    			this.scrollDown();
	    		}
	    		break;
	    	case 2:
	    		if (x - lastTouchX > 15){
	    			this.scrollLeft();
	    		}
	    		else if(x - lastTouchX < -15){
	    			this.scrollRight();
	    		}
	    		break;
	    }
	    // The last point is updated on every move, so each step must pass 15 px on its own.
	    lastTouchY = y;
	    lastTouchX = x;
	    inDrag = false;
		}
	}
	@Override
	public void onTap(int x, int y) {
		// A tap that ended a scroll does not open the detail view.
		if (this.scrolling) {
			return;
		}
		if (gridBounds.isOutside(x, y)) {
			if (!atEdge) {
				host.showDetail();
				atEdge = false;
			}
		}
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore	=	hasMore;
	}
	public void clearData() {
		// State 2 with rows null makes drawRows show the no-records text.
		dataState	=	2;
		rows	=	null;
	}
	/**
	 * 	初始化布局*/
	public void initLayout() {
		// While initialized is false, the default column codes from AppState are loaded.
		if (!initialized ) {
			setColumnCodes(AppState.defaultColumnCodes);
		}
	  // columnWidth becomes the largest w with w × visibleColumns ≤ width; for 320 and 3 columns
	  // it is 106.
	  columnWidth   =   width/visibleColumns;
	  while (this.width - this.columnWidth * visibleColumns >= 0) {
		  columnWidth++;
	  }
	  columnWidth	--;
	  if (lastColumnIsCode == true) {
		  // With the code column on, each row is textSize + 32 px tall, leaving room for the code
		  // line that drawHeader draws under each name.
		  rowHeight     =   AppState.textSize+32;
		  visibleRows = height / rowHeight;
	}else {
		// Otherwise the height is split into the header plus tableRowCount rows; for height 310
		// and tableRowCount 9, rowHeight is 31 and visibleRows is 10.
		rowHeight     =   this.height/(AppState.tableRowCount+1);
        visibleRows   =   this.height / rowHeight;
	}

	  firstColumn   =   0;
	  firstRow      =   0;
	  // The cursor starts at 1, the first row under the header, with the window at the top-left.
	  cursor        =   1;
	  // gridBounds spans the visible columns and rows, including the header row, and is the area
	  // the touch handlers test against.
	  gridBounds	=	new Rect2(this.left, this.top, this.columnWidth * visibleColumns, this.rowHeight * visibleRows);
	  //右侧垂直滚动区域
	  scrollArea	=	new Rect2(this.left + this.width - 15, this.top + AppState.textSize + 3, 15, this.height - 5 - AppState.textSize);
	  dataState = 0;
	}

	/** The row the cursor is on, counted from the first row of the data. */
	public int getSelectedIndex() {
		return this.cursor - 1 + this.firstRow;
	}

	public int getSelectedRow() { return getSelectedIndex(); }
	public String[][] getData() { return getRows(); }
	public void keyPressed(int key) { onKeyDown(key); }
	public void keyReleased(int key) { onKeyUp(key); }
	public void touchDown(int x, int y) { onTouchDown(x, y); }
	public void touchMove(int x, int y) { onTouchMove(x, y); }
	public void touchUp(int x, int y) { onTouchUp(x, y); }
	public void dispatchPress(int x, int y) { onTap(x, y); }

	/** The table takes keys and touches again after its screen came back. */
	public void start() {
		this.enabled = true;
		// postInvalidate queues a redraw and may be called from a thread other than the UI thread.
		postInvalidate();
	}

	/** The table ignores keys and touches while its screen is away. */
	public void stop() {
		this.enabled = false;
	}

	public void resumeList() { start(); }
	public void pauseList() { stop(); }
}
