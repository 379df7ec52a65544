/*
 * Told which discount code's apply button was pressed, with its position.
 */
package listeners;

import datamodels.DiscountCode;

public interface DiscountCodeListener {
    void applySelectedDiscountCode(DiscountCode discountCode, int position);
}
