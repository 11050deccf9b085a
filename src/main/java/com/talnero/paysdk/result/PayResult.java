package com.talnero.paysdk.result;

/**
 * Outcome of one payment as reported to the merchant: status, error code and the order details.
 */
public class PayResult {

    public enum PayStatus {
        SUCCESS, PENDING, CANCEL, FAILED
    }

    /** Code used when the page reports a failure without a usable numeric code. */
    private static final int CODE_UNKNOWN_FAILURE = 10003;

    private PayStatus status;
    /**
     * Stays 0 until one of the setters is called.
     */
    private int errorCode;
    private String message;
    private String orderId;
    private String extra;
    private String tradeNo;
    private String payOrderId;
    private String payOrderCreateTime;

    public PayStatus getStatus() {
        return status;
    }

    public void setStatus(PayStatus status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** Sets the code from its decimal text; text that is not a number gives 10003. */
    public void setErrorCodeFromString(String errorCode) {
        try {
            // Surrounding whitespace is ignored, so " 42 " gives 42; text beyond int range also
            // gives 10003; null throws NullPointerException, which is not caught.
            this.errorCode = Integer.parseInt(errorCode.trim());
        } catch (NumberFormatException e) {
            this.errorCode = CODE_UNKNOWN_FAILURE;
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public void setPayOrderCreateTime(String payOrderCreateTime) {
        this.payOrderCreateTime = payOrderCreateTime;
    }
}
