package com.dorrivik.jianzhi.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.view.View;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.MyCommentActivity;
import com.dorrivik.jianzhi.activity.PostDetailActivity;
import com.dorrivik.jianzhi.activity.TagActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PostScreensTest extends SquareCase {

    @Test
    public void openPostAndComment() {
        ListView feed = openSquare(XM);
        click(row(feed, 0).findViewById(R.id.ll_post));
        PostDetailActivity detail = next(main, PostDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        ListView comments = detail.findViewById(R.id.lv_content);
        // Wait for both the comment adapter and the post body before asserting on either.
        waitUntil(() -> comments.getAdapter() != null && text(screen, R.id.tv_content).length() > 0);
        assertEquals("我的帖子", text(screen, R.id.tv_title));
        assertEquals("周末有没有一起去西湖跑步的？", text(screen, R.id.tv_content));
        assertEquals("算我一个！", text(row(comments, 0), R.id.tv_content));
        // Submit stays disabled while the comment field is empty.
        assertFalse(detail.findViewById(R.id.bt_submit).isEnabled());
        type(detail.findViewById(R.id.et_content), "七点断桥见");
        click(detail.findViewById(R.id.bt_submit));
        // The new comment goes on top. The count grows from 1 to 2 and the header counter reads
        // "评论 2".
        waitUntil(() -> comments.getAdapter().getCount() == 2 && "评论 2".equals(text(screen, R.id.tv_comment)));
        assertEquals("七点断桥见", text(row(comments, 0), R.id.tv_content));
    }

    @Test
    public void tagPagePostsOfATag() {
        loginAs(XM);
        // Started with an empty intent, the page shows the tag asserted as "#兼职日常".
        TagActivity tag = Robolectric.buildActivity(TagActivity.class, new Intent()).setup().get();
        ListView posts = tag.findViewById(R.id.lv_content);
        waitUntil(() -> posts.getAdapter() != null);
        assertEquals("#兼职日常", text(tag.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("今天在便利店做了一天兼职，收获满满！", text(row(posts, 0), R.id.tv_content));
        GridView tags = tag.findViewById(R.id.gv_tag);
        // A null view is enough here. Position 1 with id 1 selects the second tag cell.
        tags.performItemClick(null, 1, 1);
        waitUntil(() -> "周末有没有一起去西湖跑步的？".equals(text(row(posts, 0), R.id.tv_content)));
        assertEquals(1, posts.getAdapter().getCount());
        click(row(posts, 0).findViewById(R.id.ll_post));
        Intent intent = nextIntent(tag);
        // The post id travels as a string extra.
        assertEquals("43", intent.getStringExtra("PostID"));
    }

    @Test
    public void myCommentsOpenThePost() {
        loginAs(XM);
        // After this comment on post 41, user 1's forumMsgNumber badge is 1.
        call("cmd", "commentForum", "uid", "1", "id", "41", "content", "下次叫上我");
        assertEquals("1", userInfo("1").get("forumMsgNumber"));
        MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class, new Intent()).setup().get();
        ListView comments = mine.findViewById(R.id.lv_content);
        waitUntil(() -> comments.getAdapter() != null);
        assertEquals("下次叫上我", text(row(comments, 0), R.id.tv_content));
        assertEquals("小红", text(row(comments, 1), R.id.tv_nickname));
        assertEquals("算我一个！", text(row(comments, 1), R.id.tv_content));
        // Opening the comment list resets the badge to 0.
        assertEquals("0", userInfo("1").get("forumMsgNumber"));
        click(row(comments, 1).findViewById(R.id.ll_comment));
        Intent intent = nextIntent(mine);
        assertEquals(PostDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("43", intent.getStringExtra("PostID"));
        // Row 0 is the comment just added, and it opens a post screen titled "帖子详情".
        click(row(comments, 0).findViewById(R.id.ll_comment));
        PostDetailActivity other = next(mine, PostDetailActivity.class);
        waitForReplies();
        assertEquals("帖子详情", text(other.getWindow().getDecorView(), R.id.tv_title));
    }
}
