/*
 * Fragment that shows the fare list in a vertical RecyclerView. onCreate takes the list and the
 * "title" intent extra from the hosting newPricesActivity. onCreateView then builds a PriceAdapter
 * over them, and the title becomes the direction prefix in improve requests.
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
import com.dorridex.trains.newPricesActivity;

import java.util.List;

public class PricesFragment extends Fragment {

    public List<Object> items;
    public String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The cast requires the host to be a newPricesActivity; any other host throws
        // ClassCastException.
        newPricesActivity myActivity = (newPricesActivity) getActivity();
        // Shares the activity's list rather than copying it, so changes to listItems show up in
        // the adapter.
        this.items = myActivity.listItems;
        Intent intent = myActivity.getIntent();
        this.title = intent.getStringExtra("title");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.prices_fragment_recycler_view, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);

        // Declares that item changes do not change the RecyclerView's own size, so it can skip a
        // full relayout when items change.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        FragmentActivity myActivity = getActivity();
        // The title is passed as directionClass. onCreate must already have run, or items and
        // title are still null.
        recyclerView.setAdapter(new PriceAdapter(myActivity, this.items, this.title));


        return rootView;
    }
}
