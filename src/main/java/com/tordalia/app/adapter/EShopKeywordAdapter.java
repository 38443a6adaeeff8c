/*
 * The e-shop category grid. Each cell shows a type name, and only the cell at curPosition is drawn
 * as selected. Tapping a cell moves the selection there, redraws the grid and passes that type's
 * id to the listener set with setEShopKeywordListener.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.bean.ShopTypeBean;

import java.util.ArrayList;

/**
 * The e-shop's category grid. A tapped category is highlighted and its id goes to the listener.
 */
public class EShopKeywordAdapter extends BaseAdapter
{
    public interface EShopKeywordListener
    {
        void onClick(String shopTypeId);
    }

    ArrayList<ShopTypeBean.ShopType> mTypes = new ArrayList<ShopTypeBean.ShopType>();
    private LayoutInflater inflater;
    private EShopKeywordListener mListener;
    /** The first entry ("all") is the one shown at start. */
    private int curPosition = 0;

    public EShopKeywordAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
    }

    public void setEShopKeywordListener(EShopKeywordListener listener)
    {
        mListener = listener;
    }

    /** The live list: callers fill it and call notifyDataSetChanged. */
    public ArrayList<ShopTypeBean.ShopType> getData()
    {
        return mTypes;
    }

    public int getCount()
    {
        return mTypes.size();
    }

    public Object getItem(int position)
    {
        return mTypes.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.eshop_keyword_item, null);
        }
        final ShopTypeBean.ShopType type = mTypes.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.keyword);
        name.setText(type.shopTypeName);
        // Selection is worked out again on every call, so a recycled cell drops an old highlight.
        name.setSelected(position == curPosition);
        // A new listener is set on each call, so it holds this call's position and type even when
        // the view is recycled.
        name.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The selection is stored and the grid redrawn before the listener runs, so the
                // highlight has already moved when the id is handed over.
                curPosition = position;
                notifyDataSetChanged();
                mListener.onClick(type.shopTypeId);
            }
        });
        return convertView;
    }
}
