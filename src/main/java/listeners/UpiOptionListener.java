/*
 * Told which UPI option was tapped, with its position.
 */
package listeners;

import datamodels.UpiOption;

public interface UpiOptionListener {
    void selectUPIOption(UpiOption option, int position);
}
