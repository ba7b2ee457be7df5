// Stand-in for RongCloud CallKit: AudioPlugin, starts an audio call with the conversation's target.
package io.rong.callkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class AudioPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_btn_speak_now);
    }

    @Override
    public String obtainTitle(Context context) {
        return "语音通话";
    }

    /**
     * Starts a one-to-one audio call with the target for every conversation type and checks no
     * permission, unlike CallKit, which checks permissions and lets the user pick members in group
     * chats.
     */
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        RongCallKit.startSingleCall(currentFragment.getContext(), extension.getTargetId(), RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
