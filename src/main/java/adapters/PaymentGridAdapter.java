/*
 * Shows payment options as grid cells with a name and an icon, and highlights the cell at the
 * selected position. Nothing here handles taps. Whoever owns the grid calls setSelectedPosition,
 * and the resulting redraw moves the highlight. Icons start as the placeholder and are then loaded
 * from the constant base URL followed by the option's image path.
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

import com.easebuzz.payment.kit.R;
import com.easebuzz.payment.kit.UiUtils;

import datamodels.Constants;
import datamodels.PaymentGridOption;

import java.util.ArrayList;

public class PaymentGridAdapter extends ArrayAdapter<PaymentGridOption> {

    private final Activity activity;
    /**
     * Static, so every instance shares one helper, which each constructor replaces.
     */
    private static UiUtils utils;
    private ArrayList<PaymentGridOption> options;
    /**
     * -1 means no cell is selected, because no position matches it.
     */
    private int selectedPosition = -1;

    public PaymentGridAdapter(Activity activity, ArrayList<PaymentGridOption> list) {
        super(activity, R.layout.pwe_item_grid_payment_option, list);
        this.activity = activity;
        this.options = list;
        utils = new UiUtils(this.activity);
    }

    private static class GridViewHolder{
        ImageView icon;
        LinearLayout root;
        private ImageView selectIcon;
        private TextView nameText;
        public GridViewHolder(View view){
            this.selectIcon = view.findViewById(R.id.img_select_image);
            this.nameText = view.findViewById(R.id.text_payment_option);
            this.icon = view.findViewById(R.id.img_payment_option);
            this.root = view.findViewById(R.id.linear_payment_option);
        }
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        GridViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();
        if(view == null){
            view = inflater.inflate(R.layout.pwe_item_grid_payment_option, null, true);
            holder = new GridViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (GridViewHolder) view.getTag();
        }
        holder.nameText.setText(options.get(position).getName());
        // The placeholder is reset first so a recycled cell does not keep another option's icon.
        holder.icon.setImageResource(Constants.paymentOptionPlaceholderImage);
        try{
            String iconUrl = Constants.imageBaseUrl + options.get(position).getImagePath();
            utils.setImageToImageView(iconUrl, holder.icon,
                    Constants.paymentOptionPlaceholderImage);
        }catch(Exception exception){
            // the placeholder icon stays when the image cannot be loaded
        }
        // The cell's current position is stored on the select icon on every bind, because recycled
        // cells change position.
        holder.selectIcon.setTag(position);
        holder.selectIcon.setVisibility(View.VISIBLE);
        // Both branches set a background because a recycled cell may carry the old highlight.
        if(position == getSelectedPosition()){
            holder.root.setBackground(activity.getResources().getDrawable(R.drawable.pwe_selected_item_background));
        }else{
            holder.root.setBackground(activity.getResources().getDrawable(R.drawable.pwe_custom_card_background));
        }
        return view;
    }

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        // A redraw follows, so the highlight moves to the new position at once.
        notifyDataSetChanged();
    }
}
