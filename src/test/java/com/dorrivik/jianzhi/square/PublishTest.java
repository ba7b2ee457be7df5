/*
 * Robolectric tests of publishing a post from the 广场 tab: with images and a hot tag, with a newly
 * created tag, and hidden from a chosen friend. openPublish reaches PublishPostActivity with the
 * note 西湖的晚霞 typed. Each test then fills in more through child screens started with next, and
 * publish sends the post and waits for the screen to close. The stored post is checked with
 * postOnServer, as a given user sees the feed.
 */
package com.dorrivik.jianzhi.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.AddTagActivity;
import com.dorrivik.jianzhi.activity.AreaActivity;
import com.dorrivik.jianzhi.activity.PublishPostActivity;
import com.dorrivik.jianzhi.activity.SelectFriendActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class PublishTest extends SquareCase {

    /**
     * The send button must be disabled before the note is typed; publish later requires it to be
     * enabled.
     */
    PublishPostActivity openPublish() {
        openSquare(XM);
        click(square.findViewById(R.id.ll_publish));
        PublishPostActivity publish = next(main, PublishPostActivity.class);
        assertFalse(publish.findViewById(R.id.tv_right).isEnabled());
        type(publish.findViewById(R.id.et_note), "西湖的晚霞");
        return publish;
    }

    void publish(PublishPostActivity publish) {
        assertTrue(publish.findViewById(R.id.tv_right).isEnabled());
        click(publish.findViewById(R.id.tv_right));
        waitUntil(publish::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishImagePostWithTag() throws Exception {
        PublishPostActivity publish = openPublish();
        grantPhotoPermissions();
        click(publish.findViewById(R.id.ll_image));
        pickPhotos(publish, 2);
        waitUntil(() -> ((GridView) publish.findViewById(R.id.gv_image)).getAdapter() != null);
        click(publish.findViewById(R.id.tv_add));
        AddTagActivity tags = next(publish, AddTagActivity.class);
        GridView hot = tags.findViewById(R.id.gv_hot);
        waitUntil(() -> hot.getAdapter() != null);
        // performItemClick without a view goes through the grid's item listener, as a tap would.
        hot.performItemClick(null, 2, 2);
        click(tags.findViewById(R.id.tv_right));
        assertEquals("美食", text(publish.getWindow().getDecorView(), R.id.tv_tag));
        publish(publish);
        Map<String, Object> post = postOnServer("2", "西湖的晚霞");
        assertEquals("美食", post.get("lableName"));
        assertEquals("1", post.get("type"));
        assertEquals(2, ((List<?>) post.get("images")).size());
    }

    @Test
    public void createTag() {
        PublishPostActivity publish = openPublish();
        click(publish.findViewById(R.id.tv_add));
        AddTagActivity tags = next(publish, AddTagActivity.class);
        GridView history = tags.findViewById(R.id.gv_history);
        waitUntil(() -> history.getAdapter() != null);
        assertEquals("#运动", text(history.getAdapter().getView(0, null, history), R.id.tv_keyword));
        type(tags.findViewById(R.id.et_search), "夜跑");
        click(tags.findViewById(R.id.bt_submit));
        waitUntil(() -> "夜跑".equals(text(tags.getWindow().getDecorView(), R.id.tv_keywordAdd)));
        click(tags.findViewById(R.id.ll_keywordAdd));
        waitUntil(() -> tags.findViewById(R.id.tv_right).isEnabled());
        click(tags.findViewById(R.id.tv_right));
        assertEquals("夜跑", text(publish.getWindow().getDecorView(), R.id.tv_tag));
        // The history rows are maps, so String.valueOf renders each as title=夜跑 inside the list's
        // text.
        assertTrue(String.valueOf(call("cmd", "getHistoryLableList", "uid", "1").get("dataList")).contains("title=夜跑"));
        publish(publish);
        assertEquals("夜跑", postOnServer("3", "西湖的晚霞").get("lableName"));
    }

    @Test
    public void hideFromChosenFriends() {
        PublishPostActivity publish = openPublish();
        click(publish.findViewById(R.id.tv_area));
        AreaActivity area = next(publish, AreaActivity.class);
        click(area.findViewById(R.id.ll_someUn));
        SelectFriendActivity friends = next(area, SelectFriendActivity.class);
        ListView list = friends.findViewById(R.id.lv_content);
        waitUntil(() -> list.getAdapter() != null);
        assertFalse(friends.findViewById(R.id.tv_right).isEnabled());
        click(row(list, 0).findViewById(R.id.ll_friend));
        click(friends.findViewById(R.id.tv_right));
        click(area.findViewById(R.id.tv_right));
        click(publish.findViewById(R.id.tv_area));
        click(next(publish, AreaActivity.class).findViewById(R.id.tv_right));
        assertEquals("全国可见(部分好友不可见)", text(publish.getWindow().getDecorView(), R.id.tv_area2));
        publish(publish);
        assertNotNull(postOnServer("2", "西湖的晚霞"));
        assertNull(postOnServer("3", "西湖的晚霞"));
    }
}
