/*
 * Stand-in for the PayU checkout SDK's payment mode (billing service, not rebuilt): a parcelable
 * entry of a payment type, as the saved cards list carries it.
 */
package com.payu.base.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentMode implements Parcelable {

    private PaymentType type;

    public PaymentMode(PaymentType type) {
        this.type = type;
    }

    protected PaymentMode(Parcel in) {
        type = (PaymentType) in.readSerializable();
    }

    public PaymentType getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentMode> CREATOR = new Creator<PaymentMode>() {
        public PaymentMode createFromParcel(Parcel in) {
            return new PaymentMode(in);
        }

        public PaymentMode[] newArray(int size) {
            return new PaymentMode[size];
        }
    };
}
