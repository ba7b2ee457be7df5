/*
 * Renders the custom sign message type in a chat. The ProviderTag binds this provider to
 * MySignMessageBean and sets how the kit lays it out. newView inflates the row and stores a
 * ViewHolder as its tag, and bindView reads that tag back to fill the row with the bean's money
 * text for each message shown. The same text becomes the summary in the conversation list, and
 * both click handlers are empty.
 */
package com.dorrivik.jianzhi.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivik.jianzhi.R;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(
        //消息类型，此处为自定义消息的类新建的对象（对应自定义消息中的messagebean类）
        messageContent = MySignMessageBean.class,
        /**
         * true   则消息显示在屏幕中央
         * false  则消息显示在屏幕两边
         */
        centerInHorizontal = false,
        showSummaryWithName = false, //true   则会在会话列表，消息名称后面显示: 例如:   群组名称：messageName
        showReadState = true,  //显示已读
        showPortrait = true //含头像
)
public class MySignMessageItemProvider extends IContainerItemProvider.MessageProvider<MySignMessageBean> {

    /**
     * Caches the two child views so bindView avoids repeated findViewById calls on reused rows.
     */
    private class ViewHolder {
        //点击事件父布局控件
        LinearLayout ll_message;
        //自定义消息控件
        TextView tv_money;
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {

        //region 简述：布局
        //解析布局
        View demoMessageView = LayoutInflater.from(context).inflate(R.layout.ry_item_message_sign, null);
        // The holder must be set as the tag here because bindView casts getTag() to it; a view not
        // made by newView would fail that cast.
        ViewHolder viewHolder = new ViewHolder();
        //点击事件父布局控件
        viewHolder.ll_message = (LinearLayout) demoMessageView.findViewById(R.id.ll_message);
        //自定义消息控件
        viewHolder.tv_money = (TextView) demoMessageView.findViewById(R.id.tv_money);
        //设置tag
        demoMessageView.setTag(viewHolder);
        return demoMessageView;
        //endregion
    }

    @Override
    public void bindView(View view, int i, MySignMessageBean mySignMessageBean, UIMessage uiMessage) {

        //region 简述：布局
        //获取到自定义的view Holder
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        //自定义的view Holder
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            //改变背景颜色
            viewHolder.ll_message.setSelected(true);
        } else {
            //改变背景颜色
            viewHolder.ll_message.setSelected(false);
        }
        viewHolder.tv_money.setText(mySignMessageBean.getMoney());

        //Android表情处理类
        /**
         * 该类是使表情符号在 SDK 中显示的帮助类。
         * 如果您的 UI 中的文本不显示 emojis，则使用 Android表情 类来确保它被解析。
         * 如果字符串不包含任何emojis，则返回未修改的字符序列
         *             相反，ensure() 方法获取原始 utf8（4字节编码）emoji unicode序列，例如 U + 1F601，并扩展/替换为一个或多个UTF-16字符
         */
        AndroidEmoji.ensure(mySignMessageBean.getMoney());
        //endregion

    }

    @Override
    public Spannable getContentSummary(MySignMessageBean mySignMessageBean) {

        //region 简述：转富文本
        return new SpannableString(mySignMessageBean.getMoney());
        //endregion

    }

    @Override
    public void onItemClick(View view, int i, MySignMessageBean mySignMessageBean, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, MySignMessageBean mySignMessageBean, UIMessage uiMessage) {

    }
}
