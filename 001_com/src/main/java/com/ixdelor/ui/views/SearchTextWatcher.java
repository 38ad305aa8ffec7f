/*
 * Re-filters the city list of an LPCitySelectView on every text change, passing the whole current
 * text to LPCitySelectView.filterCities; the before and after callbacks do nothing.
 */
package com.ixdelor.ui.views;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher 
{
	final LPCitySelectView owner;
	SearchTextWatcher(LPCitySelectView owner){
		this.owner = owner;
	}
	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) 
	{		
		LPCitySelectView.filterCities(owner, s.toString());
	}
}
