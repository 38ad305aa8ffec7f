package com.zalnolia.tools.ui;

import android.content.DialogInterface;

/**
 * Handles OK and Cancel of the list dialog. The pending choice lives in owner.index1, which the
 * item click and select listeners update.
 */
class LPSelect$ButtonAction implements DialogInterface.OnClickListener {
    final LPSelect owner;
    LPSelect currentSelect;
    String items [];

    public LPSelect$ButtonAction(LPSelect lpselect, int index, LPSelect lpselect1, String[] items) {
    	super();
    	owner = lpselect;
        owner.index1 = index;
        currentSelect = lpselect1;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
    	switch(which) {
    	case DialogInterface.BUTTON_POSITIVE:
    		// Only an index inside the label array is applied. The option is read from
    		// currentSelect.childrenList_, so that list must be in the same order as items.
    		if((owner.index1 >= 0) && (owner.index1 <= items.length - 1)){
    			currentSelect.setCurrentMenu(owner.index1);
    			LPSelectOption option = (LPSelectOption) currentSelect.childrenList_.get(owner.index1);
    			// 弹出框的选中 应该更新我们的控件值
    			currentSelect.setContentText(items[owner.index1], option.getPropertyByName("value"));
    			owner.attrValue_ = option.getPropertyByName("value");
    			
    			currentSelect.invalidate();
    			owner.currentMenu_ = owner.index1;
    			// 弹出框的关闭 我们设置我们的控件状态 关闭状态
    			LPSelect.ISPOPING = false;
    			// The onclick handler runs after the new value is stored.
    			option.onClick(option.property_.get("onclick"));
    		}
    		break;

    	case DialogInterface.BUTTON_NEGATIVE:
    		// 弹出框的关闭 我们设置我们的控件状态 关闭状态
    		LPSelect.ISPOPING = false;
    		break;
    	}
    }

    public void setIndex(int index) {
        owner.index1 = index;
    }
}
