// Part of the RongCloud IMKit 2.x stand-in: the one-line summary of a message content, shared by the two fragments.
package io.rong.imkit.fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

class MessageSummary {

    @SuppressWarnings({"unchecked", "rawtypes"})
    static CharSequence of(MessageContent content) {
        if (content == null) {
            return "";
        }
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(content.getClass());
        if (provider != null) {
            return provider.getContentSummary(content);
        }
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        if (content instanceof ImageMessage) {
            return "[图片]";
        }
        if (content instanceof LocationMessage) {
            return "[位置]" + ((LocationMessage) content).getPoi();
        }
        if (content instanceof FileMessage) {
            return "[文件]" + ((FileMessage) content).getName();
        }
        return "[暂不支持的消息]";
    }
}
