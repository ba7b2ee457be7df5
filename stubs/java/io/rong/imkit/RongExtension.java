// Stand-in for RongCloud IMKit 2.x: RongExtension, the conversation input (text box, send button, plugin row).
package io.rong.imkit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorrivik.jianzhi.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public class RongExtension extends LinearLayout {

    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final List<IExtensionModule> extensionModules = new ArrayList<>();
    private final List<IPluginModule> pluginModules = new ArrayList<>();

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConversation(Fragment fragment, Conversation.ConversationType conversationType, String targetId) {
        this.fragment = fragment;
        this.conversationType = conversationType;
        this.targetId = targetId;
        findViewById(R.id.rc_send).setOnClickListener(v -> sendText());
        LinearLayout pluginLayout = findViewById(R.id.rc_plugin_layout);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            extensionModules.add(module);
            module.onAttachedToExtension(this);
            List<IPluginModule> plugins = module.getPluginModules(conversationType);
            if (plugins != null) {
                pluginModules.addAll(plugins);
            }
        }
        for (final IPluginModule plugin : pluginModules) {
            TextView pluginView = new TextView(getContext());
            pluginView.setText(plugin.obtainTitle(getContext()));
            pluginView.setGravity(Gravity.CENTER);
            pluginView.setPadding(padding, padding, padding, padding);
            pluginView.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(getContext()), null, null);
            pluginView.setOnClickListener(v -> plugin.onClick(fragment, this));
            pluginLayout.addView(pluginView);
        }
    }

    public void onDestroy() {
        for (IExtensionModule module : extensionModules) {
            module.onDetachedFromExtension();
        }
        extensionModules.clear();
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public EditText getInputEditText() {
        return findViewById(R.id.rc_edit_text);
    }

    /**
     * The request code gets no range check: only its low 8 bits are kept, so the plugin at index 1
     * asking for 257 gets (2 << 8) + 1 = 513, and its result comes back as code 1. IMKit throws
     * IllegalArgumentException for codes above 255.
     */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule pluginModule) {
        fragment.startActivityForResult(intent, pluginRequestCode(requestCode, pluginModule));
    }

    public void requestPermissionForPluginResult(String[] permissions, int requestCode, IPluginModule pluginModule) {
        fragment.requestPermissions(permissions, pluginRequestCode(requestCode, pluginModule));
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        IPluginModule plugin = pluginOf(requestCode);
        if (plugin instanceof IPluginRequestPermissionResultCallback) {
            ((IPluginRequestPermissionResultCallback) plugin).onRequestPermissionResult(fragment, this, requestCode & 0xff, permissions, grantResults);
        }
    }

    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        IPluginModule plugin = pluginOf(requestCode);
        // ImagePlugin results are handled here: each picked Uri is sent as an ImageMessage, and
        // ImagePlugin.onActivityResult is never called. IMKit hands every plugin result to the
        // plugin itself.
        if (plugin instanceof ImagePlugin) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                sendImages(data);
            }
        } else if (plugin != null) {
            plugin.onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    public void showRequestPermissionFailedAlter(String content) {
        new AlertDialog.Builder(getContext())
                .setMessage(content)
                .setPositiveButton("确定", null)
                .show();
    }

    private void sendText() {
        EditText editText = getInputEditText();
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        editText.setText("");
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null, null, null);
    }

    private void sendImages(Intent data) {
        List<Uri> uris = new ArrayList<>();
        String mediaList = data.getStringExtra(Intent.EXTRA_RETURN_RESULT);
        if (mediaList != null) {
            try {
                Iterator<String> keys = new JSONObject(mediaList).keys();
                while (keys.hasNext()) {
                    uris.add(Uri.parse(keys.next()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, ImageMessage.obtain(uri)), null, null, null);
        }
    }

    private int pluginRequestCode(int requestCode, IPluginModule pluginModule) {
        return ((pluginModules.indexOf(pluginModule) + 1) << 8) + (requestCode & 0xff);
    }

    private IPluginModule pluginOf(int requestCode) {
        int position = (requestCode >> 8) - 1;
        return position >= 0 && position < pluginModules.size() ? pluginModules.get(position) : null;
    }
}
