/*
 * Stand-in for the PayU checkout SDK's payment model (billing service, not rebuilt): the option
 * to pay with and its flow state, parcelable for the next screen's arguments.
 */
package com.payu.base.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentModel implements Parcelable {

    private PaymentOption paymentOption;
    private PaymentFlowState paymentFlowState;

    public PaymentModel() {
    }

    protected PaymentModel(Parcel in) {
        paymentOption = in.readParcelable(PaymentOption.class.getClassLoader());
        PaymentState state = (PaymentState) in.readSerializable();
        if (in.readInt() == 1) {
            paymentFlowState = new PaymentFlowState();
            paymentFlowState.setPaymentState(state);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(paymentOption, flags);
        dest.writeSerializable(paymentFlowState == null ? null : paymentFlowState.getPaymentState());
        dest.writeInt(paymentFlowState == null ? 0 : 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentModel> CREATOR = new Creator<PaymentModel>() {
        @Override
        public PaymentModel createFromParcel(Parcel in) {
            return new PaymentModel(in);
        }

        @Override
        public PaymentModel[] newArray(int size) {
            return new PaymentModel[size];
        }
    };

    public PaymentOption getPaymentOption() {
        return paymentOption;
    }

    public void setPaymentOption(PaymentOption paymentOption) {
        this.paymentOption = paymentOption;
    }

    public PaymentFlowState getPaymentFlowState() {
        return paymentFlowState;
    }

    public void setPaymentFlowState(PaymentFlowState paymentFlowState) {
        this.paymentFlowState = paymentFlowState;
    }
}
