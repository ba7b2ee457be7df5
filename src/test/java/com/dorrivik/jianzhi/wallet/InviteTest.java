/*
 * Tests the invite screen of the 13800000002 account. The first test copies the invite code to the
 * clipboard and saves a QR poster as a picture file. The second registers a new user with that
 * code through userRegister, then checks that the friend appears in the invited-users list and
 * that a reward row appears in the reward history, newest first in both.
 */
package com.dorrivik.jianzhi.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.MyInviteActivity;
import com.dorrivik.jianzhi.activity.MyInviteHistoryActivity;
import com.dorrivik.jianzhi.activity.MySubUserActivity;
import com.dorrivik.jianzhi.util.MD5Utils;

import org.junit.Test;

import java.io.File;

public class InviteTest extends WalletCase {

    @Test
    public void copyInviteCodeAndSaveQrPoster() {
        MyInviteActivity invite = open(MyInviteActivity.class, fromMine("13800000002", R.id.ll_invite));
        click(invite, R.id.ll_code);
        // The popup shows this account's code, LW0002, and confirming it copies the same text to
        // the clipboard.
        assertEquals("LW0002", popupText(R.id.tv_code));
        tapDialog(R.id.tv_confirm);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("LW0002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Storage permissions are granted before saving the poster so the save can write its file.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(invite, R.id.ll_post);
        tapDialog(R.id.tv_confirm);
        waitUntil(() -> "保存成功".equals(toast()));
        // The poster goes under the app's external Pictures directory in jianzhi/invite, and
        // exactly one file is expected there.
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/jianzhi/invite");
        assertEquals(1, dir.listFiles().length);
    }

    @Test
    public void friendsRegisteredWithMyCodeAndTheirRewards() {
        MyInviteActivity invite = open(MyInviteActivity.class, fromMine("13800000002", R.id.ll_invite));
        // The friend registers with LW0002 while the invite page is already open, so the lists
        // opened next must fetch fresh data.
        call("cmd", "userRegister", "phone", "13800000009", "password", MD5Utils.getMD5Code("123456"), "nickname", "新朋友", "code", "LW0002");
        click(invite, R.id.ll_invite);
        MySubUserActivity sub = open(MySubUserActivity.class, next(invite));
        // Two users were already listed, so the new friend makes 3 and stands first.
        waitUntil(() -> rows(sub, R.id.lv_content) == 3);
        assertEquals("新朋友", row(sub, R.id.lv_content, 0, R.id.tv_nickname));
        click(invite, R.id.ll_history);
        MyInviteHistoryActivity history = open(MyInviteHistoryActivity.class, next(invite));
        waitUntil(() -> rows(history, R.id.lv_content) == 3);
        // Each referral shows a +5.00 reward, and the newest is first among the 3 rows.
        assertEquals("+5.00", row(history, R.id.lv_content, 0, R.id.tv_money));
    }
}
