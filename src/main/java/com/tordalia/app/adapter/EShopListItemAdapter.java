/*
 * Binds EShop records to eshop_listitem rows, each showing the ware name, a short note, a price
 * with " 元" appended and a thumbnail loaded by URL. Callers change the rows through the list that
 * getData returns. Each row looks its views up once and keeps them in a ViewHolder stored as the
 * view's tag.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.bean.EShopBean;
import com.tordalia.app.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class EShopListItemAdapter extends BaseAdapter
{
    ArrayList<EShopBean.EShop> mFeeds = new ArrayList<EShopBean.EShop>();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The loader and options are static and shared by all instances. default_eshop stands in while
     * loading and for empty URIs, images are cached in memory and on disk, and a radius of 0 keeps
     * them square.
     */
    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_eshop).showImageForEmptyUri(R.drawable.default_eshop).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

    public EShopListItemAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
        mContext = context;
    }
    
    /**
     * Returns the backing list itself, so caller edits change the adapter's rows directly.
     */
    public ArrayList<EShopBean.EShop> getData(){
        return mFeeds;
    }

    public int getCount()
    {
        return mFeeds.size();
    }

    public Object getItem(int position)
    {
        return mFeeds.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        EShopBean.EShop feed = mFeeds.get(position);
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout params on the XML root are not applied.
            convertView = inflater.inflate(R.layout.eshop_listitem, null);
            holder.iv_Thumbnail = (ImageView) convertView.findViewById(R.id.shoppic);
            holder.tv_WaresName = (TextView) convertView.findViewById(R.id.waresname);
            holder.tv_Price = (TextView) convertView.findViewById(R.id.price);
            holder.note = (TextView) convertView.findViewById(R.id.note);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
 
        holder.tv_WaresName.setText(feed.waresName);
        // A null or empty note is shown as empty text.
        holder.note.setText(TextUtils.isEmpty(feed.shortNote)?"":feed.shortNote);
        // When AndroidUtils.isStringEmpty reports the price empty, "--" is shown; otherwise a
        // price of "12" becomes "12 元".
        holder.tv_Price.setText(AndroidUtils.isStringEmpty(feed.price) ? "--" : new StringBuilder().append(feed.price).append(" 元").toString());
        imageLoader.displayImage(feed.imgUrl, holder.iv_Thumbnail, options);
        return convertView;
    }

    class ViewHolder
    {
        TextView tv_WaresName;
        ImageView iv_Thumbnail;
        TextView tv_Price;
        TextView note;
    }
}
