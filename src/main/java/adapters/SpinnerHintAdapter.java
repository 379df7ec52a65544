/*
 * Adapts a list of strings for a spinner, building new text views on each call instead of reusing
 * convertView. In the closed view, position 0 shows the hint text instead of its item, while the
 * dropdown shows the item text for every position, including 0. Sizes, paddings and colors are
 * fixed in code.
 */
package adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.easebuzz.payment.kit.R;

import java.util.ArrayList;

public class SpinnerHintAdapter extends BaseAdapter implements SpinnerAdapter {

    private ArrayList<String> items;
    private final Context context;
    private String hint;

    public SpinnerHintAdapter(Context context, ArrayList<String> items,
                              String hint) {
        this.items = items;
        this.context = context;
        this.hint = hint;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Builds a new padded layout around a new TextView on each call, so no dropdown row is
        // recycled.
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(4, 10, 4, 10);
        layout.setGravity(Gravity.LEFT);

        TextView tv = new TextView(context);
        tv.setPadding(5, 5, 5, 5);
        tv.setTextSize(16);
        tv.setWidth(220);
        tv.setText(items.get(position));

        tv.setGravity(Gravity.CENTER);

        tv.setTextColor(context.getResources().getColor(R.color.pwe_text_color));

        layout.addView(tv);
        return layout;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView tv = new TextView(context);
        tv.setGravity(Gravity.LEFT);
        tv.setPadding(4, 5, 4, 5);
        tv.setTextSize(14);
        tv.setWidth(200);

        // HINT
        if (position == 0) {
            // Position 0 shows the hint in the hint color instead of items[0], so that item's text
            // is visible only in the dropdown.
            tv.setHint(hint);
        } else {
            tv.setText(items.get(position));
        }

        // Both colors are set on every view; the hint color only shows on position 0, which has no
        // text.
        tv.setHintTextColor(context.getResources().getColor(
                R.color.pwe_hint_color));
        tv.setTextColor(context.getResources().getColor(
                R.color.pwe_text_color));
        return tv;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions.
        return position;
    }
}
