/*
 * Robolectric tests of the match dialog on the 广场 tab. A soul match with a chosen label must end
 * in a private chat with user 3, and a voice match must place an audio call. Both go through
 * WaitingActivity, which the tests expect to finish on its own.
 */
package com.dorrivik.jianzhi.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.ChatDetailActivity;
import com.dorrivik.jianzhi.activity.WaitingActivity;

import org.junit.Test;

import io.rong.callkit.RongCallKit;

public class MatchTest extends SquareCase {

    @Test
    public void soulMatchOpensPrivateChat() {
        openSquare(XM);
        click(square.findViewById(R.id.tv_match));
        waitUntil(() -> dialogView(R.id.ll_lingHun) != null);
        click(dialogView(R.id.ll_lingHun));
        waitUntil(() -> dialogView(R.id.lv_content) != null);
        assertFalse(dialogView(R.id.tv_confirm).isEnabled());
        ListView lables = (ListView) dialogView(R.id.lv_content);
        // Row 1 of the label list is 音乐, and WaitingActivity must receive it in its lables extra.
        click(row(lables, 1).findViewById(R.id.ll_keyword));
        click(dialogView(R.id.tv_confirm));
        WaitingActivity waiting = next(main, WaitingActivity.class);
        assertEquals("[音乐]", String.valueOf(waiting.getIntent().getStringArrayListExtra("lables")));
        waitUntil(waiting::isFinishing);
        Intent chat = nextIntent(waiting);
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("3", chat.getStringExtra("uid"));
        assertEquals("小红", chat.getStringExtra("userNickname"));
    }

    @Test
    public void voiceMatchStartsAudioCall() {
        openSquare(XM);
        click(square.findViewById(R.id.tv_match));
        waitUntil(() -> dialogView(R.id.ll_yuYin) != null);
        click(dialogView(R.id.ll_yuYin));
        WaitingActivity waiting = next(main, WaitingActivity.class);
        waitUntil(waiting::isFinishing);
        // Either user 2 or user 3 may be matched, so the target id only has to occur in "23".
        assertTrue("23".contains(RongCallKit.getLastCallTargetId()));
        assertEquals(RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO, RongCallKit.getLastCallMediaType());
    }
}
