/*
 * Stand-in for the PayU checkout SDK's merchant configuration (billing service, not rebuilt):
 * primary and base text colours and the custom notes.
 */
package com.payu.base.models;

import java.util.ArrayList;

public class CheckoutConfig {
    private String primaryColor;
    private String baseTextColor;
    private ArrayList<CustomNote> customNoteDetails;

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getBaseTextColor() {
        return baseTextColor;
    }

    public void setBaseTextColor(String baseTextColor) {
        this.baseTextColor = baseTextColor;
    }

    public ArrayList<CustomNote> getCustomNoteDetails() {
        return customNoteDetails;
    }

    public void setCustomNoteDetails(ArrayList<CustomNote> customNoteDetails) {
        this.customNoteDetails = customNoteDetails;
    }
}
