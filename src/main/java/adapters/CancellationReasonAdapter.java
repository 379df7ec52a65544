/*
 * Shows cancellation reasons as rows, each with the reason text and a radio button that reflects
 * the reason's selected flag. A tap on the row or on its radio button is reported to the listener
 * given to setListener, so that listener must be set before the first tap. Nothing here changes a
 * reason's selected flag. The radio buttons only move when whoever owns the list updates the flags
 * and the view is redrawn.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easebuzz.payment.kit.R;

import datamodels.CancellationReason;
import listeners.CancellationReasonListener;

import java.util.ArrayList;

public class CancellationReasonAdapter extends ArrayAdapter {

    private Context context;
    private ArrayList<CancellationReason> reasons;
    private CancellationReasonListener listener;

    public CancellationReasonAdapter(Context context, ArrayList<CancellationReason> reasons){
        // The parent adapter is given no list, so it holds no items. The row count and row data
        // come only from the reasons list through the overrides below.
        super(context, android.R.layout.simple_list_item_1);
        this.context = context;
        this.reasons = reasons;
    }

    @Override
    public int getCount() {
        // Counts the caller's list, so adding or removing reasons there changes the row count on
        // the next redraw.
        return reasons.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The layout is inflated and its children looked up only for a fresh row. Recycled rows
        // reuse the holder stored in their tag.
        if(view == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.pwe_item_cancellation_reason, null);
            holder = new ReasonViewHolder();
            holder.radioButton = view.findViewById(R.id.rb_cn_reason);
            holder.reasonText = view.findViewById(R.id.txt_cn_reason);
            holder.rootLayout = view.findViewById(R.id.linear_root_cancellation_resoans);
            view.setTag(holder);
        }
        // The shared holder field is reloaded from this view's tag, so it always points at the
        // children of the row being bound.
        holder = (ReasonViewHolder)view.getTag();
        holder.reasonText.setText(reasons.get(position).getReason());
        // Both branches set the check state because a recycled row still carries the state of the
        // reason it showed before.
        if(reasons.get(position).isSelected()){
            holder.radioButton.setChecked(true);
        }else{
            holder.radioButton.setChecked(false);
        }
        // Each bind replaces the click handler, so the position the handler captures is always
        // this row's. It hands the reason, the flag true and the position to the listener.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(reasons.get(position).isSelected()){
                    listener.selectReason(reasons.get(position), true, position);
                }else{
                    listener.selectReason(reasons.get(position), true, position);
                }
            }
        });
        // The radio button gets its own handler because a clickable child takes its own touches,
        // so a tap on it would not reach the row's handler.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(reasons.get(position).isSelected()){
                    listener.selectReason(reasons.get(position), true, position);
                }else{
                    listener.selectReason(reasons.get(position), true, position);
                }
            }
        });
        return view;
    }

    public void setListener(CancellationReasonListener listener){
        this.listener = listener;
    }

    private class ReasonViewHolder{
        private LinearLayout rootLayout;
        private RadioButton radioButton;
        private TextView reasonText;
    }

    /**
     * One holder field is shared by every row. It is only valid during the getView call that just
     * loaded it.
     */
    private ReasonViewHolder holder;

}
