package app.activation;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorridex.trains.R;

import java.util.ArrayList;

/**
 * List adapter that marks chosen rows with a dark background and white text.
 */
public class HighlightAdapter extends ArrayAdapter<String> {

    /**
     * Row positions, as decimal strings, whose rows are drawn highlighted; compared against
     * Integer.toString(position).
     */
    public final ArrayList<String> highlighted;
    public final ArrayList<String> labels;

    public HighlightAdapter(Context context, ArrayList<String> labels, ArrayList<String> highlighted) {
        super(context, R.layout.row_item, labels);
        this.labels = labels;
        this.highlighted = highlighted;
    }

    // One view type per row, so a recycled view always belongs to the same position.
    @Override
    public int getViewTypeCount() {
        // Grows with the list, so every row gets a distinct type; recycling then never mixes
        // highlighted and plain rows. An empty list still has one type, as a list view requires.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HighlightAdapter.ViewHolder holder;
        // Text and colours are set only when the view is first inflated, which relies on every
        // position having its own view type so a recycled view is never reused for another row.
        if (convertView == null) {
            holder = new HighlightAdapter.ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_item, parent, false);
            holder.text = convertView.findViewById(R.id.itemtext);
            holder.text.setText(this.labels.get(position));
            if(highlighted.contains(Integer.toString(position))){
                holder.text.setBackgroundColor(Color.parseColor("#ff002984"));
                holder.text.setTextColor(Color.parseColor("#ffffffff"));
            }
            convertView.setTag(holder);
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView text;
    }

}
