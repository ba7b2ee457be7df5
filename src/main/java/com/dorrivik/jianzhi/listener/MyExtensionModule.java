/*
 * Configures the Rong IM input extension. It supplies the plugin panel with a custom image picker
 * and then the audio call, video call, location and file plugins, in that order. It keeps the
 * input box of the extension it is attached to and leaves emoticon tabs to the default module.
 */
package com.dorrivik.jianzhi.listener;

import android.widget.EditText;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.VideoPlugin;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imkit.widget.provider.LocationPlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class MyExtensionModule extends DefaultExtensionModule {

    private EditText etInput;

    /**
     * @param conversationType 会话类型
     * @brief 创建所有期望展现的插件 IPluginModule 的实例
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // The same list is built for every conversation type, since conversationType is never
        // read; list order is the order the plugins are added.
        List<IPluginModule> pluginModuleList = new ArrayList<IPluginModule>();
        pluginModuleList.add(new MyImagePlugin_v2());
        pluginModuleList.add(new AudioPlugin());
        pluginModuleList.add(new VideoPlugin());
        pluginModuleList.add(new LocationPlugin());
        pluginModuleList.add(new FilePlugin());
        return pluginModuleList;
    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        // The input box is held only between attach and detach; it is cleared on detach so the
        // module keeps no reference to the extension's view afterwards.
        etInput = extension.getInputEditText();
    }

    @Override
    public void onDetachedFromExtension() {
        etInput = null;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }
}
