/*
 * Shows a list of Bank objects in a spinner, where the closed view and each dropdown row are built
 * by the same getBankView method. The banks are kept in this class's own list rather than handed
 * to the ArrayAdapter base, and getCount, getItem and getItemId are overridden to read from that
 * list. Row 0 shows the platform search icon, and every other row loads its bank's logo from a
 * URL.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easebuzz.payment.kit.PaymentHelper;
import com.easebuzz.payment.kit.R;

import java.util.ArrayList;

import datamodels.AppConstants;
import datamodels.Bank;

public class NetbankingAdapter extends ArrayAdapter<String> {

	/**
	 * Fills each logo view through setImageToImageView, given a URL, the view and a fallback
	 * drawable resource.
	 */
	private PaymentHelper imageLoader;
	Activity activity;
	ArrayList<Bank> banks;
    public NetbankingAdapter(Activity activity, int textViewResourceId,
                             ArrayList<Bank> banks) {
        // No list is passed to super, so the base adapter holds no items and every count and item
        // comes from banks through the overrides below.
        super(activity, textViewResourceId);
        this.imageLoader=new PaymentHelper(activity);
        this.activity=activity;
        this.banks=banks;
    }

    /**
     * Inflates a row only when convertView is null and keeps its views in a tagged holder. A
     * reused row therefore skips findViewById and only has its name and logo rebound.
     */
    public View getBankView(int position, View convertView,
            ViewGroup parent) {

		BankViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_netbanking_child, null);
            holder =new BankViewHolder();
            holder.nameText=convertView.findViewById(R.id.netbaning_bank_name);
            holder.logoView=convertView.findViewById(R.id.netbaning_bank_logo);
            convertView.setTag(holder);
        } else {
            holder = (BankViewHolder) convertView.getTag();
        }
    	holder.nameText.setText(banks.get(position).getName());
		// Row 0 never loads a remote logo: it passes an empty URL with the platform search icon as
		// the fallback.
		if(position==0){

			imageLoader.setImageToImageView("",holder.logoView, android.R.drawable.ic_menu_search);

		}else{
            // The logo URL is the base URL followed by the bank's image path, with the shared
            // placeholder as the fallback.
            String imageUrl= AppConstants.IMAGE_BASE_URL+ banks.get(position).getImagePath();
			imageLoader.setImageToImageView(imageUrl, holder.logoView, AppConstants.PLACEHOLDER_IMAGE);
		}
		return convertView;
    }

    
	public int getCount() {
		return banks.size();
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return getBankView(position, convertView, parent);
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		return getBankView(position, convertView, parent);
    }
    
    @Override
    public String getItem(int position) {
		return banks.get(position).getName();
    }
    
    @Override
    public long getItemId(int position) {
		// Item ids are just positions, so they change if the list is reordered.
		return position;
    }

	public class BankViewHolder{
		TextView nameText;
		ImageView logoView;
	}
}
