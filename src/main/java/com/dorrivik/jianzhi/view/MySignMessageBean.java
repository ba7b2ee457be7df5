/*
 * Carries a single money string as a RongCloud custom message tagged RCD:VerbMsg. It has two
 * separate encodings. JSON bytes go through encode() and the byte[] constructor for sending. A
 * Parcel goes through writeToParcel(), CREATOR and the Parcel constructor for passing between
 * components. Both encodings carry only money, so a new field has to be added in all four places
 * or one path loses it.
 */
package com.dorrivik.jianzhi.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrivik.jianzhi.util.LogUtils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCD:VerbMsg", flag = 3)
public class MySignMessageBean extends MessageContent {

    private String money; //String 类型

    public MySignMessageBean(String money) {
        this.money = money;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    //序列化一个实现了Parcelable接口的对象时，他并不是将这个对象本身存入到了Parcel容器中，而是将可以还原这个对象的“原材料”放入到了里面。
    //在反序列化的时候，再从Parcel中将相应的“原材料”提取出来在不同的组件中还原成对象的
    //这样就可以在不同的组件中传递对象了。
    public static Parcelable.Creator<MySignMessageBean> getCREATOR() {
        return CREATOR;
    }

    //============================== ↓↓↓↓↓↓↓↓↓ 序列化实现 ↓↓↓↓↓↓↓↓↓ ==============================//
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写到序列化
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        //写到parcel容器　把所有构建实体对象的属性存储到parcel容器中
        ParcelUtils.writeToParcel(dest, money);
    }

    /**
     * 注入到反序列化
     */
    public static final Parcelable.Creator<MySignMessageBean> CREATOR = new Parcelable.Creator<MySignMessageBean>() {
        @Override
        public MySignMessageBean createFromParcel(Parcel source) {
            // Goes through the Parcel constructor, which reads back the one string that
            // writeToParcel wrote. A field added on one side must be added on the other in the
            // same order.
            return new MySignMessageBean(source);
        }

        @Override
        public MySignMessageBean[] newArray(int size) {
            return new MySignMessageBean[size];
        }
    };

    /**
     * 将数据包，从parcel容器中读出到实体对象
     */
    public MySignMessageBean(Parcel in) {
        //取得赋值进实体对象
        money = ParcelUtils.readFromParcel(in);
    }
    //============================== ↑↑↑↑↑↑↑↑↑ 序列化实现 ↑↑↑↑↑↑↑↑↑ ==============================//

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // With money "12.50" this gives {"money":"12.50"}. A null money leaves the key out,
            // because org.json's put removes a key whose value is null.
            jsonObj.put("money", money);
        } catch (JSONException e) {
            LogUtils.e("JSONException",e.getMessage());
            e.printStackTrace();
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("UnsupportedEncodingException",e.getMessage());
            e.printStackTrace();
        }
        // Reached only if UTF-8 encoding fails, and every Java platform must support UTF-8, so
        // callers get the JSON bytes in practice.
        return null;
    }

    public MySignMessageBean(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("UnsupportedEncodingException",e.getMessage());
            e.printStackTrace();
        }

        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // A payload without the key leaves money null, the same state encode() wrote for a
                // null money. optString turns a non-string value such as 5 into "5".
                if (jsonObj.has("money"))
                    money = jsonObj.optString("money");
            } catch (JSONException e) {
                LogUtils.e("JSONException",e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
