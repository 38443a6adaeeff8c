/*
 * Binds CardriverInfo records into cardriver_list_item rows. Each row shows a number counted from
 * 1, the name, an optional service description, the address, price and phone, and an image. The
 * image URL is the configured picture base URL followed by the record's icon name. Callers change
 * the rows through the list that getData returns. Each inflated row looks its views up once and
 * keeps them in a ViewHolder stored as the view's tag.
 */
package com.tordalia.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CardriverAdapter extends BaseAdapter
{
    /**
     * The loader and options are static, so every instance shares them. A stub or empty URI shows
     * imagedefault, images are cached in memory and on disk, and a corner radius of 0 leaves them
     * square.
     */
    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    protected static DisplayImageOptions options = new DisplayImageOptions.Builder()
    .showStubImage(R.drawable.imagedefault).showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
    /**
     * Backing list that getData exposes directly; through the standard BaseAdapter contract,
     * changes appear only after the adapter is told its data changed.
     */
    ArrayList<CardriverInfo> cardriverList = new ArrayList<CardriverInfo>();
    private SelectorDialog selectorDialog;
    
    private List<SelectorInfo> phoneList = new ArrayList<SelectorInfo>();
    private LayoutInflater inflater;
    private Activity context ;
    
    public CardriverAdapter(Activity context)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }
    /**
     * Returns the field itself, not a copy, so callers edit the adapter's contents directly.
     */
    public ArrayList<CardriverInfo> getData(){
        return cardriverList;
    }

    public int getCount()
    {
        return cardriverList.size();
    }

    public Object getItem(int position)
    {
        return cardriverList.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the id, so an id follows its slot rather than its record when
        // the list changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final CardriverInfo cardriverInfo = cardriverList.get(position);
        ViewHolder holder;
        if (convertView == null)
        {
            // Inflated with a null parent, so layout params declared on the XML root are not
            // applied.
            convertView = inflater.inflate(R.layout.cardriver_list_item, null);
            holder = new ViewHolder();

            holder.cardriver_num = (TextView) convertView.findViewById(R.id.cardriver_num);
            holder.cardriver_name = (TextView) convertView.findViewById(R.id.cardriver_name);
            holder.cardriver_price = (TextView) convertView.findViewById(R.id.cardriver_price);
            holder.cardriver_desc = (TextView) convertView.findViewById(R.id.cardriver_desc);
            holder.cardriver_address = (TextView) convertView.findViewById(R.id.cardriver_address);
            holder.cardriver_tele = (TextView) convertView.findViewById(R.id.cardriver_tele);
            holder.cardriver_pic = (ImageView) convertView.findViewById(R.id.cardriver_pic);

            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows are numbered from 1; position 0 shows "1".
        holder.cardriver_num.setText(new StringBuilder().append(position+1).toString());
        holder.cardriver_name.setText(cardriverInfo.name);
        // An empty description hides its view. The else branch makes it visible again, which a
        // reused row needs if it was hidden for an earlier record.
        if(AndroidUtils.isStringEmpty(cardriverInfo.serviceTypeDesc)){
            holder.cardriver_desc.setVisibility(View.GONE);
        }else{
            holder.cardriver_desc.setVisibility(View.VISIBLE);
            holder.cardriver_desc.setText(cardriverInfo.serviceTypeDesc);
        }
        holder.cardriver_address.setText(cardriverInfo.address);
        holder.cardriver_price.setText(cardriverInfo.price);
        holder.cardriver_tele.setText(cardriverInfo.phone);
        
        // The URL is vehicle_picUrl from the app's init preferences joined straight onto the icon
        // name, with no separator added.
        imageLoader.displayImage(new StringBuilder().append(MyApplication.getInitPref().vehicle_picUrl).append(cardriverInfo.icon).toString(), holder.cardriver_pic, options);

        return convertView;
    }

    class ViewHolder
    {
        TextView cardriver_num;
        TextView cardriver_name;
        TextView cardriver_distance;
        TextView cardriver_desc;
        TextView cardriver_price;
        ImageView cardriver_pic;
        TextView cardriver_address;
        TextView cardriver_tele;
    }
    
    /**
     * Plain record for one row, and every field starts as an empty string. serviceType is not a
     * constructor parameter, so it stays empty unless set directly.
     */
    public static class CardriverInfo {
        public String id = "";
        public String name = "";
        public String serviceType = "";
        public String phone = "";
        public String address = "";
        public String serviceTypeDesc = "";
        public String price = "";
        public String icon = "";
        public String distance = "";
        
        public CardriverInfo(String id, String name, String phone, String address, String serviceTypeDesc, String price, String icon, String distance){
            this.id = id;
            this.name = name;
            this.phone = phone;
            this.address = address;
            this.serviceTypeDesc = serviceTypeDesc;
            this.price = price;
            this.icon = icon;
            this.distance = distance;
        }
    }

}
