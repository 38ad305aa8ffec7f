package com.ixdelor.ui;

import android.view.View;

final class WheelConfirmClickListener implements View.OnClickListener
{

	WheelConfirmClickListener(BOCMainHome bocmainhome)
	{
		home = bocmainhome;
	}

	@Override
	public final void onClick(View view)
	{
		// selectedIndex must be a valid index into certificateNames; the name is shown and the dialog
		// is closed.
		home.editionText.setText(BOCMainHome.appConfig.certificateNames[home.selectedIndex]);
		home.editionDialog.dismiss();
	}

	final BOCMainHome home;
}
