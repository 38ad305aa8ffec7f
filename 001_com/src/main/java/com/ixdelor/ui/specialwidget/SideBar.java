package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixdelor.ui.views.OnLetterChangedListener;

/**
 * 列表右侧的字母索引栏。按下或滑过一个字母时：有setListView的列表时跳到该字母的第一行
 * (由列表adapter的SectionIndexer.getPositionForSection给出，-1表示没有)；有监听时把字母交给监听；
 * 有setDialogView的提示框时在其中显示该字母，松开后隐藏
 */
public class SideBar extends View {

	private static final char[] LETTERS = { '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
			'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	private ListView listView;
	private TextView dialogView;
	private OnLetterChangedListener letterListener;
	private final Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setDialogView(TextView dialogView) {
		this.dialogView = dialogView;
	}

	public void setOnLetterChangedListener(OnLetterChangedListener listener) {
		this.letterListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			if (index < 0) {
				index = 0;
			} else if (index >= LETTERS.length) {
				index = LETTERS.length - 1;
			}
			String letter = String.valueOf(LETTERS[index]);
			if (dialogView != null) {
				dialogView.setText(letter);
				dialogView.setVisibility(View.VISIBLE);
			}
			if (letterListener != null) {
				letterListener.onTouchingLetterChanged(letter);
			}
			if (listView != null) {
				Adapter adapter = listView.getAdapter();
				if (adapter instanceof SectionIndexer) {
					int position = ((SectionIndexer) adapter).getPositionForSection(LETTERS[index]);
					if (position != -1) {
						listView.setSelection(position);
					}
				}
			}
		} else if (dialogView != null) {
			dialogView.setVisibility(View.GONE);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (height == 0) {
			return;
		}
		float itemHeight = (float) height / LETTERS.length;
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);
		paint.setTextSize(itemHeight * 0.8f);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(String.valueOf(LETTERS[i]), width / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
		}
	}
}
