package com.ixdelor.ui.specialwidget;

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
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * View built for LPBenefitPalList. Widgets and parsed data are stored on owner, so the sort code
 * and these callbacks read the same fields.
 */
public class LPBenefitPalList$MyBenefitPalList extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, ResultCallback, Component.CompositedComponent
{
	
	final LPBenefitPalList owner;
	private LayoutInflater inflater;
		
	public LPBenefitPalList$MyBenefitPalList(LPBenefitPalList owner, Context context)
	{
		super(context);
		this.owner = owner;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		// Without a data property no adapter is set, so the sort buttons do nothing.
		String detail = owner.getPropertyByName("data");
		if (detail != null) {
			ProductItem item = new ProductItem();
			owner.benefitPalList = item.parseList(detail, 0);
			// An empty or unparsed product list leaves the adapter unset and only shows a toast.
			if(owner.benefitPalList != null && owner.benefitPalList.size() > 0){
				owner.adapter = owner.loadAdapter(context, owner.benefitPalList);
				owner.listView.setAdapter(owner.adapter);
			}else{
				Toast.makeText(getContext(), "无产品信息", Toast.LENGTH_SHORT).show();
			}
		}
        owner.listView.setSelector(R.drawable.list_selector);
        owner.listView.setOnItemClickListener(this);
        
        // Accounts are parsed with mode 2 and each entry is cast to AccountItem. One account hides
        // the chooser row. Two or more build the wheel dialog, so tapping the account text does
        // nothing when there is a single account.
        String accounts = owner.getPropertyByName("accountList");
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
		View localView = inflater.inflate(R.layout.wheel_window_large_view, null);
		// The wheel and dialog are built only once per owner; later calls reuse them.
		if(owner.mCertWheel == null || owner.mCertDialog == null){
			LinearLayout wheelLayout = (LinearLayout)localView.findViewById(R.id.wheel_Layout);
			owner.mCertWheel = new WheelView(owner.activity);
			owner.mCertWheel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			owner.mCertWheel.setAdapter(new ListWheelAdapter(owner.accountNos,(byte)0));
			wheelLayout.addView(owner.mCertWheel);
			
			owner.mCertDialog = new Dialog(owner.activity,R.style.dialog_bottom_full);
			owner.mCertDialog.setContentView(localView);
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
				// Only the settled position is kept, and confirm reads it, so confirming before
				// any scroll picks item 0.
				owner.index = wheel.getCurrentItem();
			}
		});
		//获取取消/确定按钮的同时添加监听事件
		Button btnOn = (Button)localView.findViewById(R.id.bt_on);
		btnOn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Utils.printOutToConsole("你点击的是------------------> " + owner.index);
				// Saves the chosen account under dlb_accountNo, then requests that account's
				// products; the reply arrives in complete.
				AccountItem manager = (AccountItem)owner.accountNos.get(owner.index);
				owner.tv_dlb_account.setText(manager.getAccountNo());
				//将当前选择的账号存储起来
				PackageManagerAndroid.ANDROIDDB.save("dlb_accountNo", manager.getAccountNo());
	            //请求数据
	            AppContext.getInstance().requester.submit((BaseViewCopy) owner.activity,
	            		manager.getUrl(), LPBenefitPalList$MyBenefitPalList.this);
				owner.mCertDialog.dismiss();
			}
		});
		Button btnOff = (Button)localView.findViewById(R.id.bt_off);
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
			String value = msg + "";
			// A reply starting with '<' is rendered as a page; anything else is parsed as a
			// product list.
			if (value.startsWith("<")) {
				((EMPView) owner.activity).renderXmlOnUi(value);
			} else {
				//先清空旧数据列表
				if (null == owner.benefitPalList) {
					owner.benefitPalList = new ArrayList<ProductItem>();
				} else {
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
				// An empty reply or a parse failure ends here with an empty list and a toast.
				if (null == owner.benefitPalList
				        || 0 == owner.benefitPalList.size()) {
					Toast.makeText(owner.getActivity(), "无产品信息", Toast.LENGTH_LONG).show();
				}
				if (null != owner.adapter) {
					owner.adapter.notifyDataSetChanged();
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
	    
		// Maps each header button to its sort key: 1 risk, 2 yield, 3 start money.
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
		// Inside a scroll view, ACTION_DOWN stops the parent from intercepting so this list can
		// scroll. ACTION_UP hands the gesture back. Returning false never takes events from child
		// views.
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
		// position indexes benefitPalList directly, so its order must match the rows shown, as it
		// does after a sort. Items must be BenefitProduct.
		BenefitProduct product = (BenefitProduct) owner.benefitPalList
		        .get(position);
		
		if (product != null) {
			AppContext.getInstance().requester.open((BaseViewCopy)owner.activity,
					product.getInfoUrl().concat("&isShow="+PackageManagerAndroid.ANDROIDDB.get("isShow2")), "");  
		}
	}
}
