/*
 * Shows payment options as rows with an icon from a resource id, a title and a note. On the
 * "NORMAL" device type, tapping a row sends the option and its position to the listener.
 * selectOption sends the same thing without checking the device type. The rows always come from
 * the options field, which setOptions swaps without redrawing.
 */
package adapters;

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

import datamodels.PaymentOption2;
import listeners.PaymentOptionListener;

import java.util.ArrayList;

public class PaymentOptionAdapter extends ArrayAdapter<PaymentOption2> {

    private Context context;
    private ArrayList<PaymentOption2> options;
    private PaymentOptionViewHolder holder;
    public PaymentOptionListener listener;
    public DeviceHelper deviceHelper;

    public PaymentOptionAdapter(Context context, ArrayList<PaymentOption2> options, DeviceHelper deviceHelper){
        // The parent is given no list, so getCount and getView work only from the options field.
        super(context, android.R.layout.simple_expandable_list_item_1);
        this.context = context;
        this.options = options;
        this.deviceHelper = deviceHelper;
    }

    @Override
    public int getCount() {
        // Counts the current options field, so a list set through setOptions is counted on the
        // next redraw.
        return options.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if(view == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.pwe_item_payment_option, null);
            holder = new PaymentOptionViewHolder();
            holder.rootLayout = view.findViewById(R.id.linear_root_layout_option);
            holder.icon = view.findViewById(R.id.image_payment_option);
            holder.title = view.findViewById(R.id.text_payment_option);
            holder.note = view.findViewById(R.id.text_payment_option_note);
            view.setTag(holder);
        }
        // The shared holder is reloaded from this view's tag so recycled rows write into their own
        // children.
        holder = (PaymentOptionViewHolder)view.getTag();
        // The icon is a local resource id rather than a URL, so it needs no placeholder or loading
        // step.
        holder.icon.setImageResource(options.get(position).getIconResource());
        holder.title.setText(options.get(position).getTitle());
        holder.note.setText(options.get(position).getNote());
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps select only on the "NORMAL" device type. Other types depend on
                // selectOption.
                if(deviceHelper.getPWEDeviceType().equals("NORMAL")){
                    listener.selectPaymentOption(options.get(position), position);
                }
            }
        });
        return view;
    }

    /**
     * Only the field is replaced. The rows change only after the caller triggers a redraw, such as
     * notifyDataSetChanged.
     */
    public void setOptions(ArrayList<PaymentOption2> options){
        this.options = options;
    }

    public void setListener(PaymentOptionListener listener){
        this.listener = listener;
    }

    class PaymentOptionViewHolder{
        LinearLayout rootLayout;
        ImageView icon;
        TextView title;
        TextView note;
    }

    /**
     * Forwards the option at this position straight to the listener with no device-type check. The
     * view argument is not used.
     */
    public void selectOption(View view, int position){
        listener.selectPaymentOption(options.get(position), position);
    }

}
