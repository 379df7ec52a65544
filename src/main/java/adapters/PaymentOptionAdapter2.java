/*
 * Shows PaymentOption entries as rows with a name and an image, and marks at most one row as
 * selected by giving it a different background. The selection lives only in selectedIndex, which
 * starts at -1 and is changed through setSelectedIndex. That setter calls notifyDataSetChanged, so
 * every visible row is rebound and getView chooses its background again. The items are the same
 * list the ArrayAdapter base was given.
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
import com.easebuzz.payment.kit.R;

import java.util.ArrayList;

import datamodels.AppConstants;
import datamodels.PaymentOption;

public class PaymentOptionAdapter2 extends ArrayAdapter<PaymentOption> {
    private final Activity activity;
    private PaymentHelper imageLoader;
    private ArrayList<PaymentOption> items;
    /**
     * -1 matches no position, so until a selection is set every row gets the normal card
     * background.
     */
    private int selectedIndex = -1;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public PaymentOptionAdapter2(Activity activity, ArrayList<PaymentOption> items) {
        super(activity, R.layout.pwe_item_grid_payment_option, items);
        this.activity = activity;
        this.items = items;
        this.imageLoader = new PaymentHelper(activity);
    }

    private class PaymentViewHolder {
        private ImageView optionImage, selectImage;
        private TextView nameText;
        LinearLayout rootLayout;


        public PaymentViewHolder(View v) {
            this.selectImage = v.findViewById(R.id.img_select_image);
            this.nameText = v.findViewById(R.id.text_payment_option);
            this.optionImage = v.findViewById(R.id.img_payment_option);
            this.rootLayout = v.findViewById(R.id.linear_payment_option);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();

        PaymentViewHolder holder;
        if (convertView == null) {
            // Inflates with a null root, so the attach flag has no effect and the view is returned
            // unattached.
            convertView = inflater.inflate(R.layout.pwe_item_grid_payment_option, null, true);
            holder = new PaymentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PaymentViewHolder) convertView.getTag();
        }
        holder.nameText.setText(items.get(position).name);

        // Resets the image to the placeholder first, which clears whatever a reused row showed
        // before this option's image is requested.
        holder.optionImage.setImageResource(AppConstants.PLACEHOLDER_IMAGE);

        // If building the URL or the load call throws, the exception is caught and the row keeps
        // the placeholder set above.
        try {
            String imageUrl = AppConstants.IMAGE_BASE_URL + items.get(position).imagePath;
            imageLoader.setImageToImageView(imageUrl, holder.optionImage, AppConstants.PLACEHOLDER_IMAGE);
        } catch (Exception e) {
        }

        // The select icon carries its row position as a tag and is shown on every row, whether or
        // not that row is selected.
        holder.selectImage.setTag(position);
        holder.selectImage.setVisibility(View.VISIBLE);
        // Sets the background in both branches, so a reused row never keeps the highlight of the
        // option it showed before.
        if (position == getSelectedIndex()) {
            holder.rootLayout.setBackground(activity.getResources().getDrawable(R.drawable.pwe_selected_item_background));
        } else {
            holder.rootLayout.setBackground(activity.getResources().getDrawable(R.drawable.pwe_custom_card_background));
        }

        return convertView;

    }

    /**
     * Example: setSelectedIndex(2) rebinds all visible rows, row 2 gets the selected background
     * and the previously selected row goes back to the card background.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }
}
