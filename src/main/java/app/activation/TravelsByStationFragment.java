/*
 * Fragment that shows a station's trips in a vertical RecyclerView. onCreate takes the activity's
 * list and the "title" intent extra from the hosting travelsByStationActivity. onCreateView then
 * builds a TravelsByStationAdapter over that same list.
 */
package app.activation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorridex.trains.R;
import com.dorridex.trains.travelsByStationActivity;

import java.util.List;

public class TravelsByStationFragment extends Fragment {

    public List<Object> items;
    public String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The cast requires the host to be a travelsByStationActivity; any other host throws
        // ClassCastException.
        travelsByStationActivity myActivity = (travelsByStationActivity) getActivity();
        // Shares the activity's list instead of copying it, so rows and ads the activity inserts
        // reach the adapter.
        this.items = myActivity.listItems;
        Intent intent = myActivity.getIntent();
        this.title = intent.getStringExtra("title");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.travels_by_station_fragment_recyclerview, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);

        // Declares that item changes do not change the RecyclerView's own size, letting it skip a
        // full relayout.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        FragmentActivity myActivity = getActivity();
        // onCreate must have run first, or items is still null when the adapter reads it.
        recyclerView.setAdapter(new TravelsByStationAdapter(myActivity, this.items, this.title));


        return rootView;
    }
}
