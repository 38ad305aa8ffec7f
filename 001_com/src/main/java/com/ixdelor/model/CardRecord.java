/*
 * Mutable holder for one bank card's details: account number, alias, currency, card type, card
 * alias, status, expiry, bank and holder name. Each getter returns exactly what its setter last
 * stored, with no validation, trimming or formatting. Callers that display or compare these values
 * must handle null and unexpected text themselves.
 */
package com.ixdelor.model;

/**
 * 
 * <p><b>银行卡信息类</b><br/><br/>
 * 
 */
public final class CardRecord {
    /**
     * Every field starts as null and stays null until its setter runs, so a partly filled record
     * reports null for the rest.
     */
    private String accountNo = null;
    private String alias = null;
    private String currency = null;
    private String cardType = null;
    private String cardAlias = null;
    private String status = null;
    private String expiry = null;
    private String bank = null;
    private String holderName = null;
    public final String getAccountNo() {
        return accountNo;
    }
    public final void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }
    public final String getAlias() {
        return alias;
    }
    public final void setAlias(String alias) {
        this.alias = alias;
    }
    public final String getCurrency() {
        return currency;
    }
    public final void setCurrency(String currency) {
        this.currency = currency;
    }
    public final String getCardType() {
        return cardType;
    }
    public final void setCardType(String cardType) {
        this.cardType = cardType;
    }
    public final String getCardAlias() {
        return cardAlias;
    }
    public final void setCardAlias(String cardAlias) {
        this.cardAlias = cardAlias;
    }
    public final String getStatus() {
        return status;
    }
    public final void setStatus(String status) {
        this.status = status;
    }
    public final String getExpiry() {
        return expiry;
    }
    public final void setExpiry(String expiry) {
        this.expiry = expiry;
    }
    public final String getBank() {
        return bank;
    }
    public final void setBank(String bank) {
        this.bank = bank;
    }
    public final String getHolderName() {
        return holderName;
    }
    public final void setHolderName(String holderName) {
        this.holderName = holderName;
    }
}
