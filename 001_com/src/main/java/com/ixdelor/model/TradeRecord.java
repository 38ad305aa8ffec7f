/*
 * One trade record with remark, order number, trade type, amount, currency and trade time, all
 * strings starting null. Getters return what was last set, unchanged; amount and tradeTime are
 * never parsed here, so their format is whatever the caller stored.
 */
package com.ixdelor.model;

/**
 * 
 * <p><b>交易记录信息类</b><br/><br/>
 * 
 */
public final class TradeRecord {
    private String remark;
    private String orderNo;
    private String tradeType;
    private String amount;
    private String currency;
    private String tradeTime;
    
    public final String getRemark() {
        return remark;
    }
    public final void setRemark(String remark) {
        this.remark = remark;
    }
    public final String getOrderNo() {
        return orderNo;
    }
    public final void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
    public final String getTradeType() {
        return tradeType;
    }
    public final void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
    public final String getAmount() {
        return amount;
    }
    public final void setAmount(String amount) {
        this.amount = amount;
    }
    public final String getCurrency() {
        return currency;
    }
    public final void setCurrency(String currency) {
        this.currency = currency;
    }
    public final String getTradeTime() {
        return tradeTime;
    }
    public final void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }
    
}
