/*
 * Builds rows of the benefit product list. Each ProductItem is cast to BenefitProduct and bound to
 * a recycled ProductDetailViewHolder, showing name, icon, risk, minimum amount, period or feature,
 * expected yield, a breakeven badge, an optional quota line and a buy button. Tapping the name or
 * icon opens the product's info URL through ProductLinkClickListener; the buy button opens its own
 * URL through ContractClickListener. Whether the quota line shows depends on a stored
 * configuration value, and each getView call also stores the static home instance in home.
 */
package com.ixdelor.ui.adapter;

import com.ixdelor.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelor.model.BenefitProduct;
import com.ixdelor.model.ProductItem;
import com.ixdelor.ui.BOCMainHome;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.utils.Utils;

import java.util.List;

public final class ProductDetailAdapter extends BaseAdapter {
    private List<ProductItem> products;
    /**
     * Fixed texts used by getView. The first two label the period row, defaultKey chooses between
     * them, and zeroValue is the breakeven value that shows the badge.
     */
    private String featureLabel = "产品特点:";
    private String periodLabel = "投资期限:";
    private String defaultKey = "0";
    private String zeroValue = "0";

    /**
     * Set from BOCMainHome.homeInstance on every getView call; not read within this class.
     */
    public BOCMainHome home;

    /**
     * Package-visible so the click listeners can pass it, cast to BaseViewCopy, to the update
     * manager.
     */
    Context context;

