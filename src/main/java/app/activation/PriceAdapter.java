/*
 * Recycler adapter for a mixed list of fare rows and native ads. getItemViewType tags each
 * UnifiedNativeAd entry as 1 and every other entry as 0. onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder casts the entry back to fill either a PriceViewHolder or
 * an AdViewHolder. Non-ad entries must be PriceItem instances. The improve button on each fare row
 * opens changeSchActivity with that row's fare, roundation and a profile string built from
 * directionClass.
 */
package app.activation;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorridex.trains.R;
import com.dorridex.trains.changeSchActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.internal.ads.zzadx;
import com.google.android.gms.internal.ads.zzafx;

import java.util.List;

public class PriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Used both to read the string resources appended to fares and to start the improve activity
     * from the row button.
     */
    public final Context context;
    /**
     * The list is read directly by position and is not copied, so any entry other than an ad must
     * be a PriceItem, or the casts in bind and in the button click throw ClassCastException.
     */
    public final List<Object> items;
    /**
     * Prefix of the direction_class_profile extra, placed before the row's name and its bracketed
     * type.
     */
    public final String directionClass;

    public PriceAdapter(@NonNull Context context, List<Object> items, String directionClass) {
        this.context = context;
        this.items = items;
        this.directionClass = directionClass;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks an ad and 0 a fare row. onCreateViewHolder and onBindViewHolder both branch on
        // these same two values, so all three methods must stay in step.
        return items.get(position) instanceof UnifiedNativeAd ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Any type other than 1 is a fare row, so this holder was built as a PriceViewHolder for
        // the same type.
        if (type != 1) {
            PriceViewHolder viewHolder = (PriceViewHolder) holder;
            PriceItem item = (PriceItem)items.get(position);

            viewHolder.travelType.setText(item.travelType);
            viewHolder.travelName.setText(item.travelName);
            // For example, a fromTicketWindow of "25" is shown as "25", then a space, then the LE
            // string.
            viewHolder.fromTicketWindow.setText(item.fromTicketWindow + " " + context.getString(R.string.LE));
            // When the internet fare equals the unavailable string, it is shown bare so no
            // currency follows a word. fromInternet must not be null here, or equals throws.
            if(item.fromInternet.equals(context.getString(R.string.unavailable))) {
                viewHolder.fromInternet.setText(item.fromInternet);
            } else{
                viewHolder.fromInternet.setText(item.fromInternet + " " + context.getString(R.string.LE));
            }
            viewHolder.withPenalty.setText(item.withPenalty + " " + context.getString(R.string.LE));
            // The roundation is shown between the positive_or_negative string and LE, with two
            // spaces before the currency.
            viewHolder.roundation.setText(context.getString(R.string.positive_or_negative) + " " +  item.roundation + "  " + context.getString(R.string.LE));
            viewHolder.note.setText(item.note);
        } else {
            // In the ad branch the holder was made on the type-1 path, so the cast to AdViewHolder
            // holds.
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
            UnifiedNativeAdView adView = ((AdViewHolder) holder).adView;

            // Headline, body and call to action are always shown.
            ((TextView) adView.getHeadlineView()).setText(nativeAd.d());
            ((TextView) adView.getBodyView()).setText(nativeAd.b());
            ((Button) adView.getCallToActionView()).setText(nativeAd.c());

            // The remaining assets are hidden when the ad does not provide them.
            zzadx icon = ((zzafx) nativeAd).c_4;

            // Missing assets are set INVISIBLE rather than GONE, so they keep their space and the
            // ad card keeps the same shape. A present asset is made VISIBLE again, because a
            // recycled holder may have hidden it for an earlier ad.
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
            // setNativeAd runs only after every asset view is filled, binding this ad to the view
            // and its registered asset views.
            adView.setNativeAd(nativeAd);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Mirrors getItemViewType: type 1 gets the ad_unified layout and an AdViewHolder, and any
        // other value gets the fare row layout.
        if (viewType != 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.singel_price_item_model, parent, false);
            return new PriceViewHolder(view);
        } else {
            View unifiedNativeLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
            return new AdViewHolder(unifiedNativeLayoutView);
        }
    }

    /**
     * Inner, non-static class, so the button listener can read the adapter's items, context and
     * directionClass.
     */
    public class PriceViewHolder extends RecyclerView.ViewHolder{

        public TextView travelType;
        public TextView travelName;
        public TextView fromTicketWindow;
        public TextView fromInternet;
        public TextView withPenalty;
        public TextView roundation;
        public TextView note;
        public Button improveButton;

        public PriceViewHolder(View itemView) {
            super(itemView);
            travelType = itemView.findViewById(R.id.single_price_item_traintype);
            travelName = itemView.findViewById(R.id.single_price_item_name);
            fromTicketWindow = itemView.findViewById(R.id.single_price_item_fromticketwindow);
            fromInternet = itemView.findViewById(R.id.single_price_item_frominternet);
            withPenalty = itemView.findViewById(R.id.single_price_item_withpenalty);
            roundation = itemView.findViewById(R.id.single_price_item_roundation);
            note = itemView.findViewById(R.id.single_price_item_note);

            // The listener is attached once per holder, not on each bind, so it must find its row
            // when clicked instead of capturing an item.
            improveButton = itemView.findViewById(R.id.single_price_item_improve);
            improveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index comes from e() at the moment of the click, and the entry at that
                    // index must be a PriceItem.
                    PriceItem item = (PriceItem)items.get(e());
                    Intent intent = new Intent(context, changeSchActivity.class);
                    intent.putExtra("type", "price");
                    // For example, directionClass "A", travelName "B" and travelType "C" give the
                    // string "A B[C]".
                    intent.putExtra("direction_class_profile", directionClass + " " + item.travelName + "[" + item.travelType + "]");
                    intent.putExtra("price", item.fromTicketWindow);
                    // roundation is sent as a float, so it must parse with Float.parseFloat or the
                    // click throws NumberFormatException. The price is sent as the raw string.
                    intent.putExtra("roundation", Float.parseFloat(item.roundation));
                    context.startActivity(intent);
                }
            });

        }
    }
}
