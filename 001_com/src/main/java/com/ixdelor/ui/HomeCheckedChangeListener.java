package com.ixdelor.ui;

import android.widget.CompoundButton;

import com.ixdelor.common.AppContext;

final class HomeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{

	HomeCheckedChangeListener(BOCMainHome bocmainhome)
	{
		home = bocmainhome;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		// Checking saves the alias text as it is now; unchecking sets showUserName to null.
		if (isChecked)
			AppContext.getInstance().showUserName = home.aliasEdit.getText()
					.toString();
		else
			AppContext.getInstance().showUserName = null;
	}

	final BOCMainHome home;
}
