/*
 * Demo screen with two horizontal lists of fixed labels, year ranges and price ranges, inside a
 * panel that slides in when the screen opens. The button swaps in the hide animation and removes
 * the panel from the layout. Each list has its own DataAdapter. Tapping an item stores its
 * position in that adapter and redraws the list, so only the tapped item in that list is
 * highlighted.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.widget.HorizontalListView;

public class HorizontalListViewDemo extends BaseActivtiy {

    Button button;
    HorizontalListView listview, listview2;
    Animation slideUp;
    LinearLayout linearLayout;
    /**
     * Eight year-range labels for the first list.
     */
    private static String[] dataObjects = { "一年内", "两年内", "三年内", "四年内", "五年内", "六年内", "七年内", "八年内" };
    /**
     * Seven identical price labels, so the second list has seven items while the first has eight.
     */
    private static String[] priceObjects = { "5万以下", "5万以下", "5万以下", "5万以下", "5万以下", "5万以下", "5万以下" };
    DataAdapter dataAdapter;
    DataAdapter dataAdapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listviewdemo);
        setTitles(R.string.brandsnews_title);
        mActionBar.hideCar();
        dataAdapter = new DataAdapter(dataObjects);
        dataAdapter2 = new DataAdapter(priceObjects);
        linearLayout = (LinearLayout) findViewById(R.id.ll_view);
        slideUp = AnimationUtils.loadAnimation(this, R.anim.popup_show);
        // The show animation is attached before the panel is made visible, so it plays when the
        // panel is next drawn.
        linearLayout.setAnimation(slideUp);
        linearLayout.setVisibility(View.VISIBLE);
        listview = (HorizontalListView) findViewById(R.id.listview);
        listview2 = (HorizontalListView) findViewById(R.id.listview2);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is set to GONE right after the hide animation is attached.
                slideUp = AnimationUtils.loadAnimation(HorizontalListViewDemo.this, R.anim.popup_hide);
                linearLayout.setAnimation(slideUp);
                linearLayout.setVisibility(View.GONE);
            }
        });
        listview.setAdapter(dataAdapter);
        listview2.setAdapter(dataAdapter2);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Storing the tapped position and notifying the adapter makes the list call
                // getView again, which repaints the highlight; each list tracks its own selection.
                dataAdapter.setCurPosition(position);
                dataAdapter.notifyDataSetChanged();
            }
        });
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dataAdapter2.setCurPosition(position);
                dataAdapter2.notifyDataSetChanged();
            }
        });

    }

    public class DataAdapter extends BaseAdapter {

        String[] data;
        /**
         * Starts at -1, which matches no position, so no item is highlighted until one is tapped.
         */
        public int curPosition = -1;

        public DataAdapter(String[] data) {
            this.data = data;
        }
        
        public void setCurPosition(int position){
            curPosition = position;
        }

        /**
         * The number of items in the list is the length of the data array.
         * 
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() {
            return data.length;
        }

        /**
         * No item object is exposed; always returns null.
         * 
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position) {
            return null;
        }

        /**
         * All items share the id 0.
         * 
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Make a view to hold each row.
         * 
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         *      android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each redraw
            // rebuilds every visible row. Inflating with a null parent means the root layout
            // parameters from the row layout are not applied.
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem, null);
            TextView title = (TextView) layout.findViewById(R.id.title);
            title.setText(data[position]);
            // Only the stored position gets the blue background; every other row gets a
            // transparent one. After a tap on index 2, a redraw paints row 2 blue and rows 0, 1
            // and 3 to 7 transparent.
            if (position == curPosition) {
                title.setBackgroundResource(android.R.color.holo_blue_light);
            }else {
                title.setBackgroundResource(android.R.color.transparent);
            }
            return layout;

        }
    }

}
