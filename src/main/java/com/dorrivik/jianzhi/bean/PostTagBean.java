/*
 * Carries a list of tags, each an id and a title, and an ArrayAdapter that renders such a list as
 * rows of hash-prefixed titles. The adapter inflates the given layout only when no row is offered
 * for reuse, caches its text view in a holder stored as the view's tag, and on later calls only
 * rebinds the title.
 */
package com.dorrivik.jianzhi.bean;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.http.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 帖子标签 json
 */
public class PostTagBean extends BaseBean {

    /**
     * Null until set; the adapter takes its own list argument, not this field.
     */
    private ArrayList<DataListBean> dataList;

    public ArrayList<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<DataListBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        return "PostTagBean{" +
                "dataList=" + dataList +
                '}';
    }

    /**
     * Non-static inner class, so creating one requires an enclosing PostTagBean instance.
     */
    public class DataListBean implements Serializable {

        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }

    public class DataListAdapter extends ArrayAdapter<DataListBean> {

        private Context context;
        private int layout_item;
        private ArrayList<DataListBean> dataListBeanArrayList;

        /**
         * The layout passed as textViewResourceId must contain a view with id tv_keyword, because
         * getView looks it up there; the list must be non-null, since getCount calls size on it.
         */
        public DataListAdapter(Context context, int textViewResourceId, ArrayList<DataListBean> dataListBeanArrayList) {
            super(context, textViewResourceId, dataListBeanArrayList);
            this.context = context;
            layout_item = textViewResourceId;
            this.dataListBeanArrayList = dataListBeanArrayList;
        }

        @Override
        public int getCount() {
            return dataListBeanArrayList.size();
        }

        @Override
        public DataListBean getItem(int position) {
            return dataListBeanArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Defers to ArrayAdapter, which returns the position itself as the id.
            return super.getItemId(position);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DataListBean dataListBean = getItem(position);
            View view;
            ViewHolder holder;
            // A null convertView means there is no row to reuse, so the layout is inflated and its
            // text view cached; otherwise the cached holder is read from the tag, skipping
            // findViewById.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                holder = new ViewHolder();
                holder.tv_keyword = view.findViewById(R.id.tv_keyword);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Prefixes the title with a hash, so a title Food shows as #Food and a null title
            // shows as #null.
            holder.tv_keyword.setText("#" + dataListBean.getTitle());

            return view;
        }

        private class ViewHolder {
            TextView tv_keyword;
        }
    }
}
