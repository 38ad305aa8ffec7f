package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;

/**
 * 快捷菜单设置: the user ticks four of the home menu's entries (R.array.main_icons); save keeps
 * their numbers in AppState.shortcutChoice.
 */
public class ShortCutSettingScreen extends WindowsManager {
	/** The numbers of the ticked entries, in list order; getCheckedCount fills it. */
	byte[] checkedShortcuts;
	private ListView shortcutList;

	@Override
	public void initScreen() {
		String[] names = getResources().getStringArray(R.array.main_icons);
		shortcutList = new ListView(this);
		shortcutList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		shortcutList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, names));
		if (AppState.shortcutChoice != null) {
			for (int i = 0; i < AppState.shortcutChoice.length; i++) {
				if (AppState.shortcutChoice[i] < names.length)
					shortcutList.setItemChecked(AppState.shortcutChoice[i], true);
			}
		}
		Button saveButton = new Button(this);
		saveButton.setText(R.string.confirm);
		saveButton.setOnClickListener(new ShortCutSaveListener(this));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(shortcutList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(saveButton);
		setContentView(layout);
	}

	/** Counts the ticked entries and puts their numbers into checkedShortcuts. */
	int getCheckedCount() {
		SparseBooleanArray checked = shortcutList.getCheckedItemPositions();
		checkedShortcuts = new byte[shortcutList.getCount()];
		int count = 0;
		for (int i = 0; i < shortcutList.getCount(); i++) {
			if (checked.get(i))
				checkedShortcuts[count++] = (byte) i;
		}
		return count;
	}

	/** 0: more than four ticked; 1: fewer than four. */
	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this).setTitle(R.string.warn)
				.setMessage(id == 0 ? R.string.shortcut_too_many : R.string.shortcut_too_few)
				.setPositiveButton(R.string.confirm, new ShortCutNoopListener(this)).create();
	}
}
