/*
 * Carries a list of tag strings, and also supplies an adapter that shows selectable tag rows built
 * from DataListBean items, each a title with a selected flag. dataList holds plain strings while
 * the adapter takes DataListBean items, so a caller builds those items separately. getView reuses
 * rows through a ViewHolder tag, prefixes the title with "#", and styles selected rows with the
 * app color and bold text. Taps go to DataListCallback.onMore with the row position. The inner
 * classes are non-static, so an enclosing TagBean instance is needed to create them.
 */
package com.dorrivik.jianzhi.bean;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.http.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**标签
 */
public class TagBean extends BaseBean {

    private ArrayList<String> dataList;

    public ArrayList<String> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<String> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        return "TagBean{" +
                "dataList=" + dataList +
                '}';
    }

    /**
     * The adapter reads isSelected on every bind, so a caller that flips it and notifies the
     * adapter refreshes the styling.
     */
    public class DataListBean implements Serializable {

        private String title;
        private boolean isSelected;

        public DataListBean(String title, boolean isSelected) {
            this.title = title;
            this.isSelected = isSelected;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "title='" + title + '\'' +
                    ", isSelected=" + isSelected +
                    '}';
        }
    }

    public class DataListAdapter extends ArrayAdapter {

        private Context context;
        private int layout_item;
        private DataListCallback callback;
        private ArrayList<DataListBean> dataListBeanArrayList;

        /**
         * The resource id is inflated as the full row layout, and the list is shared with
         * ArrayAdapter, not copied.
         */
        public DataListAdapter(Context context, int textViewResourceId, ArrayList<DataListBean> dataListBeanArrayList, DataListCallback callback) {
            super(context, textViewResourceId, dataListBeanArrayList);
            this.context = context;
            layout_item = textViewResourceId;
            this.dataListBeanArrayList = dataListBeanArrayList;
            this.callback = callback;
        }

        public int getCount() {
            return dataListBeanArrayList.size();
        }

        public DataListBean getItem(int position) {
            return dataListBeanArrayList.get(position);
        }

        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @RequiresApi(api = 17)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DataListBean dataListBean = getItem(position);
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                holder = new ViewHolder();
                holder.ll_keyword = view.findViewById(R.id.ll_keyword);
                holder.tv_keyword = view.findViewById(R.id.tv_keyword);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            String title = dataListBean.getTitle();
            if (!TextUtils.isEmpty(title)) {
                // A title such as "music" is shown as "#music"; an empty title sets "" so that a
                // recycled row is cleared.
                holder.tv_keyword.setText("#" + title);
            } else {
                holder.tv_keyword.setText("");
            }

            // The selected flag sets color, weight and the selected state of both views together,
            // so the selector drawables and the text style always agree.
            holder.tv_keyword.setSelected(dataListBean.isSelected());
            holder.tv_keyword.setTextColor(context.getResources().getColor(dataListBean.isSelected() ? R.color.appColor : R.color.dark_88));
            holder.tv_keyword.setTypeface(dataListBean.isSelected() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

            holder.ll_keyword.setSelected(dataListBean.isSelected());

            // Re-registered on each bind so that the captured position follows the item now shown.
            // The adapter never toggles isSelected itself; that is left to the callback.
            holder.ll_keyword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onMore(position);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Caches the two lookups per inflated row; it is stored as the view's tag.
     */
    private class ViewHolder {
        LinearLayout ll_keyword;
        TextView tv_keyword;
    }

    public interface DataListCallback {
        void onMore(int position);
    }
}
