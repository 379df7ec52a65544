/*
 * Shows EMI banks as rows with the bank name and a logo. Each bind first shows the placeholder
 * logo and then asks the image helper to load the constant base URL followed by the bank's image
 * path. A full copy of the list is taken at construction, while the rows themselves come from the
 * list that was passed in.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easebuzz.payment.kit.R;
import com.easebuzz.payment.kit.UiUtils;

import datamodels.Constants;
import datamodels.EmiBank;

import java.util.ArrayList;

public class EmiBankAdapter extends ArrayAdapter<EmiBank> {

    private final Activity activity;
    /**
     * Being static, this helper is shared by every instance, and each new adapter replaces it with
     * one built on its own activity.
     */
    private static UiUtils utils;
    private ArrayList<EmiBank> allEmiBanks;
    private ArrayList<EmiBank> emiBanks;

    public EmiBankAdapter(Activity activity, ArrayList<EmiBank> list) {
        super(activity, R.layout.pwe_item_emi_bank, list);
        this.activity = activity;
        this.emiBanks = list;

        allEmiBanks = new ArrayList<>();
        allEmiBanks.addAll(emiBanks);
        utils = new UiUtils(this.activity);
    }

    private static class EmiBankViewHolder{
        private TextView nameText;
        private ImageView logo;
        public EmiBankViewHolder(View view){
            this.logo = view.findViewById(R.id.image_emi_bank);
            this.nameText = view.findViewById(R.id.text_emi_bank_name);
        }
    }
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        EmiBankViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();
        if(view == null){
            view = inflater.inflate(R.layout.pwe_item_emi_bank, null, true);
            holder = new EmiBankViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (EmiBankViewHolder) view.getTag();
        }
        holder.nameText.setText(emiBanks.get(position).getBankName());
        // The placeholder is set first so a recycled row never keeps the previous bank's logo
        // while the new one loads or if loading throws.
        holder.logo.setImageResource(Constants.emiBankPlaceholderImage);
        try{
            // The base URL and image path are joined with nothing in between, so any separator
            // must already be part of one of them.
            String imageUrl = Constants.imageBaseUrl + emiBanks.get(position).getImagePath();
            utils.setImageToImageView(imageUrl, holder.logo,
                    Constants.emiBankPlaceholderImage);
        }catch(Exception exception){
            // the placeholder logo stays when the image cannot be loaded
        }
        return view;
    }

}
