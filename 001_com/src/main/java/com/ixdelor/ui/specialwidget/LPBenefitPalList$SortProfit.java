package com.ixdelor.ui.specialwidget;

import com.ixdelor.model.BenefitProduct;
import com.ixdelor.model.ProductItem;
import com.zalnolia.tools.utils.Utils;

import java.util.Comparator;

/**
 *  预期收益率比较工具类
 *
 */
class LPBenefitPalList$SortProfit implements Comparator<ProductItem> {
	
	final LPBenefitPalList owner;
	private int flag = 0;
	
	LPBenefitPalList$SortProfit(LPBenefitPalList owner, int flag) {
		this.owner = owner;
		this.flag = flag;
	}
	
    @Override
    public int compare(ProductItem one, ProductItem another) {
        double compareResult = 0;
        // If an item is not a BenefitProduct, the result stays 0 and the pair counts as equal.
        try {
        	BenefitProduct oneP = (BenefitProduct) one;
        	BenefitProduct anotherP = (BenefitProduct) another;
        	
        	// 从1.47%-7.37%中可以获得投资收益区间范围
        	double profitOneRangeMax = getMaxProfit(oneP.getIncreaseRatio());
        	double profitAnotherRangeMax = getMaxProfit(anotherP.getIncreaseRatio());
        	
        	// flag 0 sorts ascending; any other value sorts descending.
        	if (flag == 0) {
        		// 正向排序: 从小到大
        	    compareResult = Double.compare(profitOneRangeMax, profitAnotherRangeMax);
        	} else {
        		// 反向排序: 从大到小
        		compareResult = Double.compare(profitAnotherRangeMax, profitOneRangeMax);
        	}
        } catch (Exception e) {
        	Utils.printException(e);
        }
        return (int)compareResult;
    }
    
    /**
     * 获得最大投资回报率比例	 
	 * @param src
	 */
	double getMaxProfit(String src) {
		// Reads the number after the first '-' up to the next '%'. "1.47%-7.37%" gives 7.37, and
		// "5%" with no '-' gives 5. Null, or text with no '%' after the dash, gives 0.
		try {
			String leftTemp = src.substring(src.indexOf('-') + 1);
			String numTemp = leftTemp.substring(0, leftTemp.indexOf('%'));
			return Double.parseDouble(numTemp.trim());
		} catch (Exception e) {
			Utils.printException(e);
		}
		return 0;
	}
    
    /**
     * Reads the number before the first '%', so "1.47%-7.37%" gives 1.47. Text with no '%' gives
     * 0.
     */
    double getMinProfit(String src) {
		try {
			return Double.parseDouble(src.substring(0,src.indexOf('%')).trim());
		} catch (Exception e) {
			Utils.printException(e);
		}
		return 0;
	}
}
