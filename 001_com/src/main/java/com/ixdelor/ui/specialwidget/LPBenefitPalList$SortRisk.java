package com.ixdelor.ui.specialwidget;

import com.ixdelor.model.BenefitProduct;
import com.ixdelor.model.ProductItem;
import com.zalnolia.tools.utils.Utils;

import java.util.Comparator;

/**
 * 风险级别字符串比较工具类
 *
 */
class LPBenefitPalList$SortRisk implements Comparator<ProductItem> {

	final LPBenefitPalList owner;
	// 0表示正向排列,即从小到大,1表示反向排列,即从大到小(默认从小到大)
	private int flag = 0;
	
	LPBenefitPalList$SortRisk(LPBenefitPalList owner, int flag) {
		this.owner = owner;
		this.flag = flag;
	}
	
	@Override
	public int compare(ProductItem one, ProductItem another) {
		BenefitProduct oneP = (BenefitProduct) one;
		BenefitProduct anotherP = (BenefitProduct) another;

		int i = getRiskLevel(oneP.getRiskNo());
		int j = getRiskLevel(anotherP.getRiskNo());
		
		// flag 0 sorts ascending; any other value sorts descending.
		if (flag == 0) {
			return Double.compare(i,j);
		} else {
			return Double.compare(j, i);
		}
	}
	
	/**
	 * Spaces are removed before parsing, so " 3 " gives 3. Null, blank or non-numeric text gives
	 * 0, which sorts first ascending.
	 */
	int getRiskLevel(String src) {
		try {
			if (null != src && src.trim().length() > 0) {
				return Integer.parseInt(src.replace(" ", ""));
			}
		} catch (Exception e) {
			Utils.printException(e);
		}
		return 0;
	}
}
