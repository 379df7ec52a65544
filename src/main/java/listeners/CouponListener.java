/*
 * Told when a coupon is selected or unselected, and when its details are opened.
 */
package listeners;

import datamodels.Coupon;

public interface CouponListener {
    void selectedCouponPrice(Coupon coupon, boolean selected, int position);

    void viewSelectedCoupon(Coupon coupon);
}
