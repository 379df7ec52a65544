/*
 * Shows EMI plans with a "tenure@rate%" label, the instalment and the total cost. On the "NORMAL"
 * device type, a tap calls selectPlan, which tells the listener, moves the highlight and records
 * the position. getView then uses that position to set the highlight whenever rows are rebuilt or
 * recycled. The listener must be set before the first tap.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easebuzz.payment.kit.DeviceHelper;
import com.easebuzz.payment.kit.R;

import datamodels.EmiPlan;
import listeners.EmiPlanListener;

import java.util.List;

/**
 * Lists EMI plans. One plan is highlighted at a time, tracked through its position and the last
 * highlighted view.
 */
public class EmiPlanAdapter extends ArrayAdapter<EmiPlan> {

    public Activity activity;
    private List<EmiPlan> plans;
    private View selectedView;
    /**
     * -1 matches no position, so no plan is highlighted until one is chosen.
     */
    private int selectedPosition = -1;
    private EmiPlanListener listener;
    private DeviceHelper deviceHelper;

    public EmiPlanAdapter(List<EmiPlan> plans, Activity context, DeviceHelper deviceHelper) {
        super(context, R.layout.pwe_item_emi_plan, plans);
        this.plans = plans;
        this.deviceHelper = deviceHelper;
        this.activity = context;
    }

    private void showSelected(View view){
        LinearLayout holder = view.findViewById(R.id.linear_single_plan_holder);
        holder.setBackground(activity.getResources().getDrawable(R.drawable.pwe_selected_item_background));
    }


    public static class EmiPlanViewHolder{
        EmiPlanViewHolder(View view){
            this.planName = view.findViewById(R.id.txt_emi_plan);
            this.instalment = view.findViewById(R.id.txt_emi_instalment);
            this.totalCost = view.findViewById(R.id.txt_emi_total_cost);
            this.planHolder = view.findViewById(R.id.linear_single_plan_holder);
        }
        private TextView planName,
                         instalment,
                totalCost;
        private LinearLayout planHolder;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        EmiPlanViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();
        if(view == null){
            view = inflater.inflate(R.layout.pwe_item_emi_plan, null, true);
            holder = new EmiPlanViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (EmiPlanViewHolder) view.getTag();
        }
        String planString = plans.get(position).getTenure() + "@" + plans.get(position).getInterestRate() + "%";
        holder.planName.setText(planString);
        // Double.toString applies no rounding or currency format, so 1000.0 shows as "1000.0".
        String price = Double.toString(plans.get(position).getEmiAmount());
        holder.instalment.setText(price);
        String total = Double.toString(plans.get(position).getTotalCost());
        holder.totalCost.setText(total);
        // Rows are recycled, so each bind sets the highlight from the selected position.
        if (position == selectedPosition) {
            showSelected(view);
            // The recycled view now holding the selected plan is remembered, so the next
            // selectPlan clears the right row.
            selectedView = view;
        } else {
            showUnselected(view);
        }
        holder.planHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(deviceHelper.getPWEDeviceType().equals("NORMAL")){
                    // Only the "NORMAL" device type selects on tap. Other types must call
                    // selectPlan themselves.
                    selectPlan(view, position);
                }
            }
        });
        return view;
    }

    public void setListener(EmiPlanListener listener){
        this.listener = listener;
    }

    public void selectPlan(View view, int position){
        // The listener hears first. Then the old highlight is cleared and the given view is
        // marked.
        listener.selectPlan(plans.get(position), position);
        if(this.selectedView != null){
            showUnselected(selectedView);
        }
        showSelected(view);
        this.selectedView = view;
        // The position is stored so later binds keep the highlight after the view is recycled.
        this.selectedPosition = position;
    }

    private void showUnselected(View view){
        LinearLayout holder = view.findViewById(R.id.linear_single_plan_holder);
        holder.setBackground(activity.getResources().getDrawable(R.drawable.pwe_custom_card_background));
    }

}
