/*
 * Stand-in for the PayU checkout SDK's error answer (billing service, not rebuilt): the message
 * the checkout reports to its listener.
 */
package com.payu.base.models;

public class ErrorResponse {

    private String errorMessage;

    public ErrorResponse(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
