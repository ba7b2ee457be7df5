package com.dorrivik.jianzhi.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.AMapLocationClient;
import com.dorrivik.jianzhi.BackendTest;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.MainActivity;
import com.dorrivik.jianzhi.fragment.HomeFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Locale;

abstract class HomeCase extends BackendTest {

    static final String XM = "13800000001";
    ActivityController<MainActivity> mainScreen;
    MainActivity main;
    View home;

    /** Puts the phone at a place: the Geocoder's answer for it, then the platform's fix (its last known one and an update). */
    void placeAt(double lon, double lat, String city) {
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("浙江省");
        address.setLocality(city);
        shadowOf(AMapLocationClient.getGeocoder(context)).setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Logs in and opens MainActivity on its 首页 tab, location allowed. */
    void openHome(String phone) {
        loginAs(phone);
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        waitForReplies();
        home = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get().getView();
    }

    /** The job list of the 首页 tab, once it has rows and every reply is in. */
    ListView jobs() {
        ListView list = home.findViewById(R.id.lv_content);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        waitForReplies();
        return list;
    }

    /** The texts of one view of every row, joined by commas. */
    static String rows(ListView list, int id) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.append(i == 0 ? "" : ",").append(text(row(list, i), id));
        }
        return texts.toString();
    }

    static void click(View view) {
        view.performClick();
        waitForReplies();
    }

    /** The intent the screen started, checked, after the trip through a Parcel a phone gives it. */
    static Intent started(Activity from, Class<?> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /** The activity the screen started, opened. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }
}
