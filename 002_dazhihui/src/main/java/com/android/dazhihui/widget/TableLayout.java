package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.dazhihui.Rect2;
import com.android.dazhihui.WindowsManager;

import java.util.Vector;

/**
 * The quote table of the list screens: a header row and rows of texts with a colour each, the
 * first column fixed. A tap on a header sorts by that column (onHeaderClick of the screen), a tap
 * on a row selects and opens it (showDetail), a tap at the top or bottom edge asks for the page
 * before or after (onPageRequest 2 or 3). The rows hold a window of the whole list: startIndex is
 * the number of the first row, the last column of each row its code.
 */
public class TableLayout extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final WindowsManager screen;
	private String title;
	private String[] headers = new String[0];
	private boolean[] sortable;
	private boolean sortEnabled;
	private int sortColumn = -1;
	private byte sortOrder;
	private int visibleColumns = 5;
	private byte[] columnIds;
	private int columnCount;
	private final Vector<String[]> rows = new Vector<String[]>();
	private final Vector<int[]> colors = new Vector<int[]>();
	private int startIndex;
	private int rowCount;
	private int totalCount;
	private int selectedIndex = -1;
	private boolean hasMore;
	private boolean loading;
	private int firstVisible;
	private int firstColumn;
	private float downX;
	private float downY;

	public TableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		screen = context instanceof WindowsManager ? (WindowsManager) context : null;
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
	}

	public void setTitle(String title) { this.title = title; invalidate(); }
	public void setTableName(String name) { setTitle(name); }

	public void setHeaders(String[] headers) {
		this.headers = headers == null ? new String[0] : headers;
		invalidate();
	}

	public void setSortable(boolean[] sortable) { this.sortable = sortable; }
	public void setSortableColumns(boolean[] sortable) { setSortable(sortable); }
	public void enableSort(boolean enabled) { sortEnabled = enabled; }
	public void setSortColumn(int column) { sortColumn = column; invalidate(); }
	public void setSortOrder(byte order) { sortOrder = order; }
	public void setVisibleColumns(int count) { visibleColumns = count; invalidate(); }

	/** The ids of the columns shown, from the first, when the screen chose a subset; null shows them in order. */
	public void setColumnIds(byte[] ids, int count) {
		columnIds = ids;
		columnCount = count;
		firstColumn = 0;
	}

	public void initColumns() { firstVisible = 0; firstColumn = 0; }
	public void clearColumns() { headers = new String[0]; columnIds = null; }
	/** Brings the columns back to the first ones; the headers stay. */
	public void resetColumns() { firstColumn = 0; invalidate(); }
	public void updateColumns() { invalidate(); }

	/** Puts the rows in place: mode 1 replaces them all, mode 0 updates those shown. */
	public void setData(int mode, String[][] texts, int[][] textColors) {
		if (mode == 1 || rows.size() != texts.length) {
			rows.clear();
			colors.clear();
			for (int i = 0; i < texts.length; i++) {
				rows.add(texts[i]);
				colors.add(textColors != null && i < textColors.length ? textColors[i] : null);
			}
		} else {
			for (int i = 0; i < texts.length; i++) {
				rows.set(i, texts[i]);
				colors.set(i, textColors != null && i < textColors.length ? textColors[i] : null);
			}
		}
		rowCount = rows.size();
		invalidate();
	}

	public Vector getRows() { return rows; }

	/** The code of each row: its last column. */
	public Vector getCodes() {
		Vector<String> codes = new Vector<String>();
		for (int i = 0; i < rows.size(); i++) {
			String[] row = rows.get(i);
			codes.add(row.length == 0 ? null : row[row.length - 1]);
		}
		return codes;
	}

	public int getRowCount() { return rowCount; }
	public void setRowCount(int count) { rowCount = count; }
	public void setStartIndex(int index) { startIndex = index; }
	public int getFirstIndex() { return startIndex; }
	public int getLastIndex() { return startIndex + rows.size() - 1; }
	public void setTotalCount(int count) { totalCount = count; }
	public boolean hasMore() { return hasMore || getLastIndex() + 1 < totalCount; }
	public void setHasMore(boolean more) { hasMore = more; }
	public int getSelectedIndex() { return selectedIndex; }
	public void setLoading(boolean loading) { this.loading = loading; invalidate(); }
	public void setPending(boolean pending) { setLoading(pending); }

	/** Drops the first row, the one furthest back. */
	public void removeHead() {
		if (!rows.isEmpty()) {
			rows.remove(0);
			colors.remove(0);
			startIndex++;
			rowCount = rows.size();
			if (selectedIndex >= 0)
				selectedIndex--;
		}
	}

	public void removeTail() {
		if (!rows.isEmpty()) {
			rows.remove(rows.size() - 1);
			colors.remove(colors.size() - 1);
			rowCount = rows.size();
			if (selectedIndex >= rowCount)
				selectedIndex = -1;
		}
	}

	public void clearRows() {
		rows.clear();
		colors.clear();
		rowCount = 0;
		selectedIndex = -1;
		invalidate();
	}

	public void reset() {
		clearRows();
		startIndex = 0;
		totalCount = 0;
		hasMore = false;
	}

	/** 13 keeps the row selected on a tap; -1 clears the selection. */
	public void setMode(int mode) {
		if (mode == -1)
			selectedIndex = -1;
	}

	public void resetPosition() { selectedIndex = -1; firstVisible = 0; }
	public void resetScroll() { firstVisible = 0; invalidate(); }
	public void refresh() { invalidate(); }

	/** Size and place of the table in its screen. */
	public void setRect(Rect2 rect) {
		setMinimumWidth(rect.getWidth());
		setMinimumHeight(rect.getHeight());
		requestLayout();
	}

	/** The column shown in a slot: slot 0 the first column, the others from firstColumn on. */
	private int column(int slot) {
		int i = slot == 0 ? 0 : firstColumn + slot;
		return columnIds != null && i < columnCount ? columnIds[i] : i;
	}

	/** The slots drawn and tapped: no more than the headers, nor than the columns the screen chose. */
	private int shown() {
		int shown = Math.min(visibleColumns, headers.length == 0 ? visibleColumns : headers.length);
		return Math.max(1, columnIds != null ? Math.min(shown, columnCount) : shown);
	}

	private float rowHeight() {
		return paint.getTextSize() * 1.6F;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = rowHeight();
		int shown = shown();
		float w = (float) getWidth() / shown;
		float y = h;
		paint.setColor(0xFFFFC000);
		if (title != null)
			canvas.drawText(title, 2, y - h / 4, paint);
		y += h;
		for (int c = 0; c < shown && c < headers.length; c++) {
			paint.setColor(column(c) == sortColumn ? 0xFFFFFF00 : 0xFFC0C0C0);
			canvas.drawText(headers[column(c)], c * w + 2, y - h / 4, paint);
		}
		for (int r = firstVisible; r < rows.size() && y < getHeight(); r++) {
			y += h;
			String[] row = rows.get(r);
			int[] rowColors = colors.get(r);
			for (int c = 0; c < shown && column(c) < row.length; c++) {
				int col = column(c);
				paint.setColor(r == selectedIndex ? 0xFF00FFFF
						: rowColors != null && col < rowColors.length ? rowColors[col] : 0xFFFFFFFF);
				canvas.drawText(row[col] == null ? "" : row[col], c * w + 2, y - h / 4, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		}
		if (event.getAction() != MotionEvent.ACTION_UP || screen == null)
			return true;
		float h = rowHeight();
		int shown = shown();
		float w = (float) getWidth() / shown;
		int line = (int) (downY / h);
		int dragged = (int) ((downY - event.getY()) / h);
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		if (Math.abs(downX - event.getX()) > Math.max(slop, Math.abs(downY - event.getY()))) {
			// a drag more across than down moves the columns after the first one, a column per
			// column width dragged and at least one: to the left the later ones, up to the last
			int across = (int) ((downX - event.getX()) / w);
			int last = (columnIds != null ? columnCount : headers.length) - shown;
			firstColumn = Math.max(0, Math.min(last,
					firstColumn + (across != 0 ? across : (int) Math.signum(downX - event.getX()))));
			invalidate();
		} else if (dragged != 0 && downY >= 2 * h) {
			// a drag over the rows moves the first row shown by the rows dragged
			firstVisible = Math.max(0, Math.min(rows.size() - 1, firstVisible + dragged));
			invalidate();
		} else if (Math.abs(downY - event.getY()) > slop) {
			// a move past the touch slop, shorter than a row, is a drag too: it opens nothing
		} else if (line == 1) {
			int col = column((int) (event.getX() / w));
			if (sortEnabled && (sortable == null || col < sortable.length && sortable[col]))
				screen.onHeaderClick(col);
		} else if (line >= 2) {
			int r = firstVisible + line - 2;
			if (r < rows.size()) {
				selectedIndex = r;
				invalidate();
				screen.showDetail();
			} else if (hasMore()) {
				screen.onPageRequest(3);
			}
		} else if (startIndex > 0) {
			screen.onPageRequest(2);
		}
		return true;
	}
}
