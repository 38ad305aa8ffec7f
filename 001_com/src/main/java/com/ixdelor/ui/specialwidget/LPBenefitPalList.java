package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.model.ProductItem;
import com.ixdelor.ui.adapter.ProductDetailAdapter;
import com.zalnolia.tools.ui.Component;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * describe:理财惠之龙平台产品列表页面
 */
public class LPBenefitPalList extends Component {

	/**
	 * Holds the product list view; the view code fills this and the fields below, so the sort code
	 * and the view callbacks share the same state.
	 */
	ListView listView;
	//各种排序组件
	private static final int KEY_FOR_SORT_RISK_LEVEL = 1;
	/**
	 * Sort keys used by the header buttons: 1 is risk level, 2 is yield and 3 is start money. They
	 * must match the values passed by the view's onClick.
	 */
	private static final int KEY_FOR_SORT_INCREASE_RATIO = 2;
	private static final int KEY_FOR_SORT_START_MONEY = 3;
	Activity activity;
	List<ProductItem> benefitPalList;
	ProductDetailAdapter adapter;
	RadioButton rb_risk_leve;
	RadioButton rb_yield;
	RadioButton rb_sales_amount;

	/**
	 * Each flag picks the direction of the next click. While false, a click sorts ascending and
	 * shows the down arrow, then the flag flips, so clicks alternate ascending and descending.
	 */
	private boolean isRiskSort;
	private boolean isProfitSort;
	private boolean isMoneySort;

	TextView tv_dlb_account;	//表示理财帐号
	//存储理财账号列表
	List<ProductItem> accountNos;

	Dialog mCertDialog = null;
	WheelView mCertWheel = null;
	/**
	 * Wheel position last settled on. It starts at 0, which matches the first account shown before
	 * any scroll.
	 */
	int index ;

	/**
	 * @功能描述 : 还是加一个判空的
	 * @param context
	 * @param benefitPalList
	 * @return
	 */
	final ProductDetailAdapter loadAdapter(Context context,List<ProductItem> benefitPalList ) {
		// Returns null for a null list. The view calls this only with a non-empty list, and
		// onClickAction does nothing while adapter is null.
		if (benefitPalList == null) {
			return null;
		} else {
			return new ProductDetailAdapter(context, benefitPalList);
		}
	}

	@Override
	public void initRealView(Activity activity, String realViewKey) {
		this.activity = activity;
		realView_ = new LPBenefitPalList$MyBenefitPalList(this, activity);
	}

	@Override
	public void mouldH() throws JSONException {
		super.mouldH();
	}

	/**
	 * Sorts benefitPalList in place, so the list must be mutable. notifyDataSetChanged afterwards
	 * redraws the rows in the new order.
	 */
	public void onClickAction(int columKind) {
		if(adapter != null){
			switch (columKind) {
			case KEY_FOR_SORT_RISK_LEVEL:
				if (isRiskSort) {
					// 反向排序
					Collections.sort(benefitPalList, new LPBenefitPalList$SortRisk(this, 1));
					rb_risk_leve.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_up, 0);
				} else {
					// 正向排序
					Collections.sort(benefitPalList, new LPBenefitPalList$SortRisk(this, 0));
					rb_risk_leve.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_down, 0);
				}
				isRiskSort = !isRiskSort;
				break;
			case KEY_FOR_SORT_INCREASE_RATIO:
				if (isProfitSort) {
					// 反向排序
					Collections.sort(benefitPalList, new LPBenefitPalList$SortProfit(this, 1));
					rb_yield.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_up, 0);
				} else {
					// 正向排序
					Collections.sort(benefitPalList, new LPBenefitPalList$SortProfit(this, 0));
					rb_yield.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_down, 0);
				}
				isProfitSort = !isProfitSort;
				break;
			case KEY_FOR_SORT_START_MONEY:
				if (isMoneySort) {
					// 反向排序
					Collections
							.sort(benefitPalList, new LPBenefitPalList$SortMoney(this, 1));
					rb_sales_amount.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_up, 0);
				} else {
					// 正向排序
					Collections.sort(benefitPalList, new LPBenefitPalList$SortMoney(this, 0));
					rb_sales_amount.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_down, 0);
				}
				isMoneySort = !isMoneySort;
				break;
			default:
				break;
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override	
	public void releaseResource(Component fromPage) {
		super.releaseResource(fromPage);
		// Clearing empties the list object itself, not only this field's reference to it.
		if (null != benefitPalList) {
			benefitPalList.clear();
			benefitPalList = null;
		}
	}
}
