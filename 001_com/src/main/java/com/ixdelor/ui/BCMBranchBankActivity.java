/*
 * Screen built on EMPView that adds nothing when created and ignores clicks; on finish it clears
 * the branch-bank and style flags on the LPToastUtil singleton.
 */
package com.ixdelor.ui;

import android.os.Bundle;
import android.view.View;

import com.zalnolia.tools.utils.LPToastUtil;

public class BCMBranchBankActivity extends EMPView implements View.OnClickListener {

	

	@Override 
    public void onCreate(Bundle icicle) {
		  super.onCreate(icicle);
	    }
    
    
	@Override
	public void finish() {
		LPToastUtil.getInstance().isBranchBank = false;
        LPToastUtil.getInstance().isHasStyle=false;
		
        super.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
}
