// Stand-in for Umeng share: ShareAction; the link goes to the platform share sheet (ACTION_SEND chooser).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open(ShareBoardConfig config) {
        SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
        if (listener != null) {
            listener.onStart(platform);
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        sendIntent.putExtra(Intent.EXTRA_TEXT, (web.getDescription() == null ? "" : web.getDescription() + " ") + web.toUrl());
        activity.startActivity(Intent.createChooser(sendIntent, "分享到"));
        // Fires as soon as the chooser opens, whether or not anything is shared; Umeng reports
        // onResult only after the share completes.
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
