package com.bean;

/**
 * Answer to a claw order (doll_ZhuaWaWa.do): status ("-1" = machine fault), cost (the balance
 * after a grab) and cionCount ("1" = a prize caught, on INSPECT). operationType is the order it
 * answers; resultCode -10 marks a failed order.
 */
public class DollMachineBean {
    private String status;
    private String cost;
    private String cionCount;
    private int resultCode;
    private int operationType;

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

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }
}
