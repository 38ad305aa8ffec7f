/*
 * Shows a list of products parsed from the component's "data" property, and lets the user re-sort
 * that list in place by tapping three header radio buttons: risk level, upper bound of a yield
 * range, or starting amount, with the direction flipping on each tap. The outer Component builds
 * its view in initRealView through the nested MyBenefitPalList, which stores its widgets, list and
 * adapter back into the owner's fields; the owner's sorting and release code then work on those
 * same fields. When the "accountList" property holds more than one account, a bottom dialog with a
 * wheel lets the user pick one. Confirming a pick saves the account number and fetches a page,
 * whose result arrives in complete() and either renders XML or refills the list. Tapping a row
 * fetches that product's info URL.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdelor.R;
import com.ixdelor.callback.ResultCallback;
import com.ixdelor.common.AppContext;
import com.ixdelor.model.AccountItem;
import com.ixdelor.model.BenefitProduct;
import com.ixdelor.model.ProductItem;
import com.ixdelor.ui.BaseViewCopy;
import com.ixdelor.ui.EMPView;
import com.ixdelor.ui.adapter.ListWheelAdapter;
import com.ixdelor.ui.adapter.ProductDetailAdapter;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

/**
 * describe:理财惠之龙平台产品列表页面
 */
public class LPBenefitPalList extends Component {

	/**
	 * Assigned by the MyBenefitPalList constructor, which also gives it its adapter and item click
	 * listener.
	 */
	ListView listView;
	//各种排序组件
	private static final int KEY_FOR_SORT_RISK_LEVEL = 1;
	/**
	 * These key values match the literals 1, 2 and 3 that MyBenefitPalList.onClick passes to
	 * onClickAction.
	 */
	private static final int KEY_FOR_SORT_INCREASE_RATIO = 2;
	private static final int KEY_FOR_SORT_START_MONEY = 3;
	/**
	 * Set in initRealView before the view is built. It serves as the dialog and wheel context, and
	 * is cast to BaseViewCopy for fetches and to EMPView for XML rendering.
	 */
	Activity activity;
	/**
	 * Sorted, cleared and refilled in place rather than replaced, and the adapter is notified
	 * after each change; complete() recreates it when it has been nulled.
	 */
	List<ProductItem> benefitPalList;
	ProductDetailAdapter adapter;
	RadioButton rb_risk_leve;
	RadioButton rb_yield;
	RadioButton rb_sales_amount;

	/**
	 * When a flag is false, the next tap sorts ascending and shows a down arrow; each tap inverts
	 * the flag.
	 */
	private boolean isRiskSort;
	private boolean isProfitSort;
	private boolean isMoneySort;

	TextView tv_dlb_account;	//表示理财帐号
	//存储理财账号列表
	List<ProductItem> accountNos;

	/**
	 * Created only by createCertTypWheelView, which runs only when more than one account is
	 * parsed; otherwise both stay null.
	 */
	Dialog mCertDialog = null;
	WheelView mCertWheel = null;
	/**
	 * Wheel position when scrolling last stopped. It starts at 0, which matches the first account
	 * shown in the account text by default.
	 */
	int index ;

	/**
	 * @功能描述 : 还是加一个判空的
	 * @param context
	 * @param benefitPalList
	 * @return
	 */
	final ProductDetailAdapter loadAdapter(Context context,List<ProductItem> benefitPalList ) {
		// Returns null for a null list. Both callers pass only non-empty lists.
		if (benefitPalList == null) {
			return null;
		} else {
			return new ProductDetailAdapter(context, benefitPalList);
		}
	}

	@Override
	public void initRealView(Activity activity, String realViewKey) {
		// Must be assigned before the view is constructed, because the constructor can call
		// createCertTypWheelView, which builds the wheel and dialog with owner.activity.
		this.activity = activity;
		realView_ = new LPBenefitPalList.MyBenefitPalList(this, activity);
	}

	@Override
	public void mouldH() throws JSONException {
		super.mouldH();
	}

