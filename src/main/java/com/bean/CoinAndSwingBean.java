package com.bean;

/**
 * Answer to a coin-pusher or jump-ball order: the new balance (cost) and the coins won
 * (cionCount). resultCode -10 marks a failed order; orderType is the order it answers.
 */
public class CoinAndSwingBean {
    private String status;
    private String cost;
    private String cionCount;
    private int resultCode;
    private int orderType;

    public String getStatus() {
        return status;
    }

    public String getCost() {
        return cost;
    }

    public String getCionCount() {
        return cionCount;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
}
