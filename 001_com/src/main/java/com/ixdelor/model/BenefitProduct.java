/*
 * Product detail read from one JSON object, each string trimmed. Eight keys are required and read
 * directly: name, risk, startMoney, increaseRatio, breakeven, productTypeFmt, buyUrl and infoUrl;
 * the rest are read only when present. A JSONException is printed and swallowed, so a caller can
 * receive a partly filled object whose fields after the failing key are null. buyUrl has no getter
 * and appears only in toString.
 */
package com.ixdelor.model;

import com.zalnolia.tools.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情信息
 * 
 */
public final class BenefitProduct extends ProductItem {

    private String name;                //产品名称
    private String vipTypeIcon;         //VIP类型图标
    private String riskNo;              //风险等级编号
    private String risk;                //风险等级
    private String startMoney;          //起购金额
    private String startMoneyMsg;       //起购金额提示信息
    private String productFeature;      //产品特点
    private String investmentPeriod;    //投资期限
    private String increaseRatio;       //收益率
    private String breakeven;           //保本
    private String productTypeFmt;      //产品类型
    private String quotaTips;           //额度提示
    private String btnTittle;           //按钮标题
    private String btnClickUrl;         //按钮点击链接
    private String buyUrl;              //购买url
    private String infoUrl;             //详情信息链接

    public BenefitProduct(JSONObject jsObj) {
        try {
            // Read first, so a product without name leaves every field null, including quotaTips
            // and btnTittle.
            name = jsObj.getString("name").trim();
            if (jsObj.has("vipTypeIcon")) {
                vipTypeIcon = jsObj.getString("vipTypeIcon").trim();
            }
            if (jsObj.has("riskNo")) {
                riskNo = jsObj.getString("riskNo").trim();
            }
            risk = jsObj.getString("risk").trim();
            startMoney = jsObj.getString("startMoney").trim();
            if (jsObj.has("startMoneyMsg")) {
                startMoneyMsg = jsObj.getString("startMoneyMsg").trim();
            }
            if (jsObj.has("productFeature")) {
                productFeature = jsObj.getString("productFeature").trim();
            }
            if (jsObj.has("investmentPeriod")) {
                investmentPeriod = jsObj.getString("investmentPeriod").trim();
            }
            increaseRatio = jsObj.getString("increaseRatio").trim();
            // Worked case: an object lacking breakeven fills name through increaseRatio, plus any
            // optional keys read before it, then stops; breakeven, productTypeFmt, btnClickUrl,
            // buyUrl and infoUrl stay null, and quotaTips and btnTittle stay null rather than
            // empty.
            breakeven = jsObj.getString("breakeven").trim();
            productTypeFmt = jsObj.getString("productTypeFmt").trim();
            // quotaTips and btnTittle fall back to an empty string when absent, whereas the other
            // optional fields stay null.
            if (jsObj.has("quotaTips")) {
                quotaTips = jsObj.getString("quotaTips").trim();
            } else {
                quotaTips = "";
            }
            if (jsObj.has("btnTittle")) {
                btnTittle = jsObj.getString("btnTittle").trim();
            } else {
                btnTittle = "";
            }
            if (jsObj.has("btnClickUrl")) {
                btnClickUrl = jsObj.getString("btnClickUrl").trim();
            }
            buyUrl = jsObj.getString("buyUrl").trim();
            infoUrl = jsObj.getString("infoUrl").trim();
        } catch (JSONException e) {
            Utils.printException(e);
        }
    }

    // GETTERS...
    public final String getName() { return name; }
    public final String getVipTypeIcon() { return vipTypeIcon; }
    public final String getRiskNo() { return riskNo; }
    public final String getRisk() { return risk; }
    public final String getStartMoney() { return startMoney; }
    public final String getStartMoneyMsg() { return startMoneyMsg; }
    public final String getProductFeature() { return productFeature; }
    public final String getInvestmentPeriod() { return investmentPeriod; }
    public final String getIncreaseRatio() { return increaseRatio; }
    public final String getBreakeven() { return breakeven; }
    public final String getProductTypeFmt() { return productTypeFmt; }
    public final String getQuotaTips() { return quotaTips; }
    /**
     * The constructor reads the key btnTittle into the field of that name, so renaming this getter
     * does not change what is parsed.
     */
    public final String getBtnTitle() { return btnTittle; }
    public final String getBtnClickUrl() { return btnClickUrl; }
    public final String getInfoUrl() { return infoUrl; }

    @Override
    public final String toString() {
        return "BenefitPal [name=" + name + ", vipTypeIcon=" + vipTypeIcon
                + ", riskNo=" + riskNo + ", risk=" + risk + ", startMoney="
                + startMoney + ", startMoneyMsg=" + startMoneyMsg
                + ", productFeature=" + productFeature
                + ", investmentPeriod=" + investmentPeriod
                + ", increaseRatio=" + increaseRatio
                + ", breakeven=" + breakeven
                + ", productTypeFmt=" + productTypeFmt
                + ", quotaTips=" + quotaTips + ", btnTittle=" + btnTittle
                + ", btnClickUrl=" + btnClickUrl
                + ", buyUrl=" + buyUrl + ", infoUrl=" + infoUrl + "]";
    }

}