    public ProductDetailAdapter(Context context, List<ProductItem> productList) {
        this.context = context;
        this.products = productList;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductDetailViewHolder holder = null;
        // The cast requires every item in the list to be a BenefitProduct.
        BenefitProduct product = (BenefitProduct) products.get(position);
        if (convertView == null) {
            // Views are looked up once per new row and cached in its tag.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.benefit_pal_item, null);

            holder = new ProductDetailViewHolder(this);
            holder.divider = convertView.findViewById(R.id.product_detail_adapter_divider);
            holder.nameView = (TextView) convertView.findViewById(R.id.product_detail_adapter_name_view);// 产品名称
            holder.iconView = (ImageView) convertView.findViewById(R.id.product_detail_adapter_icon_view);// 产品图标
            holder.riskNoView = (TextView) convertView
                    .findViewById(R.id.product_detail_adapter_0039);// 风险评级：
            holder.riskView = (TextView) convertView
                    .findViewById(R.id.product_detail_adapter_003a);// 风险等级
            holder.startMoneyView = (TextView) convertView
                    .findViewById(R.id.product_detail_adapter_003b);// 起购金额：
            holder.startMoneyMsgView = (TextView) convertView
                    .findViewById(R.id.product_detail_adapter_003c);// 起购金额的值

            holder.periodLabelView = (TextView) convertView
                    .findViewById(R.id.product_detail_adapter_003d);// 投资期限：
            holder.periodView = (TextView) convertView.findViewById(R.id.product_detail_adapter_period_view);// 投资期限的值
            holder.increaseView = (TextView) convertView
                    .findViewById(R.id.product_detail_adapter_0041);// 预期年化收益率：
            holder.increaseRatioView = (TextView) convertView
                    .findViewById(R.id.product_detail_adapter_0042);// 预期年化收益率的值
            holder.contractLabelView = (TextView) convertView
                    .findViewById(R.id.product_detail_adapter_003f);// 合同编号：
            holder.quotaView = (TextView) convertView
                    .findViewById(R.id.product_detail_adapter_0040);
            holder.buyButton = (Button) convertView
                    .findViewById(R.id.product_detail_adapter_0043);
            holder.badgeView = (ImageView) convertView
                    .findViewById(R.id.product_detail_adapter_0044);
            convertView.setTag(holder);
        } else {
            holder = (ProductDetailViewHolder) convertView.getTag();
        }
        // 分割线
        holder.divider.setVisibility(position == 0 ? View.INVISIBLE
                : View.VISIBLE);

        // 产品对应图片
        String vipType = product.getVipTypeIcon();
        // The icon is looked up by resource name among drawables at run time. A null or blank name
        // leaves the row's existing background, and lookup errors are only logged.
        try {
            if (vipType != null && !"".equals(vipType.trim())) {

                int VipTypeIdentifier = context.getResources().getIdentifier(
                        vipType, "drawable", context.getPackageName());
                holder.iconView.setBackgroundResource(VipTypeIdentifier);
            }
        } catch (Exception e) {
            Utils.printOutToConsole("--------------> 产品对应图片未找到");
            Utils.printException(e);
        }
        // 产品名字
        holder.nameView.setText(product.getName());

        holder.riskView.setText(product.getRisk());// 风险评级
        holder.startMoneyMsgView
                .setText(product.getStartMoneyMsg());// 起购金额

        // For type "0" the label view is set to the feature label.
        // Other types set it to the period label.
        if (defaultKey.equals(product.getProductTypeFmt())) {
            // 产品期限,类型为"0"，显示产品特点，类型不为"0",显示投资期限
            holder.periodLabelView.setText(featureLabel);
            holder.periodView.setText(product.getProductFeature());
        } else {
            holder.periodLabelView.setText(periodLabel);

            holder.periodView.setText(product.getInvestmentPeriod());
        }
        holder.increaseRatioView.setText(product.getIncreaseRatio());
        String breakeven = product.getBreakeven();
        // For example, a breakeven of " 0" shows the badge in this block, but the check below then
        // hides it. So " 0" ends hidden, while "0" ends visible.
        try {
            if (breakeven != null && "0".equals(breakeven.trim())) {
                holder.badgeView.setVisibility(View.VISIBLE);
            } else {
                holder.badgeView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Utils.printOutToConsole("--------------> 产品保本图片未找到");
            Utils.printException(e);
        }
        // This check decides the final visibility: untrimmed and case-insensitive. A null
        // breakeven hides the badge.
        if (zeroValue.equalsIgnoreCase(breakeven)) {
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.INVISIBLE);
        }

        final String infoUrl = product.getInfoUrl();
        // One listener serves both the name and the icon, so both open the same info URL.
        ProductLinkClickListener listener = new ProductLinkClickListener(this, infoUrl);
        holder.nameView.setOnClickListener(listener);
        holder.iconView.setOnClickListener(listener);
        home = BOCMainHome.homeInstance;
        // 配置文件没有contractNo的话，就不显示合同编号了
        if (!"".equals(PackageManagerAndroid.ANDROIDDB.get("CONTRACTNO_DB"))) {
            // 合同编号:
            holder.contractLabelView.setVisibility(View.VISIBLE);

            // 额度提示
            if (product.getQuotaTips() != null && !product.getQuotaTips().equals("")) {
                // The last character is dropped, so "5000," becomes "5000".
                String quotaTips = product.getQuotaTips();
                // A one-character value becomes empty text.
                holder.quotaView
                        .setText(quotaTips.substring(0, quotaTips.length() - 1));
            } else {
                // A null or empty quota shows "--" instead.
                holder.quotaView.setText("--");
            }
        } else {
            // Only the label view is hidden here; quotaView's text and visibility are left as they
            // were.
            holder.contractLabelView.setVisibility(View.GONE);
        }

        // 购买
        if (product.getBtnTitle() != null && !product.getBtnTitle().equals("")) {
            // Visibility is set in both branches because a recycled row may carry the previous
            // product's button state.
            holder.buyButton.setVisibility(View.VISIBLE);
            holder.buyButton.setText(product.getBtnTitle());
            final String buyUrl = product.getBtnClickUrl();
            // Creating a new listener on each bind attaches the current product's URL, replacing
            // the listener from the recycled row.
            holder.buyButton.setOnClickListener(new ContractClickListener(this, buyUrl));
        } else {
            holder.buyButton.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
