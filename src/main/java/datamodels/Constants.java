package datamodels;

import com.easebuzz.payment.kit.R;

/** Images and limits the kit's adapters read. */
public class Constants {
    /** Where logos are fetched from: the system property pwe.imageBaseUrl, read once. */
    public static final String imageBaseUrl = System.getProperty("pwe.imageBaseUrl", "");
    public static final int paymentOptionPlaceholderImage = R.drawable.pwe_placeholder;
    public static final int emiBankPlaceholderImage = R.drawable.pwe_placeholder;
    public static final int couponPlaceholderImage = R.drawable.pwe_placeholder;
    public static final int debitAtmSelectedImage = R.drawable.pwe_pin_selected;
    public static final int debitAtmUnselectedImage = R.drawable.pwe_pin_unselected;
    /** The coupon cap and the amount already taken by chosen coupons, set by the coupon screen. */
    public static double maxCouponAmount, baseCouponAmount;
}
