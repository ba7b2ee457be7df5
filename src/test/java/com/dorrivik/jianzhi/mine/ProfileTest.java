/*
 * Robolectric tests of the 我的 tab and the profile screens behind it. Each test logs in with
 * openMine and drives the activities by clicking and typing. It then checks both what the screens
 * show and what the backend's userInfo reply holds through me(). Child screens are built with
 * open, which fails unless the started intent names the expected class, so each test follows the
 * user's path: dashboard, UserInforActivity, then the editing screen. Results of child screens are
 * passed back with returnResult before the parent is checked.
 */
package com.dorrivik.jianzhi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.ChangeNicknameActivity;
import com.dorrivik.jianzhi.activity.MainActivity;
import com.dorrivik.jianzhi.activity.UserInforActivity;
import com.dorrivik.jianzhi.util.SPUtils;
import com.luck.picture.lib.PictureSelectorProxyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class ProfileTest extends MineCase {

    /**
     * The phone 13800000001 must show as 138****0001, with its middle four digits masked. The
     * agent entry must be disabled for this user, and the login must leave isIdent "1" in SPUtils.
     */
    @Test
    public void dashboardShowsUserInfo() {
        openMine("13800000001");
        assertEquals("小明", text(main, R.id.tv_nickname));
        assertEquals("138****0001", text(main, R.id.tv_phone));
        assertEquals("280.00", text(main, R.id.tv_balance));
        assertEquals("200", text(main, R.id.tv_score));
        assertEquals("1", text(main, R.id.tv_follow));
        assertEquals("不可解封", text(main, R.id.tv_state));
        assertFalse(main.findViewById(R.id.ll_agent).isEnabled());
        assertEquals("1", SPUtils.get(context, "isIdent", ""));
    }

    /**
     * The test switches to tab 4 and straight back to tab 0 without waiting, so the userInfo reply
     * arrives after the tab is gone. The activity must still not be finishing once the replies are
     * handled.
     */
    @Test
    public void leavingMineBeforeItsInfoArrives() {
        loginAs("13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_main);
        pager.setCurrentItem(4, false);
        pager.setCurrentItem(0, false);
        waitForReplies();
        assertFalse(main.isFinishing());
    }

    /**
     * The test writes a three-byte file and returns it from the picker as the chosen photo. The
     * 提交成功 toast marks the end of the upload, after which the server's icon must differ from the
     * value read before.
     */
    @Test
    public void changeAvatar() throws Exception {
        openMine("13800000001");
        Object before = me().get("icon");
        grantPhotoPermissions();
        UserInforActivity infor = open(main, R.id.ll_userInfor, UserInforActivity.class);
        Activity picker = open(infor, R.id.ll_icon, PictureSelectorProxyActivity.class);
        File photo = new File(context.getFilesDir(), "me.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The picker answers the intent it started itself, so the result is delivered to the
        // picker, not to UserInforActivity.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(before, me().get("icon"));
    }

    /**
     * The new name must reach three places: the server, UserInforActivity after returnResult, and
     * the dashboard. The dashboard is expected to show it only after MainActivity is paused and
     * resumed.
     */
    @Test
    public void changeNickname() {
        openMine("13800000001");
        UserInforActivity infor = open(main, R.id.ll_userInfor, UserInforActivity.class);
        ChangeNicknameActivity change = open(infor, R.id.ll_nickname, ChangeNicknameActivity.class);
        type(change, R.id.et_nickname, "Tom");
        click(change, R.id.tv_right);
        waitUntil(change::isFinishing);
        // ChangeNicknameActivity was built apart from infor, so its result has to be handed over
        // by hand before infor can show the new name.
        returnResult(infor, change);
        waitUntil(() -> "Tom".equals(text(infor, R.id.tv_nickname)));
        assertEquals("Tom", me().get("nickname"));
        mainController.pause().resume();
        waitUntil(() -> "Tom".equals(text(main, R.id.tv_nickname)));
    }

    /**
     * An empty name must keep the save button disabled. The name 小明! must bring up a dialog
     * instead of saving, so the screen stays open and the server keeps 小明.
     */
    @Test
    public void nicknameRules() {
        openMine("13800000001");
        ChangeNicknameActivity change = open(open(main, R.id.ll_userInfor, UserInforActivity.class), R.id.ll_nickname, ChangeNicknameActivity.class);
        type(change, R.id.et_nickname, "");
        assertFalse(change.findViewById(R.id.tv_right).isEnabled());
        type(change, R.id.et_nickname, "小明!");
        click(change, R.id.tv_right);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(change.isFinishing());
        assertEquals("小明", me().get("nickname"));
    }

    @Test
    public void changeGenderAndBirthday() {
        openMine("13800000001");
        UserInforActivity infor = open(main, R.id.ll_userInfor, UserInforActivity.class);
        // Choosing ll_woman must select iv_woman and store sex "0" on the server.
        click(infor, R.id.ll_woman);
        waitUntil(() -> infor.findViewById(R.id.iv_woman).isSelected());
        assertEquals("0", me().get("sex"));
        click(infor, R.id.ll_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker counts months from zero, so month 11 is December and the server must store
        // 1999-12-31.
        picker.getDatePicker().updateDate(1999, 11, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "1999-12-31".equals(me().get("birth")));
        assertEquals("1999-12-31", text(infor, R.id.tv_birthday));
    }
}
