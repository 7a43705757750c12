/*
 * Serializable bank card record whose fields are public and also have getters; only the card
 * number has a setter, so other fields are assigned directly.
 */
package com.velvarex.android.agentrob.bean.wallet;

import java.io.Serializable;

/**
 * 银行卡信息（卡号、银行名、银行代码、卡类型）。
 */
public class CardInfo implements Serializable {
    public String cardNo;
    public String bankName;
    public String bankCode;
    public int cardType;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public int getCardType() {
        return cardType;
    }
}
