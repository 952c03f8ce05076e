/*
 * Reacts to the search screen's ad events. a reruns the search with buildSituation(false) when tab
 * 1 is selected and true otherwise; b calls d.a.a.a.k with the results zone string and this
 * listener; d stores the ad on the screen.
 */
package app.activation;

import com.dorridex.trains.R;

public class SearchAdListener extends d.a.a.l {

    public final SearchFragment screen;

    public SearchAdListener(SearchFragment screen) {
        this.screen=screen;
    }

    @Override
    public void a(d.a.a.k ad) {

        if(screen.mainTabs.getSelectedTabPosition()==1){
            SearchFragment.runSearch(screen,screen.buildSituation(false));
        }else{
            SearchFragment.runSearch(screen,screen.buildSituation(true));
        }
    }

    @Override
    public void b(d.a.a.k ad) {

        d.a.a.a.k(screen.A(R.string.adcolony_ad_zone_search_results_interstitial),this);
    }

    @Override
    public void d(d.a.a.k ad) {
        screen.interstitialAd= ad;
    }

    @Override
    public void e(d.a.a.o zone) {
        /**
         * don't care
         */
    }

}
