/*
 * Collects a province, city, district and street address, looks up the coordinates of the combined
 * text, and sends the result to other screens through EventBus before closing. submit validates
 * the four fields and joins them. It then runs the geocoder asynchronously, using the listener
 * form on newer Android versions and a background thread otherwise. Both paths return to the UI
 * thread and end in setAddressData, which either shows a not-found toast or posts a Bundle with
 * the address, coordinates and parts and finishes. The geocoder is created in getData, which must
 * run before submit.
 */
package com.dorrivik.jianzhi.activity;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.util.WindowUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Function:选择地址
 */
public class SelectAddressActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_province)
    EditText etProvince;
    @BindView(R.id.et_city)
    EditText etCity;
    @BindView(R.id.et_area)
    EditText etArea;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.bt_submit)
    Button btSubmit;

    /**
     * Created in getData with Locale.CHINA and used by both lookup paths in submit.
     */
    private Geocoder geocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void addView() {

    }

    @Override
    protected void getData() {
        WindowUtils.darkThemeBar(this);
        tvTitle.setText("选择地址");
        geocoder = new Geocoder(this, Locale.CHINA);
    }

    private void submit() {
        String province = etProvince.getText().toString().trim();
        String city = etCity.getText().toString().trim();
        String area = etArea.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        // If any of the four trimmed fields is empty, a toast is shown and no lookup is made.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(area) || TextUtils.isEmpty(address)) {
            Toast.makeText(this, "请填写完整的地址", Toast.LENGTH_SHORT).show();
            return;
        }

        // The parts are joined with no separators, and this exact string is both geocoded and
        // posted as "address".
        final String fullAddress = province + city + area + address;
        // On API 33 and above the listener-based lookup is used; earlier versions call the
        // blocking method on a new thread so the UI thread is not held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(fullAddress, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(final List<Address> addresses) {
                    // The result is passed back to the UI thread because setAddressData shows a
                    // toast, reads the text fields and finishes the activity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setAddressData(fullAddress, addresses);
                        }
                    });
                }

                @Override
                public void onError(String errorMessage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A geocoder error is handled like an empty result, so the user sees
                            // the not-found toast.
                            setAddressData(fullAddress, null);
                        }
                    });
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> addressList = null;
                    try {
                        // Only one match is requested; an IOException leaves the list null, which
                        // setAddressData reports as not found.
                        addressList = geocoder.getFromLocationName(fullAddress, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    final List<Address> result = addressList;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setAddressData(fullAddress, result);
                        }
                    });
                }
            }).start();
        }
    }

    private void setAddressData(String fullAddress, List<Address> addressList) {
        // A null or empty result keeps the screen open with a toast so the user can edit the
        // address and try again.
        if (addressList == null || addressList.isEmpty()) {
            Toast.makeText(this, "未能定位该地址，请检查后重试", Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", 1014);
        bundle.putString("address", fullAddress);
        // Coordinates come from the first, and only requested, match and are posted as decimal
        // strings.
        bundle.putString("lng", String.valueOf(addressList.get(0).getLongitude()));
        bundle.putString("lat", String.valueOf(addressList.get(0).getLatitude()));
        // The three parts are read from the fields again at callback time, while "address" is the
        // string joined when submit ran.
        bundle.putString("province", etProvince.getText().toString().trim());
        bundle.putString("city", etCity.getText().toString().trim());
        bundle.putString("area", etArea.getText().toString().trim());
        // The Bundle is posted on the default EventBus, and then the screen closes.
        EventBus.getDefault().post(bundle);
        finish();
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void registerReceiver() {

    }

    @Override
    protected void startService() {

    }

    @Override
    protected void reGetData() {

    }

    @Override
    public void onClick(View v) {

    }

    @OnClick({R.id.ll_left, R.id.bt_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.bt_submit:
                submit();
                break;
        }
    }
}
