/*
 * Cancellation reply holding a result code and a message, both strings.
 */
package com.syralio.ling.myservice.model;

/**
 * 退单应答
 */
public class ChargeBackBean {

    private String result;
    private String message;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
