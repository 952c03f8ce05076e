/*
 * Fills one search_result_row per TravelRow, in list order, writing each field after its label
 * string and hiding the remarks line when a row has none.
 */
package app.activation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorridex.trains.R;

import java.util.ArrayList;

/**
 * List adapter for search results, one row per TravelRow in the given order.
 */
public class SearchResultAdapter extends ArrayAdapter<TravelRow> {

    public SearchResultAdapter(Context context, ArrayList<TravelRow> rows) {
        // The layout id given here is ArrayAdapter's default row resource, but getView inflates
        // search_result_row itself, so that id is not what shapes the rows.
        super(context, R.layout.search_result_row, rows);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row looks up its six TextViews once and keeps them in a ViewHolder on the view's
        // tag; a recycled row reads them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_result_row, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.search_result_row_name);
            holder.travelClass = convertView.findViewById(R.id.search_result_row_class);
            holder.departure = convertView.findViewById(R.id.search_result_row_departure);
            holder.arrival = convertView.findViewById(R.id.search_result_row_arrival);
            holder.route = convertView.findViewById(R.id.search_result_row_route);
            holder.remarks = convertView.findViewById(R.id.search_result_row_remarks);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TravelRow row = getItem(position);
        Context context = getContext();
        // Name and class labels are followed by ": ", while departure, arrival and route take a
        // plain space, e.g. the departure label, a space and "11:00 ص".
        holder.name.setText(context.getString(R.string.travel_no) + ": " + row.travelName);
        holder.travelClass.setText(context.getString(R.string.classs) + ": " + row.travelClass);
        holder.departure.setText(context.getString(R.string.departure) + " " + row.departure);
        holder.arrival.setText(context.getString(R.string.arrival) + " " + row.arrival);
        holder.route.setText(context.getString(R.string.the_direction) + " " + row.route);
        // Every field is set on each bind, since rows are recycled; empty remarks hide their line.
        if (row.remarks == null || row.remarks.equals("")) {
            holder.remarks.setVisibility(View.GONE);
        } else {
            holder.remarks.setVisibility(View.VISIBLE);
            holder.remarks.setText(context.getString(R.string.remarks) + ": " + row.remarks);
        }
        return convertView;
    }

    /**
     * Holds a row's views so that rebinding a recycled row needs no findViewById calls.
     */
    public static class ViewHolder {
        public TextView name;
        public TextView travelClass;
        public TextView departure;
        public TextView arrival;
        public TextView route;
        public TextView remarks;
    }

}
