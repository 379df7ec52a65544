/*
 * Shows UPI options in a grid with an image and an optional display name, and highlights the one
 * whose option id equals selectedOptionId. A tap on a "NORMAL" device stores that id, which
 * triggers a rebind, and selects the tapped row at once. On each rebind the row with the matching
 * id calls selectOption again, and every other row gets the plain background. selectOption calls
 * the listener without a check, so setListener must be called before a matching row is bound or
 * any row is tapped.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easebuzz.payment.kit.PaymentHelper;
import com.easebuzz.payment.kit.PaymentSettings;
import com.easebuzz.payment.kit.R;

import java.util.ArrayList;

import datamodels.AppConstants;
import datamodels.UpiOption;
import listeners.UpiOptionListener;

@SuppressWarnings("ConstantConditions")
public class UpiOptionAdapter extends ArrayAdapter<UpiOption> {
    private final Activity activity;
    private PaymentHelper imageLoader;
    private ArrayList<UpiOption> options;
    /**
     * Root layout of the highlighted row; selectOption resets its background before highlighting a
     * new one.
     */
    private View selectedView;
    private UpiOptionListener listener;
    /**
     * Compared with each option's id on every bind, and a row whose id matches is selected.
     */
    private String selectedOptionId = "";
    private PaymentSettings deviceConfig;
    /**
     * When true, getView disables each row it binds, so that row ignores taps.
     */
    private boolean disabled = false;

    private static class UpiViewHolder {
        private LinearLayout rootLayout;
        private ImageView optionImage, selectImage;
        private TextView displayName;

        public UpiViewHolder(View v) {
            this.rootLayout = v.findViewById(R.id.linear_upi_option_root);
            this.selectImage = v.findViewById(R.id.img_select_upi);
            this.optionImage = v.findViewById(R.id.img_upi_option);
            this.displayName = v.findViewById(R.id.text_upi_option_display_name);
        }
    }

    public UpiOptionAdapter(Activity activity, ArrayList<UpiOption> options, PaymentSettings deviceConfig) {
        super(activity, R.layout.pwe_item_grid_upi_option, options);
        this.activity = activity;
        this.options = options;
        this.imageLoader = new PaymentHelper(activity);
        this.deviceConfig = deviceConfig;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();

        UpiViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pwe_item_grid_upi_option, null, true);
            holder = new UpiViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (UpiViewHolder) convertView.getTag();
        }
        // Resets the select icon on each bind and leaves it hidden.
        holder.selectImage.setImageResource(AppConstants.UPI_SELECT_IMAGE);
        holder.selectImage.setVisibility(View.INVISIBLE);

            // Sets the placeholder before the load, so a reused row drops the previous option's
            // image, and the placeholder stays if the URL or the load throws.
            holder.optionImage.setImageResource(AppConstants.PLACEHOLDER_IMAGE);
            try {
                String imageUrl = AppConstants.IMAGE_BASE_URL + options.get(position).getImagePath();
                imageLoader.setImageToImageView(imageUrl, holder.optionImage, AppConstants.PLACEHOLDER_IMAGE);
            } catch (Exception e) {
            }
            if(options.get(position).isDisplayNameVisible()) {
                holder.displayName.setVisibility(View.VISIBLE);
                holder.displayName.setText(options.get(position).getDisplayName());
            }else{
                holder.displayName.setVisibility(View.INVISIBLE);
            }

        // The matching row is reselected on every rebind, so the listener hears selectUPIOption
        // again each time that row is bound. The else branch removes any highlight a reused row
        // still carried.
        if (options.get(position).getOptionId().equals(getSelectedOptionId())) {
            selectOption(holder.rootLayout, position);
        } else {
            resetBackground(holder.rootLayout);
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (deviceConfig.getPWEDeviceType().equals("NORMAL")) {

                    // Stores the id first, so the rebind triggered by notifyDataSetChanged keeps
                    // this option highlighted, and selectOption highlights the tapped row right
                    // away.
                    setSelectedOptionId(options.get(position).getOptionId());

                    selectOption(v, position);
                }
            }
        });
        if (isDisabled()) {
            // Only ever disables a row; no branch here enables it again.
            holder.rootLayout.setEnabled(false);
        }
        return convertView;

    }

    private void applySelectedBackground(View v) {
        v.setBackground(activity.getResources().getDrawable(R.drawable.pwe_selected_item_background));
    }

    /**
     * Notifies the listener, resets the previous row and then highlights v. When v is the previous
     * row itself, it is reset and immediately highlighted again.
     */
    public void selectOption(View v, int position) {
        listener.selectUPIOption(options.get(position), position);
        if (selectedView != null) {
            resetBackground(selectedView);
        }
        applySelectedBackground(v);
        selectedView = v;
    }

    private boolean isDisabled() {
        return disabled;
    }

    private void resetBackground(View v) {
        v.setBackground(activity.getResources().getDrawable(R.drawable.pwe_custom_card_background));
    }

    public void setListener(UpiOptionListener listener) {
        this.listener = listener;
    }

    public String getSelectedOptionId() {
        return selectedOptionId;
    }

    public void setSelectedOptionId(String selectedOptionId) {
        this.selectedOptionId = selectedOptionId;
        notifyDataSetChanged();
    }
}
