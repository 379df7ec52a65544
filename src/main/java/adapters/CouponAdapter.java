/*
 * Shows coupon rows with an image, brand, offer title and rupee price, and highlights the coupons
 * whose selected flag is 1. On the "NORMAL" device type, tapping a row toggles the coupon through
 * toggleCoupon. A coupon can only be turned on while the base amount plus its price stays within
 * the maximum amount, and otherwise a toast is shown instead. Selection changes and "view" taps go
 * to the listener, which must be set before any tap. Toggling writes the selected flag into the
 * shared coupon list and redraws every row.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easebuzz.payment.kit.DeviceHelper;
import com.easebuzz.payment.kit.R;
import com.easebuzz.payment.kit.UiUtils;

import datamodels.Constants;
import datamodels.Coupon;
import listeners.CouponListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CouponAdapter extends ArrayAdapter<Coupon> {

    /**
     * These hold working values that toggleCoupon recomputes on every call. No other method reads
     * them.
     */
    private double maxAmount, baseAmount,
                   totalAmount, lastPrice;
    private Activity activity;
    private ArrayList<Coupon> coupons;
    private DeviceHelper deviceHelper;
    private UiUtils utils;
    private CouponViewHolder holder;
    private CouponListener listener;

    public CouponAdapter(Activity activity, ArrayList<Coupon> coupons, DeviceHelper deviceHelper) {
        super(activity, R.layout.pwe_item_coupon, coupons);
        this.activity = activity;
        this.coupons = coupons;
        this.deviceHelper = deviceHelper;
        // A single helper serves image loading for the rows and the limit toast in toggleCoupon.
        this.utils = new UiUtils(this.activity);
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if(view == null){
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.pwe_item_coupon, null);
            holder = new CouponViewHolder();
            holder.couponImage = view.findViewById(R.id.img_coupon);
            holder.brandName = view.findViewById(R.id.text_coupons_brand_name);
            holder.offerTitle = view.findViewById(R.id.text_coupons_offer_title);
            holder.couponPrice = view.findViewById(R.id.text_coupon_price);
            holder.couponView = view.findViewById(R.id.text_coupon_view);
            holder.dataHolder = view.findViewById(R.id.linear_coupon_data_holder);
            view.setTag(holder);
        }
        // The holder is reloaded from the tag so recycled rows write into their own children.
        holder = (CouponViewHolder) view.getTag();
        // The placeholder constant is passed along with the coupon's image URL to the image
        // helper.
        utils.setImageToImageView(coupons.get(position).imageUrl, holder.couponImage,
                Constants.couponPlaceholderImage);
        holder.brandName.setText(coupons.get(position).brandName);
        holder.offerTitle.setText(coupons.get(position).offerTitle);
        // The price goes through a Float's string before parsing. A float price of 49.9 becomes
        // the double 49.9 rather than a widened value with trailing digits.
        Double value = Double.parseDouble(new Float(coupons.get(position).price).toString());
        // The "##.##" pattern keeps at most two decimals and drops trailing zeros, so 100.0 prints
        // as "100" and 49.5 as "49.5".
        DecimalFormat decimalFormat = new DecimalFormat("##.##");
        String formatted = " " + decimalFormat.format(value);
        holder.couponPrice.setText(activity.getResources().getString(R.string.rupees) + formatted);
        // Both branches set a background because a recycled row may still show another coupon's
        // highlight.
        if(coupons.get(position).selected == 1){
            holder.dataHolder.setBackground(activity.getResources().getDrawable(R.drawable.pwe_selected_item_background));
        }else{
            holder.dataHolder.setBackground(activity.getResources().getDrawable(R.drawable.pwe_custom_card_background));
        }
        holder.dataHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row taps toggle only on the "NORMAL" device type. On other types this handler
                // does nothing.
                if(deviceHelper.getPWEDeviceType().equals("NORMAL")){
                    toggleCoupon(position);
                }
            }
        });
        holder.couponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view link forwards its coupon on every device type. Its only requirement is
                // a listener.
                listener.viewSelectedCoupon(coupons.get(position));
            }
        });
        return view;
    }

    private class CouponViewHolder{
        LinearLayout dataHolder;
        private ImageView couponImage;
        private TextView brandName, offerTitle,
                         couponPrice, couponView;
    }

    public void setListener(CouponListener listener){
        this.listener = listener;
    }

    /**
     * Selecting needs base plus price to be at most the maximum. For example, with a base of 200
     * and a maximum of 500, a price of 250 gives 450 and is selected, while a price of 350 gives
     * 550 and only shows the toast. Deselecting always succeeds and tells the listener false. The
     * flag is written into the shared coupon, and notifyDataSetChanged redraws the highlights.
     */
    public void toggleCoupon(int position){
        maxAmount = Constants.maxCouponAmount;
        baseAmount = Constants.baseCouponAmount;
        lastPrice = coupons.get(position).price;
        totalAmount = baseAmount + lastPrice;
        if(coupons.get(position).selected == 0){
            if(totalAmount <= maxAmount){
                coupons.get(position).selected = 1;
                listener.selectedCouponPrice(coupons.get(position), true, position);
            }else{
                utils.showPweToast("Sorry ! you can not select more coupons");
            }
        }else{
            coupons.get(position).selected = 0;
            listener.selectedCouponPrice(coupons.get(position), false, position);
        }
        notifyDataSetChanged();
    }
}
