/*
 * Holds one inflated native ad layout and registers each child view with the UnifiedNativeAdView,
 * so the ad view knows which view shows which asset. The adapters that bind ads then only set
 * text, images and visibility on these registered views.
 */
package app.activation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorridex.trains.R;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdViewHolder extends RecyclerView.ViewHolder {
    public UnifiedNativeAdView adView;

    public AdViewHolder(View view){
        super(view);
        adView = view.findViewById(R.id.ad_view);

        // The media view and the asset views are looked up inside adView, not inside the whole
        // row, so their ids must sit under R.id.ad_view in the layout.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }
}
