/*
 * Told which debit-ATM-PIN bank was tapped, and its list position.
 */
package listeners;

import datamodels.DebitAtmOption;

public interface DebitAtmListener {
    void selectDebitAtmOption(DebitAtmOption option, int position);
}
