/*
 * Stand-in for the PayU checkout SDK's EMI option (billing service, not rebuilt): a bank EMI
 * option is paid at once, another one lists its tenures in optionList.
 */
package com.payu.base.models;

import android.os.Parcel;

public class EMIOption extends PaymentOption {

    private boolean bankOption;

    public EMIOption() {
    }

    protected EMIOption(Parcel in) {
        super(in);
        bankOption = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(bankOption ? 1 : 0);
    }

    public static final Creator<EMIOption> CREATOR = new Creator<EMIOption>() {
        @Override
        public EMIOption createFromParcel(Parcel in) {
            return new EMIOption(in);
        }

        @Override
        public EMIOption[] newArray(int size) {
            return new EMIOption[size];
        }
    };

    public boolean isBankOption() {
        return bankOption;
    }

    public void setBankOption(boolean bankOption) {
        this.bankOption = bankOption;
    }
}
