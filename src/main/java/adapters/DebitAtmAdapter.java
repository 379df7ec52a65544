/*
 * Lists banks for the debit ATM option, with a text search and one selected bank tracked by its
 * bank code. filterOptions rebuilds, in place, the list the parent adapter displays, starting from
 * a full copy taken at construction. A tap on the "NORMAL" device type records the bank code and
 * highlights the row through selectOption, which also tells the listener. While binding, the row
 * whose code matches the recorded code goes through selectOption again. The listener therefore
 * hears about the selected bank on each redraw and must be set before the first bind.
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

import com.easebuzz.payment.kit.DeviceHelper;
import com.easebuzz.payment.kit.R;
import com.easebuzz.payment.kit.UiUtils;

import datamodels.Constants;
import datamodels.DebitAtmOption;
import listeners.DebitAtmListener;

import java.util.ArrayList;
import java.util.Locale;

public class DebitAtmAdapter extends ArrayAdapter<DebitAtmOption> {

    private Activity activity;
    private UiUtils utils;
    private ArrayList<DebitAtmOption> allOptions;
    private ArrayList<DebitAtmOption> filteredOptions;
    /**
     * Holds the bank code of the chosen option, which getView compares against each row's code.
     */
    private String selectedOption = "";
    /**
     * The last highlighted row is kept so the next selection can clear it, leaving a single
     * highlight.
     */
    private View selectedView;
    private DebitAtmListener listener;
    private DeviceHelper deviceHelper;

    public DebitAtmAdapter(Activity activity, ArrayList<DebitAtmOption> options, DeviceHelper deviceHelper) {
        super(activity, R.layout.pwe_item_debit_atm, options);
        this.activity = activity;
        this.utils = new UiUtils(this.activity);
        // This is the same list handed to the parent. Because getCount is not overridden, clearing
        // and refilling it in filterOptions directly changes the rows shown.
        filteredOptions = options;
        allOptions = new ArrayList<>();
        // A separate copy, so filtering can always start again from every option, even after a
        // narrow search emptied the shown list.
        allOptions.addAll(filteredOptions);
        this.deviceHelper = deviceHelper;
    }

    private static class DebitAtmViewHolder{
        private TextView bankName;
        private LinearLayout rootLayout;
        public DebitAtmViewHolder(View view){
            bankName = view.findViewById(R.id.text_debit_atm_pin_bank);
            rootLayout = view.findViewById(R.id.linear_debit_atm_root);
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        DebitAtmViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();
        if(view == null){
            view = inflater.inflate(R.layout.pwe_item_debit_atm, null, true);
            holder = new DebitAtmViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (DebitAtmViewHolder) view.getTag();
        }
        holder.bankName.setText(filteredOptions.get(position).bankName);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(deviceHelper.getPWEDeviceType().equals("NORMAL")){
                    // setSelectedOption only schedules a redraw. selectOption then updates the
                    // tapped row and the listener at once.
                    setSelectedOption(filteredOptions.get(position).bankCode);
                    selectOption(view, position);
                }
            }
        });
        // Every bind decides the highlight from the stored code, so recycled rows and filtered
        // results keep the right row marked.
        if(filteredOptions.get(position).bankCode.equals(getSelectedOption())){
            selectOption(holder.rootLayout, position);
        }else{
            showUnselected(holder.rootLayout);
        }
        return view;
    }

    private void showSelected(View view){
        // findViewById on a view also checks the view itself. So both a whole row and its root
        // layout can be passed here and still be found.
        ImageView pinView = view.findViewById(R.id.img_debit_atm_pin);
        utils.setImageToImageView("", pinView,
                Constants.debitAtmSelectedImage);
        LinearLayout rootLayout = view.findViewById(R.id.linear_debit_atm_root);
        rootLayout.setBackground(activity.getResources().getDrawable(R.drawable.pwe_selected_item_background));
    }

    public void filterOptions(String query){
        // The query and bank names are both lowercased with the default locale, so matching
        // ignores case. For example, "bank" matches "Example Bank".
        query = query.toLowerCase(Locale.getDefault());
        filteredOptions.clear();
        // An empty query restores every option. Any other query keeps only the names that contain
        // it.
        if(query.length() == 0) {
            filteredOptions.addAll(allOptions);
        }
        else {
            for(DebitAtmOption option : allOptions) {
                if(option.bankName.toLowerCase(Locale.getDefault()).contains(query)){
                    filteredOptions.add(option);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Setting the code triggers a redraw so getView can move the highlight to the matching row.
     */
    public void setSelectedOption(String option){
        this.selectedOption = option;
        notifyDataSetChanged();
    }

    public String getSelectedOption(){
        return this.selectedOption;
    }

    /**
     * The listener is told first. Then the previous row is cleared, the given view highlighted and
     * remembered, so only one row stays marked.
     */
    public void selectOption(View view, int position){
        listener.selectDebitAtmOption(filteredOptions.get(position), position);
        if(this.selectedView != null) {
            showUnselected(selectedView);
        }
        showSelected(view);
        this.selectedView = view;
    }

    /**
     * Mirrors showSelected, setting the unselected pin image and the plain card background.
     */
    private void showUnselected(View view){
        ImageView pinView = view.findViewById(R.id.img_debit_atm_pin);
        utils.setImageToImageView("", pinView,
                Constants.debitAtmUnselectedImage);
        LinearLayout rootLayout = view.findViewById(R.id.linear_debit_atm_root);
        rootLayout.setBackground(activity.getResources().getDrawable(R.drawable.pwe_custom_card_background));
    }

    public void setListener(DebitAtmListener listener){
        this.listener = listener;
    }

}
