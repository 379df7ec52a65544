/*
 * Told which payment option row was tapped, with its position.
 */
package listeners;

import datamodels.PaymentOption2;

public interface PaymentOptionListener {
    void selectPaymentOption(PaymentOption2 option, int position);
}
