package com.dorrivik.jianzhi.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorrivik.jianzhi.BackendTest;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.MainActivity;
import com.dorrivik.jianzhi.fragment.MineFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Merchant area helpers: the Mine tab, screens opened by a click, lists and popups. */
abstract class MerchantCase extends BackendTest {

    /**
     * Kept so that tests can pause, resume or destroy main after opening it.
     */
    ActivityController<MainActivity> mainController;
    MainActivity main;

    /** Logs in, opens MainActivity's 我的 tab and waits until userInfo has filled it. */
    View openMine(String phone) {
        loginAs(phone);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        // Page 4 of vp_main is the 我的 tab.
        main = mainController.get();
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(4, false);
        // The fragment and its view are created later, so both are waited for.
        waitUntil(() -> mine() != null && mine().getView() != null);
        View view = mine().getView();
        waitUntil(() -> text(view, R.id.tv_nickname).length() > 0);
        return view;
    }

    /**
     * Null until a MineFragment is attached.
     */
    MineFragment mine() {
        return (MineFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().orElse(null);
    }

    /** Logs in and opens the screen that a tap on the Mine tab's view {@code id} starts. */
    <T extends Activity> T fromMine(String phone, int id) {
        View mine = openMine(phone);
        return open(main, mine.findViewById(id));
    }

    /** Logs in as the seed merchant and opens the back office from the Mine tab. */
    Activity openBackOffice() {
        Activity office = fromMine("13800000002", R.id.bt_merchant);
        waitUntil(() -> text(office, R.id.tv_nickname).length() > 0);
        return office;
    }

    /** Clicks a view and starts the activity it asked for, as the system would. */
    static <T extends Activity> T open(Activity from, View view) {
        // A click only records the intent, so the next screen is started here by hand.
        click(view);
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity started");
        }
        return start(next);
    }

    static <T extends Activity> T open(Activity from, int id) {
        return open(from, from.findViewById(id));
    }

    static void click(View view) {
        // Runs pending main-looper work first so the view is in its settled state before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        waitForReplies();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** A view of the latest shown popup that has it (XPopup shows its popups in a Dialog; a loading dialog may have opened since). */
    @SuppressWarnings("unchecked")
    static <T extends View> T popupView(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest dialog first, so the latest popup wins over older ones that have the same id.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }

    static String popupText(int id) {
        return ((TextView) popupView(id)).getText().toString();
    }

    static void confirm() {
        click(popupView(R.id.tv_confirm));
    }

    /** Taps {@code id} and answers the picture picker it opens with one photo. */
    void photo(Activity activity, int id) throws IOException {
        grantPhotoPermissions();
        Activity picker = open(activity, id);
        // nanoTime keeps each photo a separate file within one test.
        File photo = new File(context.getCacheDir(), "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The file holds only the opening bytes of the PNG signature.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Answers the picker's own request with RESULT_OK and the file's Uri.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        waitForReplies();
    }

    /** Fills every field of MyCooperationActivity's agent form. */
    static void fillAgentForm(Activity cooperation) {
        for (int id : new int[]{R.id.et_agentName, R.id.et_agentID, R.id.et_agentPhone, R.id.et_agentWX, R.id.et_agentArea}) {
            // The same text goes into every field, including the ID and phone fields.
            type(cooperation, id, "王大山");
        }
    }

    /** Fills SelectAddressActivity, opened by a tap on {@code id}, with a place the platform geocoder finds. */
    static void selectAddress(Activity from, int id) {
        Activity select = open(from, id);
        type(select, R.id.et_province, "浙江省");
        type(select, R.id.et_city, "杭州市");
        type(select, R.id.et_area, "西湖区");
        type(select, R.id.et_address, "文三路200号");
        Address place = new Address(Locale.CHINA);
        place.setLongitude(120.151);
        place.setLatitude(30.281);
        // The screen's own geocoder returns this one place, so submit gets its coordinates.
        shadowOf((Geocoder) ReflectionHelpers.getField(select, "geocoder")).setFromLocation(Collections.singletonList(place));
        click(select, R.id.bt_submit);
        waitUntil(select::isFinishing);
    }

    /** Picks today plus {@code days} at 09:00 in the date and time dialogs the PickerView opens. */
    static void pickDate(Activity activity, int id, int days) {
        click(activity, id);
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year ends.
        day.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH and DatePickerDialog are both zero-based, so the month is passed
        // unchanged.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 0);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The rows of a list reply of the backend. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> rows(Map<String, Object> reply) {
        return (List<Map<String, Object>>) reply.get("dataList");
    }

    /** Taps the item showing {@code text} in the latest popup (an attach list). */
    static void choose(String text) {
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }
}
