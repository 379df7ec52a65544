/*
 * Shows discount codes as rows with a title, a description, the code and an apply button. A tap on
 * the apply button sends the discount and its position to the listener on any device type, so the
 * listener must be set before a tap. On the "TV" device type the button gets a TV-specific
 * background.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.easebuzz.payment.kit.DeviceHelper;
import com.easebuzz.payment.kit.R;

import datamodels.DiscountCode;
import listeners.DiscountCodeListener;

import java.util.ArrayList;

public class DiscountCodeAdapter extends ArrayAdapter<DiscountCode> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<DiscountCode> discounts;
    private DiscountCodeListener listener;
    private DeviceHelper deviceHelper;

    public DiscountCodeAdapter(Context context, ArrayList<DiscountCode> discounts, DeviceHelper deviceHelper){
        super(context, R.layout.pwe_item_discount_code, discounts);
        this.context = context;
        this.discounts = discounts;
        this.deviceHelper = deviceHelper;
        // The inflater is fetched once here and reused for every new row.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Counts the same list that was handed to the parent adapter.
        return discounts.size();
    }

    private static class DiscountViewHolder{
        private TextView titleText, descriptionText, codeText;
        private Button applyButton;
        public DiscountViewHolder(View view){
            titleText = view.findViewById(R.id.text_discount_title);
            descriptionText = view.findViewById(R.id.text_discount_description);
            codeText = view.findViewById(R.id.text_discount_code);
            applyButton = view.findViewById(R.id.btn_apply_discount_coupon_code);
        }
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        DiscountViewHolder holder;
        if(view == null){
            view = inflater.inflate(R.layout.pwe_item_discount_code, null, true);
            holder = new DiscountViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (DiscountViewHolder) view.getTag();
        }
        // Concatenating with "" turns whatever the getter returns into text, and a null shows as
        // "null". The title and the code field both show the code.
        holder.titleText.setText("" + discounts.get(position).getCode());
        holder.descriptionText.setText("" + discounts.get(position).getDescription());
        holder.codeText.setText("" + discounts.get(position).getCode());
        // The TV background is applied during binding only when the device type is "TV". Other
        // types keep the layout's own button background.
        if(deviceHelper.getPWEDeviceType().equals("TV")){
            holder.applyButton.setBackground(context.getResources().getDrawable(R.drawable.pwe_android_tv_text_button));
        }
        // The handler is replaced on each bind so a recycled row applies the discount it now
        // shows.
        holder.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.applySelectedDiscountCode(discounts.get(position), position);
            }
        });
        return view;
    }

    public void setListener(DiscountCodeListener listener){
        this.listener = listener;
    }
}
