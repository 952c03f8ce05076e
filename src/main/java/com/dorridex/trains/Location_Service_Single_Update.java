/*
 * Runs a started service that asks the platform LocationManager for one-shot fixes and passes each
 * one on as a broadcast. onStartCommand requests a single update from each enabled provider, GPS
 * and network, once per service instance. One shared listener turns every fix into a
 * "new_location" broadcast carrying provider, latitude, longitude and speed extras. When a
 * provider is switched off, the listener either broadcasts "enable_location" or asks a provider it
 * has not used yet. onDestroy cancels any requests still pending.
 */
package com.dorridex.trains;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

public class Location_Service_Single_Update extends Service {
    public LocationManager locationManager ;
    public LocationListener locationListener ;
    /**
     * Guards onStartCommand, so repeated starts of a running instance issue no new requests;
     * onCreate and onDestroy reset it.
     */
    public boolean started;
    /**
     * Both flags are set only after a request is made and are never cleared, so onProviderDisabled
     * never asks again a provider that onStartCommand or an earlier fallback already asked.
     */
    public boolean gpsRequested=false;
    public boolean networkRequested=false;
    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        super.onCreate();
        started=false;
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Intent intent = new Intent("new_location");
                intent.putExtra("provider", location.getProvider());
                intent.putExtra("latitude", location.getLatitude());
                intent.putExtra("longitude", location.getLongitude());
                intent.putExtra("speed", location.getSpeed());
                sendBroadcast(intent);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
                // Counts the providers still enabled. With exactly one left, the user is asked
                // through "enable_location". With more than one, GPS is tried before network, each
                // only if not yet requested. Zero providers matches neither branch and sends
                // nothing.
                if(locationManager.getProviders(true).size()==1){
                    Intent intent = new Intent("enable_location");
                    sendBroadcast(intent);
                }else if(locationManager.getProviders(true).size()>1){
                    if(locationManager.getProviders(true).contains(LocationManager.GPS_PROVIDER) && !gpsRequested){
                        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER,locationListener,null);
                        gpsRequested=true;
                    }else if(locationManager.getProviders(true).contains(LocationManager.NETWORK_PROVIDER) && !networkRequested){
                        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,locationListener,null);
                        networkRequested=true;
                    }
                }
            }
        };


    }

    @SuppressLint("MissingPermission")
    @Override
    public void onDestroy() {
        started=false;
        if(locationManager!=null){
            // Cancels any single update not yet delivered, so the listener is not called after the
            // service is gone.
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(!started){
            started = true;
            boolean gps=false;
            boolean net=false;
            if(locationManager!=null){gps=  locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);}
            if(locationManager!=null){net=  locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}
            // With neither provider on, only "enable_location" goes out and no request is made;
            // started stays true, so a later start of this instance does not retry.
            if(!gps && !net){
                Intent broadcast=new Intent("enable_location");
                sendBroadcast(broadcast);
            }else{
                if (locationManager != null && gps || net) {
                    // A SecurityException from a missing location permission ends the try early: a
                    // GPS failure skips the network request and leaves both flags false.
                    try {
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
                            gpsRequested=true;
                        }
                        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
                            networkRequested=true;
                        }
                    }
                    catch (SecurityException ex){}
                }
            }
        }

        // START_STICKY lets the system recreate the service after it is killed; the new instance
        // starts with started false, so it requests again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }
}
