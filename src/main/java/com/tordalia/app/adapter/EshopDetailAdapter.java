/*
 * Shows label and value pairs as two-column table_cell_two_item rows, with the left text from
 * lefts and the right text from right. Rows cannot be clicked, because isEnabled returns false for
 * every position. setItemRightText changes one value in place.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;

import java.util.ArrayList;

public class EshopDetailAdapter extends BaseAdapter
{
    private ArrayList<EshopInfo> data = new ArrayList<EshopInfo>();
    private LayoutInflater inflater;

    public EshopDetailAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<EshopInfo> getData()
    {
        return data;
    }

    /**
     * Out-of-range positions are ignored. Under the standard BaseAdapter contract, the change
     * shows only after the adapter is told its data changed.
     */
    public void setItemRightText(int position, String text)
    {
        if (position >= 0 && position < getCount())
        {
            EshopInfo info = getItem(position);
            info.right = text;
        }
    }

    public int getCount()
    {
        return data.size();
    }

    public EshopInfo getItem(int position)
    {
        return data.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public boolean isEnabled(int position)
    {
        return false;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            // Inflated with a null parent, so layout params on the XML root are not applied.
            convertView = inflater.inflate(R.layout.table_cell_two_item, null);
            holder = new ViewHolder();
            holder.lefttxt = (TextView) convertView.findViewById(R.id.cell_left_text);
            holder.righttxt = (TextView) convertView.findViewById(R.id.cell_right_text);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        EshopInfo info = getItem(position);
        holder.lefttxt.setText(info.lefts);
        holder.righttxt.setText(info.right);
        return convertView;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing adapter, for example
     * adapter.new EshopInfo().
     */
    public class EshopInfo
    {
        public String lefts = "";
        public String right = "";
        public int headId;
        public String titles;
    }

    private class ViewHolder
    {
        TextView lefttxt;
        TextView righttxt;
    }

}
