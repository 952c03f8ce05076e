/*
 * Shows the trains that call at one station, read from a local database when the activity is
 * created. onCreate adds a loading fragment and queries every travel stopping at the station in
 * schedule order. It drops travels that end there, splits the rest by section and by direction of
 * travel, and fills listItems with a heading for each section direction followed by one item per
 * travel. It then schedules a one-shot RefreshTask after seven seconds and requests up to five
 * native ads, passing this activity to the listener objects. The static helpers take the activity
 * and work on its public state: they mix nativeAds into listItems, replace the loading screen with
 * TravelsByStationFragment, and cancel the pending refresh.
 */
package com.dorridex.trains;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;

import c.b.k.j;
import c.m.a.k;
import c.m.a.r;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.activation.AdLoadFailedListener;
import app.activation.ActivationDatabase;
import app.activation.LoadingFragment;
import app.activation.NativeAdLoadedListener;
import app.activation.RefreshTask;
import app.activation.TravelListItem;
import app.activation.TravelsByStationFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class travelsByStationActivity extends j {
	/**
	 * Opened in onCreate and used for every query, setting lookup and name lookup below.
	 */
	public ActivationDatabase database;
	public List<UnifiedNativeAd> nativeAds = new ArrayList<>();
	/**
	 * Holds TravelListItem rows and UnifiedNativeAd objects side by side, which is why the element
	 * type is Object.
	 */
	public List<Object> listItems = new ArrayList<>();
	public AdLoader adLoader;

	public TimerTask refreshTask;
	/**
	 * One timer per activity; onDestroy cancels it, so the scheduled refresh cannot fire after the
	 * activity is gone.
	 */
	public final Timer timer = new Timer();
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs it, which for an
	 * activity is the main thread.
	 */
	public final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_station);
		database = new ActivationDatabase(this);
		MobileAds.initialize(this, getString(R.string.app_admob_id));
		// On recreation the fragment manager restores the fragment shown, so the loading screen is
		// added on a first start only; the list, the refresh and the ad load start either way.
		LoadingFragment loadingFragment = new LoadingFragment();
		k fm = (k) getSupportFragmentManager();
		r transaction = new c.m.a.a(fm);
		if (savedInstanceState == null) transaction.d(R.id.one_station_fragment_container, loadingFragment, null, r.OP_ADD);
		transaction.commit();
		setTitle(getString(R.string.app_name) + "-" + getIntent().getStringExtra("title"));
		String stationid = getIntent().getStringExtra("stationid");

		// Travels stopping at this station: "first,last" station, section, id, name, class, schedule and info
		ArrayList travels = new ArrayList<>();
		ArrayList routeList = new ArrayList<>();
		ArrayList sectionList = new ArrayList<>();
		ArrayList travelIdList = new ArrayList<>();
		ArrayList travelNameList = new ArrayList<>();
		ArrayList classIdList = new ArrayList<>();
		ArrayList scheduleList = new ArrayList<>();
		ArrayList infoList = new ArrayList<>();
		// Rows come back ordered by schedule, so travels keep that order inside each direction
		// group. The station id is escaped with sqlEscapeString, and a missing extra turns into
		// the text "null" through String.valueOf.
		Cursor cursor = database.runQuery("SELECT travels.sectionid,travelsdata.travelid,travels.travelname,travels.classid,travelsdata.schedule,travels.info  from travelsdata,travels where travelsdata.travelid=travels.id and travelsdata.stationid="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(stationid)) + " order by travelsdata.schedule");
		while (cursor.moveToNext()) {
			String travelId = cursor.getString(1);
			ArrayList stops = new ArrayList<>();
			// Stops are read in travelsdata id order, so the first and last elements are the
			// travel's first and last stations.
			Cursor stopsCursor = database.runQuery("SELECT stationid from travelsdata where travelid=" + travelId + " order by id");
			while (stopsCursor.moveToNext()) {
				stops.add(stopsCursor.getString(0));
			}
			stopsCursor.close();
			String route;
			if (((String) stops.get(stops.size() - 1)).equals(stationid)) {
				route = "0";
			} else {
				// The route keeps station ids as "first,last", for example "17,42"; later steps
				// split it at the comma for the heading and the destination.
				route = stops.get(0) + "," + stops.get(stops.size() - 1);
			}
			// travels that end at this station are left out
			if (!route.equals("0")) {
				routeList.add(route);
				sectionList.add(cursor.getString(0));
				travelIdList.add(cursor.getString(1));
				travelNameList.add(cursor.getString(2));
				classIdList.add(cursor.getString(3));
				scheduleList.add(cursor.getString(4));
				infoList.add(cursor.getString(5));
			}
		}
		cursor.close();
		travels.add(routeList);
		travels.add(sectionList);
		travels.add(travelIdList);
		travels.add(travelNameList);
		travels.add(classIdList);
		travels.add(scheduleList);
		travels.add(infoList);

		// The seven lists are parallel: index i in each of them describes the same travel.
		ArrayList directions = (ArrayList) travels.get(0);
		ArrayList sectionIds = (ArrayList) travels.get(1);
		ArrayList travelIds = (ArrayList) travels.get(2);
		ArrayList travelNames = (ArrayList) travels.get(3);
		ArrayList classIds = (ArrayList) travels.get(4);
		ArrayList schedules = (ArrayList) travels.get(5);
		ArrayList infos = (ArrayList) travels.get(6);
		// With no travel the list stays empty; every travel is grouped and listed.
		if (travelIds.size() > 0) {
			ArrayList distinctSections = new ArrayList<>();
			ArrayList sectionGroups = new ArrayList<>();
			for (int i = 0; i < travelIds.size(); i++) {
				String sectionId = (String) sectionIds.get(i);
				if (!distinctSections.contains(sectionId)) {
					distinctSections.add(sectionId);
					sectionGroups.add(new ArrayList());
				}
				// Sections are numbered in the order they first appear, and that order sets the
				// order of the groups in the final list.
				int sectionIndex = distinctSections.indexOf(sectionId);
				ArrayList stationIds = new ArrayList<>();
				ArrayList distances = new ArrayList<>();
				// Pairs each stop of this travel with its distance value in the travel's section,
				// in stop order, so the direction can be read from the distances.
				Cursor distCursor = this.database.runQuery("SELECT travelsdata.stationid,sections.dist from travelsdata,sections,travels where travelsdata.travelid="
						+ travelIds.get(i) + " and travelsdata.travelid=travels.id and travels.sectionid=" + sectionId
						+ " and travelsdata.stationid=sections.stationid and travels.sectionid=sections.sectionid order by travelsdata.id");
				while (distCursor.moveToNext()) {
					stationIds.add(distCursor.getString(0));
					distances.add(distCursor.getString(1));
				}
				distCursor.close();
				// 0: the travel ends at this station and is skipped, 1 or -1: one of the two directions of the section
				int direction = 0;
				if (!stationIds.get(stationIds.size() - 1).equals(stationid)) {
					int stationIndex = stationIds.indexOf(stationid);
					// Compares the distance of the last stop with the distance of this station.
					// For example, 40 minus 12.5 gives 27.5, which is more than 1, so the
					// direction is 1. A last stop at 3 gives a negative result, so the direction
					// is -1.
					if (Float.parseFloat((String) distances.get(stationIds.size() - 1)) - Float.parseFloat((String) distances.get(stationIndex)) > 1.0f) {
						direction = 1;
					} else {
						direction = -1;
					}
				}

				// On first use a section gets two slots: slot 0 holds forward travel indexes and
				// slot 1 holds backward ones. A travel with direction 0 goes into neither slot.
				if (((ArrayList) sectionGroups.get(sectionIndex)).size() == 0) {
					((ArrayList) sectionGroups.get(sectionIndex)).add(new ArrayList());
					((ArrayList) sectionGroups.get(sectionIndex)).add(new ArrayList());
				}
				if (direction == 1) {
					ArrayList forwardIndexes = (ArrayList) ((ArrayList) sectionGroups.get(sectionIndex)).get(0);
					forwardIndexes.add(i);
					((ArrayList) sectionGroups.get(sectionIndex)).set(0, forwardIndexes);
				} else if (direction == -1) {
					ArrayList backwardIndexes = (ArrayList) ((ArrayList) sectionGroups.get(sectionIndex)).get(1);
					backwardIndexes.add(i);
					((ArrayList) sectionGroups.get(sectionIndex)).set(1, backwardIndexes);
				}
			}

			// The flag is true only when the "format_24" setting is exactly "0". It is passed to
			// AppUtils.formatMinutes for every schedule value.
			boolean format24Off = database.getSetting("format_24").equals("0");
			for (int groupIndex = 0; groupIndex < sectionGroups.size(); groupIndex++) {
				ArrayList sectionDirections = (ArrayList) sectionGroups.get(groupIndex);
				for (int dirIndex = 0; dirIndex < sectionDirections.size(); dirIndex++) {
					ArrayList travelIndexes = (ArrayList) sectionDirections.get(dirIndex);
					if (travelIndexes.size() > 0) {
						// The heading is built from the route of the group's first travel. For
						// route "17,42" it reads as the direction string, followed by the names of
						// stations 17 and 42 joined by "-".
						listItems.add(new TravelListItem("", getString(R.string.direction) + " " + this.database.getStationName(((String) directions.get((Integer) travelIndexes.get(0))).split(",")[0]) + "-" + this.database.getStationName(((String) directions.get((Integer) travelIndexes.get(0))).split(",")[1]), "", "", "", ""));
						for (int k = 0; k < travelIndexes.size(); k++) {
							// Each travel row carries its id, name, class name, formatted
							// schedule, the name of its last station and its info text.
							listItems.add(new TravelListItem((String) travelIds.get((Integer) travelIndexes.get(k)), (String) travelNames.get((Integer) travelIndexes.get(k)), this.database.getClassName((String) classIds.get((Integer) travelIndexes.get(k))), AppUtils.formatMinutes((String) schedules.get((Integer) travelIndexes.get(k)), format24Off, this), this.database.getStationName(((String) directions.get((Integer) travelIndexes.get(k))).split(",")[1]), (String) infos.get((Integer) travelIndexes.get(k))));
						}
					}
				}
			}
		}

		this.refreshTask = new RefreshTask(this);
		// This form of schedule runs the task once after 7000 ms; it does not repeat.
		timer.schedule(refreshTask, 7000L);

		AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.onestation_native_ad_Unit_Id));
		builder.b(new NativeAdLoadedListener(this));
		builder.c(new AdLoadFailedListener(this));
		this.adLoader = builder.build();
		// Asks for up to five native ads in a single request.
		this.adLoader.loadAds(new AdRequest.Builder().build(), 5);
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	// Puts the first ad at the top of the list and each further one step items after the previous
	public static void insertNativeAds(travelsByStationActivity activity) {
		if (activity.nativeAds.size() > 0) {
			int step = 2;
			if (activity.listItems.size() < activity.nativeAds.size()) {
				step = 2;
			} else {
				step = 1 + (activity.listItems.size() / activity.nativeAds.size());
			}
			int j = 0;
			for (UnifiedNativeAd ad : activity.nativeAds) {
				if (j < activity.listItems.size()) {
					activity.listItems.add(j, ad);
				}
				j = j + step + 1;
			}
		}
	}

	/**
	 * Replaces whatever the container holds, normally the loading screen added in onCreate, with a
	 * new TravelsByStationFragment. Any RuntimeException raised while building or committing the
	 * transaction is caught, so the caller carries on.
	 */
	public static void showStationFragment(travelsByStationActivity activity) {
		try {
			TravelsByStationFragment fragment = new TravelsByStationFragment();
			k fm = (k) activity.getSupportFragmentManager();
			r transaction = new c.m.a.a(fm);
			transaction.replace(R.id.one_station_fragment_container, fragment, null);
			if (!transaction.i) {
				throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
			}
			transaction.h = true;
			transaction.j = null;
			transaction.commit();
		} catch (RuntimeException e) {
			// a failed fragment switch is ignored
		}
	}

	/**
	 * refreshTask is assigned only near the end of onCreate, hence the null check. Cancelling it
	 * after it has already run has no effect.
	 */
	public static void cancelRefreshTask(travelsByStationActivity activity) {
		if (activity.refreshTask != null) {
			activity.refreshTask.cancel();
		}
	}
}
