// Stand-in for AMap location 5.x: AMapLocationClient; fixes come from the platform LocationManager (once, or its updates at the
// option's interval until stopped), their address from the Geocoder.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private static Geocoder geocoder;
    private static Context geocoderContext;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final LocationListener updates = fix -> {
        if (started && listener != null) {
            listener.onLocationChanged(address(fix));
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static Geocoder getGeocoder(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (geocoder == null || geocoderContext != applicationContext) {
            geocoder = new Geocoder(applicationContext, Locale.CHINA);
            geocoderContext = applicationContext;
        }
        return geocoder;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        started = true;
        handler.post(() -> {
            if (!started || listener == null) {
                return;
            }
            AMapLocation location = locate();
            if (option.isOnceLocation()) {
                started = false;
            }
            listener.onLocationChanged(location);
        });
        if (!option.isOnceLocation() && permitted()) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                locationManager.requestLocationUpdates(provider, option.getInterval(), 0, updates, Looper.getMainLooper());
            }
        }
    }

    public void stopLocation() {
        started = false;
        locationManager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private boolean permitted() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private AMapLocation locate() {
        if (!permitted()) {
            return new AMapLocation(12, "缺少定位权限");
        }
        Location fix = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            // Reuses the newest cached fix, which may be old, where AMap runs a fresh positioning
            // instead.
            fix = locationManager.getLastKnownLocation(provider);
            if (fix != null) {
                break;
            }
        }
        if (fix == null) {
            // This reuses code 12, which AMap keeps for missing permission, so the two failures
            // share one code here.
            return new AMapLocation(12, "定位失败，请检查定位服务是否开启");
        }
        return address(fix);
    }

    private AMapLocation address(Location fix) {
        // Coordinates stay as the platform gives them (WGS-84), while AMap returns GCJ-02 inside
        // mainland China.
        AMapLocation location = new AMapLocation(fix);
        try {
            List<Address> addresses = getGeocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                location.setProvince(address.getAdminArea());
                location.setCity(address.getLocality() != null ? address.getLocality() : address.getAdminArea());
                location.setDistrict(address.getSubLocality());
                location.setAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return location;
    }
}
