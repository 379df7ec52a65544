package datamodels;

import com.easebuzz.payment.kit.R;

/** The same settings as Constants under the names other adapters use. */
public class AppConstants {
    public static final String IMAGE_BASE_URL = Constants.imageBaseUrl;
    public static final int PLACEHOLDER_IMAGE = Constants.paymentOptionPlaceholderImage;
    public static final int CARD_PLACEHOLDER_IMAGE = R.drawable.pwe_card_placeholder;
    public static final int UPI_SELECT_IMAGE = R.drawable.pwe_upi_select;
}
