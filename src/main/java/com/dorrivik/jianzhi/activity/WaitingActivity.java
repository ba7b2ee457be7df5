/*
 * Shows a waiting screen while it polls the server for a match partner. Depending on matchType, it
 * looks for a soul match (0) or a voice match (1). A Timer ticks every 500 ms and posts each tick
 * to the UI thread, which cycles the trailing dots on the message and sends a match request on
 * every sixth tick. A successful reply with a non-empty uid opens a chat screen (soul) or starts
 * an audio call (voice), cancels the timer and closes the screen. onDestroy cancels the timer as
 * well, so no ticks run after the screen is gone.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.SoulMatchBean;
import com.dorrivik.jianzhi.bean.VoiceMatchBean;
import com.dorrivik.jianzhi.http.BaseCallback;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

import io.rong.callkit.RongCallKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

public class WaitingActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_content)
    TextView tvContent;
    //int 匹配类型 ===0 灵魂匹配,1 语音匹配
    private int matchType;
    //userID
    private String userID;
    /**
     * Shared by the setup code, both success handlers and onDestroy. Each of them cancels the
     * timer and then sets the field to null, so later cleanup skips it.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Number of ticks so far; it decides which ticks send a match request.
     */
    private int timerCount = 0;
    /**
     * Filters read from the intent and sent unchanged with every match request of either type.
     */
    private ArrayList<String> lables;
    private String sex;
    private String minAge;
    private String maxAge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting);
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
        initTopBar();
        initWaiting();
    }

    private void initWaiting() {
        initWaitingFromLocal();
        initWaitingFromServer();
    }

    private void initWaitingFromServer() {

    }

    /**
     * The intent is read first, so matchType and the base message are set before the first tick,
     * which runs with no delay.
     */
    private void initWaitingFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, and Android only allows views to be
                // changed on the main thread, so the tick's work is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The checks go from longest to shortest because text with "..." also
                        // contains ".." and ".". The message cycles: none → "." → ".." → "..." →
                        // none. A matchType other than 0 or 1 leaves the text unchanged.
                        if (tvContent.getText().toString().trim().contains("...")) {
                            switch (matchType) {
                                case 0:
                                    tvContent.setText("正在努力为您寻找最匹配的灵魂");
                                    break;
                                case 1:
                                    tvContent.setText("正在努力为您寻找最美的声音");
                                    break;

                            }
                        } else if (tvContent.getText().toString().trim().contains("..")) {
                            switch (matchType) {
                                case 0:
                                    tvContent.setText("正在努力为您寻找最匹配的灵魂...");
                                    break;
                                case 1:
                                    tvContent.setText("正在努力为您寻找最美的声音...");
                                    break;

                            }
                        } else if (tvContent.getText().toString().trim().contains(".")) {
                            switch (matchType) {
                                case 0:
                                    tvContent.setText("正在努力为您寻找最匹配的灵魂..");
                                    break;
                                case 1:
                                    tvContent.setText("正在努力为您寻找最美的声音..");
                                    break;

                            }
                        } else {
                            switch (matchType) {
                                case 0:
                                    tvContent.setText("正在努力为您寻找最匹配的灵魂.");
                                    break;
                                case 1:
                                    tvContent.setText("正在努力为您寻找最美的声音.");
                                    break;

                            }
                        }
                        // With ticks every 500 ms starting at time 0, timerCount reaches 6 at 2.5
                        // s, then 12 at 5.5 s, and so on. That is one match request every 3 s.
                        timerCount++;
                        if (timerCount % 6 == 0) {
                            match();
                        }
                    }
                });
            }
        };
        // First run immediately, then once every 500 ms.
        timer.schedule(timerTask, 0, 500);
    }

    /**
     * Any matchType other than 0 or 1 sends no request, so polling never ends on its own.
     */
    private void match() {
        switch (matchType) {
            case 0:
                matchSoul();
                break;
            case 1:
                matchVoice();
                break;
        }
    }

    /**
     * Failures and errors are ignored, so the next sixth tick simply asks again. The ticks do not
     * wait for a reply, so requests can overlap.
     */
    private void matchVoice() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "voiceMatcheUser");
        params.put("uid", userID);
        params.put("lables", lables);
        params.put("sex", sex);
        params.put("minAge", minAge);
        params.put("maxAge", maxAge);

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params,
                new BaseCallback<VoiceMatchBean>() {
                    @Override
                    public void onFailure(Request request, Exception e) {

                    }

                    @Override
                    public void onSuccess(Response response, VoiceMatchBean voiceMatchBean) {
                        if (voiceMatchBean != null) {
                            setMatchVoiceData(voiceMatchBean);
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {

                    }

                    @Override
                    public void onResponse(Response response) {

                    }
                });
    }

    /**
     * The toast is shown for any non-null reply. Only a non-empty uid starts the call, stops
     * polling and closes the screen; otherwise the timer keeps running.
     */
    private void setMatchVoiceData(VoiceMatchBean voiceMatchBean) {
        Toast.makeText(this, "语音匹配成功", Toast.LENGTH_SHORT).show();
        String uid = voiceMatchBean.getUid();
        if (!TextUtils.isEmpty(uid)) {
            // The call starts before the timer is stopped and the screen finishes, so no further
            // match request goes out after a partner is found.
            RongCallKit.startSingleCall(this, uid, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            this.finish();
        }
    }

    private void matchSoul() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "soulMatcheUser");
        params.put("uid", userID);
        params.put("lables", lables);
        params.put("sex", sex);
        params.put("minAge", minAge);
        params.put("maxAge", maxAge);

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params,
                new BaseCallback<SoulMatchBean>() {
                    @Override
                    public void onFailure(Request request, Exception e) {

                    }

                    @Override
                    public void onSuccess(Response response, SoulMatchBean soulMatchBean) {
                        if (soulMatchBean != null) {
                            setMatchSoulData(soulMatchBean);
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {

                    }

                    @Override
                    public void onResponse(Response response) {

                    }
                });
    }

    /**
     * Opens ChatDetailActivity with chatType 0 and the matched user's uid, nickname and icon. As
     * with voice, polling stops only when the uid is non-empty.
     */
    private void setMatchSoulData(SoulMatchBean soulMatchBean) {
        Toast.makeText(this, "灵魂匹配成功", Toast.LENGTH_SHORT).show();
        String uid = soulMatchBean.getUid();
        if (!TextUtils.isEmpty(uid)) {
            Intent chatDetailIntent = new Intent(this, ChatDetailActivity.class);
            chatDetailIntent.putExtra("chatType", 0);
            chatDetailIntent.putExtra("uid", uid);
            chatDetailIntent.putExtra("userNickname", soulMatchBean.getNickname());
            chatDetailIntent.putExtra("userIcon", soulMatchBean.getIcon());
            startActivity(chatDetailIntent);
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            this.finish();
        }
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
    }

    /**
     * Sets the title and base message for the chosen match type. A missing matchType defaults to
     * 0, and the filters default to null when absent.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            matchType = bundle.getInt("matchType", 0);
            switch (matchType) {
                case 0:
                    tvTitle.setText("灵魂匹配");
                    tvContent.setText("正在努力为您寻找最匹配的灵魂");
                    break;
                case 1:
                    tvTitle.setText("语音匹配");
                    tvContent.setText("正在努力为您寻找最美的声音");
                    break;
            }
            lables = bundle.getStringArrayList("lables");
            sex = bundle.getString("sex", null);
            minAge = bundle.getString("minAge", null);
            maxAge = bundle.getString("maxAge", null);
        }
    }

    private void initTopBar() {

    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void reGetData() {
    }

    @Override
    protected void registerReceiver() {

    }

    @Override
    protected void startService() {

    }


    @Override
    public void onClick(View v) {

    }

    @OnClick(R.id.ll_left)
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * Stops the timer if the screen closes without a match, for example by going back, so ticks do
     * not keep firing at a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
