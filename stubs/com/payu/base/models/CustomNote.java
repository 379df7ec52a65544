/*
 * Stand-in for the PayU checkout SDK's custom note (billing service, not rebuilt): a merchant note
 * and the payment types it is for.
 */
package com.payu.base.models;

import java.util.ArrayList;

public class CustomNote {
    public String custom_note;
    public ArrayList<PaymentType> custom_note_category;

    public CustomNote(String customNote, ArrayList<PaymentType> categories) {
        custom_note = customNote;
        custom_note_category = categories;
    }
}