	/**
	 * Example: the first tap on the yield button, with isProfitSort false, sorts ascending, shows
	 * arrow_down and sets the flag to true; the second tap sorts descending with arrow_up. With no
	 * adapter (no products loaded), nothing is sorted and no flag toggles.
	 */
	public void onClickAction(int columKind) {
		if(adapter != null){
			switch (columKind) {
			case KEY_FOR_SORT_RISK_LEVEL:
				if (isRiskSort) {
					// 反向排序
					Collections.sort(benefitPalList, new LPBenefitPalList.SortRisk(this, 1));
					rb_risk_leve.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_up, 0);
				} else {
					// 正向排序
					Collections.sort(benefitPalList, new LPBenefitPalList.SortRisk(this, 0));
					rb_risk_leve.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_down, 0);
				}
				isRiskSort = !isRiskSort;
				break;
			case KEY_FOR_SORT_INCREASE_RATIO:
				if (isProfitSort) {
					// 反向排序
					Collections.sort(benefitPalList, new LPBenefitPalList.SortProfit(this, 1));
					rb_yield.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_up, 0);
				} else {
					// 正向排序
					Collections.sort(benefitPalList, new LPBenefitPalList.SortProfit(this, 0));
					rb_yield.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_down, 0);
				}
				isProfitSort = !isProfitSort;
				break;
			case KEY_FOR_SORT_START_MONEY:
				if (isMoneySort) {
					// 反向排序
					Collections
							.sort(benefitPalList, new LPBenefitPalList.SortMoney(this, 1));
					rb_sales_amount.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_up, 0);
				} else {
					// 正向排序
					Collections.sort(benefitPalList, new LPBenefitPalList.SortMoney(this, 0));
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
		// After this, the list is null; complete() recreates an empty list if a result arrives
		// later.
		if (null != benefitPalList) {
			benefitPalList.clear();
			benefitPalList = null;
		}
	}

	/**
	 * The actual view for the component. It handles header and account clicks, row clicks and
	 * fetch results, and it reports the owner through composited().
	 */
	public static class MyBenefitPalList extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, ResultCallback, Component.CompositedComponent
	{

		final LPBenefitPalList owner;
		private LayoutInflater inflater;

		public MyBenefitPalList(LPBenefitPalList owner, Context context)
		{
			super(context);
			this.owner = owner;

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates into this layout, so the findViewById calls that follow can find the
			// children.
			inflater.inflate(R.layout.lp_benefit_pal_list, this);

			owner.tv_dlb_account = (TextView) findViewById(R.id.tv_crcd_account);
			owner.tv_dlb_account.setOnClickListener(this);

			owner.rb_risk_leve = (RadioButton)findViewById(R.id.rb_risk_level);
			owner.rb_risk_leve.setOnClickListener(this);
			owner.rb_yield = (RadioButton)findViewById(R.id.rb_yield);
			owner.rb_yield.setOnClickListener(this);
			owner.rb_sales_amount = (RadioButton)findViewById(R.id.rb_sales_amount);
			owner.rb_sales_amount.setOnClickListener(this);

			RadioGroup rg_category = (RadioGroup)findViewById(R.id.rg_category);
			rg_category.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) 
				{
					// Re-checks the id that was just checked, so the group keeps the tapped button
					// selected.
					group.check(checkedId);
				}
			});

			owner.listView = (ListView) findViewById(R.id.lp_expand_list);

			setFadingEdgeLength(0);
			//将listview的缓存背景色设为透明
			owner.listView.setCacheColorHint(Color.TRANSPARENT);
			this.setBackgroundColor(Color.TRANSPARENT);

			LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			this.setLayoutParams(layoutParams);

			// With no "data" property, no adapter is set, and the sort buttons do nothing until
			// complete() creates one.
			String detail = owner.getPropertyByName("data");
			if (detail != null) {
				ProductItem item = new ProductItem();
				owner.benefitPalList = item.parseList(detail, 0);
				if(owner.benefitPalList != null && owner.benefitPalList.size() > 0){
					owner.adapter = owner.loadAdapter(context, owner.benefitPalList);
					owner.listView.setAdapter(owner.adapter);
				}else{
					Toast.makeText(getContext(), "无产品信息", Toast.LENGTH_SHORT).show();
				}
			}
	        owner.listView.setSelector(R.drawable.list_selector);
	        owner.listView.setOnItemClickListener(this);

	        String accounts = owner.getPropertyByName("accountList");
			// The first account is shown by default. With exactly one account, the chooser row is
			// hidden and no dialog is built, so tapping the account text does nothing.
			if (accounts != null && accounts.trim().length() > 0) {
				ProductItem acItem = new ProductItem();
				owner.accountNos = acItem.parseList(accounts, 2);
				if(owner.accountNos != null && owner.accountNos.size() > 0){
					owner.tv_dlb_account.setText(((AccountItem) owner.accountNos.get(0)).getAccountNo()
							+ "");
					if(owner.accountNos.size() == 1){
						findViewById(R.id.iv_account).setVisibility(View.GONE);
						findViewById(R.id.ll_account).setVisibility(View.GONE);
					}else{
						//装载数据
						createCertTypWheelView();
					}
				}

			}
		}
		/**
		 * 装载滚轮部分的数据
		 */
		private void createCertTypWheelView(){
			// A new view is inflated on each call, but it is attached only to a newly created
			// dialog; the buttons below are wired on this view.
			View windowView = inflater.inflate(R.layout.wheel_window_large_view, null);
			if(owner.mCertWheel == null || owner.mCertDialog == null){
				LinearLayout wheelLayout = (LinearLayout)windowView.findViewById(R.id.wheel_Layout);
				owner.mCertWheel = new WheelView(owner.activity);
				owner.mCertWheel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				owner.mCertWheel.setAdapter(new ListWheelAdapter(owner.accountNos,(byte)0));
				wheelLayout.addView(owner.mCertWheel);

				owner.mCertDialog = new Dialog(owner.activity,R.style.dialog_bottom_full);
				owner.mCertDialog.setContentView(windowView);
				// 必须让用户做选择
				owner.mCertDialog.setCancelable(false);
				Window window = owner.mCertDialog.getWindow();
				window.setWindowAnimations(R.style.dialog_bottom_full);
				window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
				window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			}
			//对滚轮添加监听
			owner.mCertWheel.addScrollingListener(new OnWheelScrollListener() {

				@Override
				public void onScrollingStarted(WheelView wheel) {

				}

				@Override
				public void onScrollingFinished(WheelView wheel) {
					// The index is updated only when a scroll settles, so the confirm button reads
					// the last settled item.
					owner.index = wheel.getCurrentItem();
				}
			});
			//获取取消/确定按钮的同时添加监听事件
			Button btnOn = (Button)windowView.findViewById(R.id.bt_on);
			btnOn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Utils.printOutToConsole("你点击的是------------------> " + owner.index);
					// If the wheel was never scrolled, index is 0 and the first account is used.
					AccountItem manager = (AccountItem)owner.accountNos.get(owner.index);
					owner.tv_dlb_account.setText(manager.getAccountNo());
					//将当前选择的账号存储起来
					PackageManagerAndroid.ANDROIDDB.save("dlb_accountNo", manager.getAccountNo());
		            //请求数据
		            AppContext.getInstance().updateManager.fetchTempPage((BaseViewCopy) owner.activity,
		            		manager.getUrl(), LPBenefitPalList.MyBenefitPalList.this);
					// Dismissed after the fetch is started; its result comes back through
					// complete() on this view.
					owner.mCertDialog.dismiss();
				}
			});
			Button btnOff = (Button)windowView.findViewById(R.id.bt_off);
			btnOff.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.printOutToConsole("------------------> 你点击的是取消");
					owner.mCertDialog.dismiss();
				}
			});
		}

		@Override
		public void complete(Object msg) {
			try {
				// Concatenation turns a null msg into the text "null", so value is never null from
				// here on.
				String value = msg + "";
				if (value.startsWith("<")) {
					((EMPView) owner.activity).renderXmlOnUi(value);
				} else {
					//先清空旧数据列表
					if (null == owner.benefitPalList) {
						owner.benefitPalList = new ArrayList<ProductItem>();
					} else {
						// Cleared before parsing, so a failed or empty parse leaves an empty list
						// rather than stale products.
						owner.benefitPalList.clear();
					}

					if (null != value && null != value && !"".equalsIgnoreCase(value)) {
						try {
							ProductItem item = new ProductItem();
							List<ProductItem> tempList = item.parseList(value, 0);

							if (null != tempList && tempList.size() > 0) {
								owner.benefitPalList.addAll(tempList);
							}
						} catch (Exception e) {
							Utils.printException(e);
						}
					}
					if (null == owner.benefitPalList
					        || 0 == owner.benefitPalList.size()) {
						Toast.makeText(owner.getActivity(), "无产品信息", Toast.LENGTH_LONG).show();
					}
					// An existing adapter is only notified. A new adapter is created only when
					// none existed and products arrived, such as when the initial "data" property
					// gave nothing.
					if (null != owner.adapter) {
						owner.adapter.notifyDataSetChanged();
					} else if (owner.benefitPalList.size() > 0) {
						owner.adapter = owner.loadAdapter(getContext(), owner.benefitPalList);
						owner.listView.setAdapter(owner.adapter);
					}
				}
			} catch (Exception e) {
				Utils.printOutToConsole("选卡结果处理异常");
				Utils.printException(e);
			}
		}

		@Override
		public Component composited() {
			return owner;
		}
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.tv_crcd_account:
				//添加显示选择账号窗口
				if(owner.mCertDialog != null){
					owner.mCertDialog.show();
				}

				break;
			case R.id.rb_risk_level:
				owner.onClickAction(1);
				break;
			case R.id.rb_yield:
				owner.onClickAction(2);
				break;
			case R.id.rb_sales_amount:
				owner.onClickAction(3);
				break;
			default:
				break;
			}
		}

		/**
		 * 关于onInterceptTouchEvent和onTouchEvent 的使用
		 */
		 @Override
		 public boolean onInterceptTouchEvent(MotionEvent ev) {
			// Inside the scroll view returned by owner.getScrollView, ACTION_DOWN asks that parent
			// not to intercept, so the list can scroll itself, and ACTION_UP gives interception
			// back. Returning false always lets the children receive every event.
			ViewGroup scrollView = (ViewGroup) owner.getScrollView(this);
			if(scrollView == null){
				return super.onInterceptTouchEvent(ev);
			}else{
				   if (ev.getAction() == MotionEvent.ACTION_DOWN) {
		               //ScrollView请求不拦截下面控件的TouchEvent事件  
						scrollView.requestDisallowInterceptTouchEvent(true);
		            }else if(ev.getAction() == MotionEvent.ACTION_UP){
		            	//ScrollView请求拦截下面控件的TouchEvent事件  
		            	scrollView.requestDisallowInterceptTouchEvent(false);
		            }else if(ev.getAction() == MotionEvent.ACTION_MOVE){

		            }
			}
	         // 这里让他一直返回 false 即可，  
	         // 不处理，交给 Button 自己处理 TouchEvent  
	         return false;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes benefitPalList directly, so it follows the current sort order.
			// Each element must be a BenefitProduct. The stored "isShow2" value is appended to the
			// product's info URL.
			BenefitProduct product = (BenefitProduct) owner.benefitPalList
			        .get(position);

			if (product != null) {
				AppContext.getInstance().updateManager.fetchPageWithBody((BaseViewCopy)owner.activity,
						product.getInfoUrl().concat("&isShow="+PackageManagerAndroid.ANDROIDDB.get("isShow2")), "");  
			}
		}
	}

	/**
	 * 风险级别字符串比较工具类
	 *
	 */
	static class SortRisk implements Comparator<ProductItem> {

		final LPBenefitPalList owner;
		// 0表示正向排列,即从小到大,1表示反向排列,即从大到小(默认从小到大)
		private int flag = 0;

		SortRisk(LPBenefitPalList owner, int flag) {
			this.owner = owner;
			this.flag = flag;
		}

		@Override
		public int compare(ProductItem one, ProductItem another) {
			BenefitProduct oneP = (BenefitProduct) one;
			BenefitProduct anotherP = (BenefitProduct) another;

			int i = getRiskLevel(oneP.getRiskNo());
			int j = getRiskLevel(anotherP.getRiskNo());

			if (flag == 0) {
				return Double.compare(i,j);
			} else {
				return Double.compare(j, i);
			}
		}

		/**
		 * Spaces are removed before parsing. Null, blank or non-numeric text gives 0, so such
		 * products sort as the lowest risk.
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

	/**
	 *  预期收益率比较工具类
	 *
	 */
	static class SortProfit implements Comparator<ProductItem> {

		final LPBenefitPalList owner;
		private int flag = 0;

		SortProfit(LPBenefitPalList owner, int flag) {
			this.owner = owner;
			this.flag = flag;
		}

	    @Override
	    public int compare(ProductItem one, ProductItem another) {
	        double compareResult = 0;
	        try {
	        	BenefitProduct oneP = (BenefitProduct) one;
	        	BenefitProduct anotherP = (BenefitProduct) another;

	        	// 从1.47%-7.37%中可以获得投资收益区间范围
	        	double profitOneRangeMax = getMaxProfit(oneP.getIncreaseRatio());
	        	double profitAnotherRangeMax = getMaxProfit(anotherP.getIncreaseRatio());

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
	     * Parses the text before the first '%'. For example, "1.47%-7.37%" gives 1.47. Null src or
	     * no '%' returns 0.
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

	/**
	 * 与销售区间有关的比较器
	 */
	static class SortMoney implements Comparator<ProductItem> {

		final LPBenefitPalList owner;
		private int flag = 0;

		SortMoney(LPBenefitPalList owner, int flag) {
			this.owner = owner;
			this.flag = flag;
		}

	    @Override
	    public int compare(ProductItem one, ProductItem another) {
	    	BenefitProduct oneP = (BenefitProduct) one;
	    	BenefitProduct anotherP = (BenefitProduct) another;

	    	double rangeOne = getMinMoney(oneP.getStartMoney());
	    	double rangeAnother = getMinMoney(anotherP.getStartMoney());

	        double compareResult = 0;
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
}
