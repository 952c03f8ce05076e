/*
 * Recycler adapter for a station's trip list mixed with native ads. Each UnifiedNativeAd entry
 * gets type 1 and an AdViewHolder; every other entry must be a TravelListItem and gets a
 * TravelViewHolder. A TravelListItem with an empty travelId is drawn as a direction header instead
 * of a trip row. A trip row can open that trip's details in listviewActivity, or store the trip in
 * settings and then start MainActivity.
 */
package app.activation;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorridex.trains.MainActivity;
import com.dorridex.trains.R;
import com.dorridex.trains.listviewActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.internal.ads.zzadx;
import com.google.android.gms.internal.ads.zzafx;

import java.util.List;

public class TravelsByStationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Used to open the ActivationDatabase and to start activities from the row buttons.
     */
    public final Context context;
    /**
     * The list is read directly by position and is not copied, so every entry that is not an ad
     * must be a TravelListItem, or the cast in bind throws ClassCastException.
     */
    public final List<Object> items;

    public TravelsByStationAdapter(@NonNull Context context, List<Object> items, String title) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks an ad and 0 any other entry. onCreateViewHolder and onBindViewHolder branch on
        // these same values, so the three methods must stay in step.
        return items.get(position) instanceof UnifiedNativeAd ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (type != 1) {
            TravelViewHolder viewHolder = (TravelViewHolder) holder;
            final TravelListItem item = (TravelListItem)items.get(position);

            // An empty travelId marks a header row: the trip layout is hidden and the direction
            // layout shows travelName. Both visibilities are set in each branch because one holder
            // type is reused for both header and trip rows.
            if (item.travelId.equals("")) {
                viewHolder.rowLayout.setVisibility(View.GONE);
                viewHolder.directionLayout.setVisibility(View.VISIBLE);
                viewHolder.direction.setText(item.travelName);

            } else {
                viewHolder.rowLayout.setVisibility(View.VISIBLE);
                viewHolder.directionLayout.setVisibility(View.GONE);

                viewHolder.travelName.setText(item.travelName);
                viewHolder.travelClass.setText(item.travelClass);
                viewHolder.schedule.setText(item.schedule);
                viewHolder.endStation.setText(item.endStation);
                // Empty remarks are set to GONE so the row closes up. The VISIBLE branch restores
                // the remarks view when a recycled holder had hidden it.
                if (item.remarks.equals("")) {
                    viewHolder.remarks.setVisibility(View.GONE);
                } else {
                    viewHolder.remarks.setVisibility(View.VISIBLE);
                    viewHolder.remarks.setText(item.remarks);
                }

                // Listeners are replaced on each bind, so the item each one captures always
                // matches the row currently shown.
                viewHolder.dispTravelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For example, a travelId of "42" opens listviewActivity with type
                        // "travelinfo" and TRAVEL_ID "42".
                        Intent intent = new Intent(context, listviewActivity.class);
                        intent.putExtra("type", "travelinfo");
                        intent.putExtra("TRAVEL_ID", item.travelId);
                        context.startActivity(intent);
                    }
                });

                viewHolder.shareLocButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores the trip id under share_TRAVEL_ID and the value share_my_location
                        // under last_fragment. MainActivity is then started with no extras, after
                        // both writes are done.
                        ActivationDatabase db = new ActivationDatabase(context);
                        db.updateSetting("share_TRAVEL_ID", item.travelId);
                        db.updateSetting("last_fragment", "share_my_location");

                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                    }
                });

            }
        } else {
            // In the ad branch the holder came from the ad_unified layout on the type-1 path, so
            // the cast to AdViewHolder holds.
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
            UnifiedNativeAdView adView = ((AdViewHolder) holder).adView;

            // Headline, body and call to action are always shown.
            ((TextView) adView.getHeadlineView()).setText(nativeAd.d());
            ((TextView) adView.getBodyView()).setText(nativeAd.b());
            ((Button) adView.getCallToActionView()).setText(nativeAd.c());

            // The remaining assets are hidden when the ad does not provide them.
            zzadx icon = ((zzafx) nativeAd).c_4;

            // Missing assets are set INVISIBLE rather than GONE, so the ad card keeps the same
            // shape. A present asset is made VISIBLE again because a recycled holder may have
            // hidden it for an earlier ad.
            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.b);
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.e() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.e());
            }

            if (nativeAd.g() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.g());
            }

            // RatingBar.setRating takes a float, so the value from f() is converted with
            // floatValue.
            if (nativeAd.f() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.f().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.a() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
            // setNativeAd runs only after every asset view is filled, binding this ad to the view.
            adView.setNativeAd(nativeAd);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Mirrors getItemViewType: type 1 builds the ad layout, and any other value builds the
        // trip row layout.
        if (viewType != 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.travels_by_station_item_model, parent, false);
            return new TravelViewHolder(view);
        } else {
            View unifiedNativeLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
            return new AdViewHolder(unifiedNativeLayoutView);
        }
    }


    /**
     * Each trip row layout contains both the header part and the trip part; bind shows one part
     * and hides the other.
     */
    public class TravelViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout directionLayout;
        public TextView direction;

        public LinearLayout rowLayout;
        public TextView travelName;
        public TextView travelClass;
        public TextView schedule;
        public TextView endStation;
        public Button dispTravelButton;
        public TextView remarks;
        public ImageView shareLocButton;

        public TravelViewHolder(View itemView) {
            super(itemView);
            // All view lookups happen once per holder, so binding only sets text, visibility and
            // listeners.
            directionLayout = itemView.findViewById(R.id.travels_by_station_direction_layout);
            rowLayout = itemView.findViewById(R.id.travels_by_station_row_layout);

            direction = itemView.findViewById(R.id.travels_by_station_row_direction);

            travelName = itemView.findViewById(R.id.travels_by_station_row_travelname);
            travelClass = itemView.findViewById(R.id.travels_by_station_row_class);
            schedule = itemView.findViewById(R.id.travels_by_station_row_schedule);
            endStation = itemView.findViewById(R.id.travels_by_station_row_end);
            dispTravelButton = itemView.findViewById(R.id.travels_by_station_row_disp_travel);
            remarks = itemView.findViewById(R.id.travels_by_station_row_remarks);
            shareLocButton = itemView.findViewById(R.id.travels_by_station_row_share_loc);
        }
    }
}
