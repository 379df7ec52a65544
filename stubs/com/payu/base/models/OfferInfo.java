/*
 * Stand-in for the PayU checkout SDK's offer (billing service, not rebuilt): its title, its
 * description and the payment options it applies to, parcelable for the screens' arguments.
 */
package com.payu.base.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OfferInfo implements Parcelable {

    private String title;
    private String description;
    private ArrayList<PaymentOption> paymentOptions;

    public OfferInfo() {
    }

    protected OfferInfo(Parcel in) {
        title = in.readString();
        description = in.readString();
        paymentOptions = in.readArrayList(PaymentOption.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeList(paymentOptions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OfferInfo> CREATOR = new Creator<OfferInfo>() {
        @Override
        public OfferInfo createFromParcel(Parcel in) {
            return new OfferInfo(in);
        }

        @Override
        public OfferInfo[] newArray(int size) {
            return new OfferInfo[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<PaymentOption> getPaymentOptions() {
        return paymentOptions;
    }

    public void setPaymentOptions(ArrayList<PaymentOption> paymentOptions) {
        this.paymentOptions = paymentOptions;
    }
}
