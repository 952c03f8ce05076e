/*
 * Fragment that only inflates the loading screen layout. attachToRoot is false because the
 * fragment manager adds the returned view to the container itself.
 */
package app.activation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorridex.trains.R;

public class LoadingFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading_screen,
                container, false);
    }

}
