package com.ixdelor.ui.specialwidget;

import com.ixdelor.model.BenefitProduct;
import com.ixdelor.model.ProductItem;
import com.zalnolia.tools.utils.Utils;

import java.util.Comparator;

/**
 * 与销售区间有关的比较器
 */
class LPBenefitPalList$SortMoney implements Comparator<ProductItem> {

	final LPBenefitPalList owner;
	private int flag = 0;
	
	LPBenefitPalList$SortMoney(LPBenefitPalList owner, int flag) {
		this.owner = owner;
		this.flag = flag;
	}
	
    @Override
    public int compare(ProductItem one, ProductItem another) {
    	BenefitProduct oneP = (BenefitProduct) one;
    	BenefitProduct anotherP = (BenefitProduct) another;
    	
    	// Start money is read as a plain number. Null, blank or unparsed text counts as 0, so such
    	// items come first ascending and last descending.
    	double rangeOne = getMinMoney(oneP.getStartMoney());
    	double rangeAnother = getMinMoney(anotherP.getStartMoney());
    	
        double compareResult = 0;
        // flag 0 sorts ascending; any other value sorts descending.
        if (flag == 0) {
        	// 正向排序
            compareResult = Double.compare(rangeOne, rangeAnother);
        } else {
        	// 反向排序
        	compareResult = Double.compare(rangeAnother, rangeOne);
        }
        return (int) compareResult;
    }
    
    /**
     * 获得最小销售额
     * @param moneyRange
     * @return
     */
    double getMinMoney(String moneyRange) {
    	try {
    	    if (null != moneyRange && !"".equals(moneyRange.trim())) {
    	        return Double.parseDouble(moneyRange.trim());
		}
        } catch (Exception e) {
        	Utils.printException(e);
        }
    	return 0;
    }
}
