package com.talletra.ai._legacy.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide singleton with all state static. The single instance only receives Play services
 * callbacks.
 */
public class LocationUtils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public static LocationUtils instance = null;
    public static GoogleApiClient apiClient = null;
    public static Location lastLocation = null;
    public static boolean locationConnected = false;    // tracks the connection state
    /**
     * A float in seconds, so the rapid rate of 0.25 fits.
     */
    public static float updateIntervalSeconds = LocationUtils.LOCATION_REQUEST_INTERVAL_SECONDS;
    public static int powerPriority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
    public static final List<LocationUpdateSubscriber> subscribers = new ArrayList<LocationUpdateSubscriber>();
    public static boolean pendingSubscriberRemoval = false;
    private static final List<LocationUpdateSubscriber> pendingRemovals = new ArrayList<LocationUpdateSubscriber>();

    public static final float RAPID_REQUEST_INTERVAL_SECONDS = 0.25f;   // when we need updates as often as possible
    public static final int LOCATION_REQUEST_INTERVAL_SECONDS = 300;   // the number of seconds between updates for the relaxed update state
    public static final int MAP_DEFAULT_ZOOM_LEVEL = 16;

    public interface LocationUpdateSubscriber {
        public void locationReceived(Location location);
    }

    private LocationUtils() {
        // private empty constructor
    }

    // creates the location client if it doesn't exist yet
    public static void beginLocationUpdate(Context context) {

        // Only the first call builds the client, and later contexts are ignored. This does not
        // connect; connect() does that.
        if (LocationUtils.instance == null) {
            LocationUtils.instance = new LocationUtils();
            LocationUtils.apiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(LocationUtils.instance)
                    .addOnConnectionFailedListener(LocationUtils.instance)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    // subscribe to location updates at the rapid rate and high accuracy
    public static void registerForRapidLocationUpdates(LocationUpdateSubscriber subscriber) {

        // set the rapid update options
        LocationUtils.setLocationUpdateFrequency(LocationUtils.RAPID_REQUEST_INTERVAL_SECONDS);
        // The settings are only stored here. They take effect when the next request is built,
        // either directly below or from onConnected.
        LocationUtils.setLocationUpdatePowerPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // then subscribe to any updates
        LocationUtils.addSubscriber(subscriber);

        // attempt to connect/reconnect
        if (!LocationUtils.isConnected())
            LocationUtils.connect();
        else
            LocationUtils.newLocationUpdatesRequest();
    }

    // turn off location updates and reset the settings to their default values
    public static void unregisterAndResetLocationUpdatesSettings(LocationUpdateSubscriber subscriber) {

        // reset our update settings to their defaults
        LocationUtils.setLocationUpdateFrequency(LocationUtils.LOCATION_REQUEST_INTERVAL_SECONDS);
        LocationUtils.setLocationUpdatePowerPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // whenever locations are updating, make sure to use the pending removal technique so we can safely remove subscribers
        if (Thread.holdsLock(LocationUtils.subscribers)) {
            LocationUtils.pendingRemovals.add(subscriber);
            LocationUtils.setPendingSubscriberRemoval();
        } else
            LocationUtils.removeSubscriber(subscriber);

        // request a new round of location updates
        if (!LocationUtils.isConnected())
            LocationUtils.connect();
        else
            LocationUtils.newLocationUpdatesRequest();
    }

    public static void addSubscriber(LocationUpdateSubscriber subscriber) {
        synchronized (LocationUtils.subscribers) {
            LocationUtils.subscribers.add(subscriber);
        }
    }

    public static void removeSubscriber(LocationUpdateSubscriber subscriber) {
        synchronized (LocationUtils.subscribers) {
            LocationUtils.subscribers.remove(subscriber);
        }
    }

    public static boolean isConnected() {
        if (LocationUtils.apiClient == null)
            return false;
        else
            return LocationUtils.apiClient.isConnected();
    }

    public static void setLocationUpdateFrequency(float seconds) {
        LocationUtils.updateIntervalSeconds = seconds;
    }

    public static void setLocationUpdatePowerPriority(int priority) {
        LocationUtils.powerPriority = priority;
    }

    /**
     * Returns the cached location even when not connected. It is null until a first fix arrives.
     */
    public static Location getLastKnownLocation() {

        // attempt to update the last location
        if (LocationUtils.locationConnected) {

            try {
                // Throws SecurityException without location permission. The previously cached
                // value is kept.
                Location lastLoc = LocationServices.FusedLocationApi.getLastLocation(LocationUtils.apiClient);
                if (lastLoc != null)
                    LocationUtils.lastLocation = lastLoc;
            } catch (SecurityException exception) {
                exception.printStackTrace();
            }
        }
        return LocationUtils.lastLocation;
    }

    // converts meters into miles, doesn't do any formatting
    public static float metersToMiles(float meters) {
        // Meters times 0.0006213712, e.g. 1609 m gives about 1.0 mile.
        return meters * 0.0006213712f;
    }

    // converts miles into a nice-looking string
    public static String formatMiles(float miles) {

        // 0.093 miles is about 491 ft. E.g. 0.3 gives "1/2 mile", 1.2 gives "1 mile", and 1.6
        // rounds to "2 miles".
        if (miles <= .093)
            return "500 ft";
        else if (miles <= 0.25)
            return "1/4 mile";
        else if (miles <= 0.5)
            return "1/2 mile";
        else if (miles <= 0.75)
            return "3/4 mile";
        else if (miles <= 1.5)
            return "1 mile";
        else
            return Math.round(miles) + " miles";
    }

    // attempt to connect/reconnect
    public static void connect() {
        if (LocationUtils.apiClient != null) {
            // No-op when the client has not been built or is already connected.
            if (!LocationUtils.apiClient.isConnected())
                LocationUtils.apiClient.connect();
        }
    }

    // attempt to disconnect
    public static void disconnect() {
        if (LocationUtils.apiClient != null) {
            if (LocationUtils.apiClient.isConnected())
                LocationUtils.apiClient.disconnect();
            LocationUtils.locationConnected = false;
        }
    }

    public static void setPendingSubscriberRemoval() {
        LocationUtils.pendingSubscriberRemoval = true;
    }

    public static void newLocationUpdatesRequest() {

        //create and set the location request
        LocationRequest mLocationRequest = new LocationRequest();
        // Seconds to milliseconds, e.g. 0.25 gives 250 ms and 300 gives 300000 ms. Interval and
        // fastest interval are always equal.
        mLocationRequest.setInterval(Math.round(LocationUtils.updateIntervalSeconds * 1000));
        mLocationRequest.setFastestInterval(Math.round(LocationUtils.updateIntervalSeconds * 1000));
        mLocationRequest.setPriority(LocationUtils.powerPriority);

        //Then listen for location updates
        try {
            // The single instance is always the listener, so every subscriber shares one request
            // with the most recent settings.
            LocationServices.FusedLocationApi.requestLocationUpdates(LocationUtils.apiClient, mLocationRequest, LocationUtils.instance);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // called when we connect to the location services
    @Override
    public void onConnected(Bundle arg0) {
        // Set first, because getLastKnownLocation queries Play services only while this flag is
        // true.
        LocationUtils.locationConnected = true;

        // tell our subscribers that we've got an updated location
        Location lastLoc = LocationUtils.getLastKnownLocation();
        // Delivers the cached fix right away, before any new update arrives.
        if (lastLoc != null)
            onLocationChanged(lastLoc);

        // also, request new location updates
        LocationUtils.newLocationUpdatesRequest();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LocationUtils.locationConnected = false;
    }

    @Override
    public void onConnectionSuspended(int resultCode) {
        LocationUtils.locationConnected = false;
    }

    // called when the location has changed
    @Override
    public void onLocationChanged(Location location) {
        // Cached before notifying, so subscribers calling getLastKnownLocation see this fix.
        LocationUtils.lastLocation = location;

        // tell all our subscribers that we've got an updated location
        List<LocationUpdateSubscriber> subscribers = LocationUtils.subscribers;
        // Holding the list's monitor here is what lets the unregister path detect, via holdsLock,
        // that it is running inside a callback.
        synchronized (subscribers) {

            Iterator<LocationUpdateSubscriber> locationUpdateSubscribeIterator = new ArrayList<LocationUpdateSubscriber>(subscribers).iterator();
            while (locationUpdateSubscribeIterator.hasNext()) {

                // tell the subscriber about it
                LocationUpdateSubscriber sub = locationUpdateSubscribeIterator.next();
                if (!subscribers.contains(sub))
                    continue;
                sub.locationReceived(location);

                // only remove the element at this point
                if (LocationUtils.pendingSubscriberRemoval) {
                    // Removes the subscribers that were requested for removal during the callback.
                    // The flag is cleared along with the recorded entries.
                    subscribers.removeAll(LocationUtils.pendingRemovals);
                    LocationUtils.pendingRemovals.clear();
                    LocationUtils.pendingSubscriberRemoval = false;
                }
            }
        }
    }
}
