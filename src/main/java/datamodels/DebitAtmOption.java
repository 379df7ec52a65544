/*
 * A debit-ATM-PIN bank: bankName is shown and filtered on, and bankCode identifies the selection.
 */
package datamodels;

public class DebitAtmOption {
    public String bankCode, bankName;

    public DebitAtmOption(String bankCode, String bankName) {
        this.bankCode = bankCode;
        this.bankName = bankName;
    }
}
