/*
 * Backs a sticky-header list of vehicle style detail rows of three kinds, chosen by each row's
 * headID: 0 shows a color grid beside a large picture, 1 fills a fixed set of size fields, and any
 * other value shows one key/value pair. Callers fill the list from getData. getView picks and
 * binds a layout, and getHeaderId and getHeaderView group rows by headID under the row's
 * headtitle. In a color row, a nested ColorAdapter draws the swatches, and tapping one swaps the
 * picture using the shared image options.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.widget.CheatSheet;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VehilceStyleDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter{
	/**
	 * Rows in display order. Each row fills only the fields its headID uses: carcolors for 0,
	 * carSizesinfo for 1, and keytxt and valuetxt otherwise.
	 */
	private ArrayList<StyleDetailInfo> data=new ArrayList<VehilceStyleDetailAdapter.StyleDetailInfo>();
	private LayoutInflater inflater;
	
	DisplayImageOptions options;
	public VehilceStyleDetailAdapter(Context cxt) {
		inflater = LayoutInflater.from(cxt);
		options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.imagedefault)          // 设置图片下载期间显示的图片
        .showImageForEmptyUri(R.drawable.imagedefault)  // 设置图片Uri为空或是错误的时候显示的图片
        .cacheInMemory()                        // 设置下载的图片是否缓存在内存中
        .cacheOnDisc()                           // 设置下载的图片是否缓存在SD卡中
        .build(); 
	}
	
	/**
	 * Returns the backing list itself, so rows added or removed through it are what the adapter
	 * counts and binds.
	 */
	public ArrayList<StyleDetailInfo> getData() {
		return data;
	}

	
	@Override
	public int getCount() {
		
		return data.size();
	}

	@Override
	public StyleDetailInfo getItem(int position) {
		
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}


	/**
	 * No row is selectable as a whole. In color rows the inner grid handles its own taps and long
	 * presses.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		
		StyleDetailInfo info=getItem(position);
		if(info.headID==0){
			// All three layouts share one recycle pool, so a recycled view is reused only if its
			// root id marks it as this same layout. Otherwise a fresh one is inflated.
			if (convertView == null||(convertView!=null&&convertView.getId()!=R.id.vehilcestyledetailitem1)) {
				vi = inflater.inflate(R.layout.vehiclestyledetailitem1, null);
			}
			// a reused view is filled again with this row's colors
			final ImageView imageview=(ImageView) vi.findViewById(R.id.imageview);
			GridView gridview=(GridView)vi.findViewById(R.id.colorgridview);
			// A new grid adapter and new listeners are set on every bind, so a recycled row never
			// keeps the previous row's colors or picture target.
			final ColorAdapter coloradapter=new ColorAdapter(info.carcolors);
			gridview.setAdapter(coloradapter);
			
			// 每行5个颜色，按行数计算网格高度
			int lines=info.carcolors.size()%5==0?info.carcolors.size()/5:info.carcolors.size()/5+1;
			// getDimension returns pixels as a float. Cell size plus spacing is multiplied by the
			// line count and truncated, so 2 lines of 40px cells with 8px spacing give 96px.
			int h=(int) ((MyApplication.APP_CONTEXT.getResources().getDimension(R.dimen.car_color_cell_w)+
					MyApplication.APP_CONTEXT.getResources().getDimension(R.dimen.car_color_cell_space))*lines);
			gridview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tapping a swatch loads that color's Url into the large image of this same
					// row.
					Colorinfo cinfos= coloradapter.getItem(position);
					ImageLoader.getInstance().displayImage(cinfos.Url, imageview, options);
				}
			});
			gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					Colorinfo cinfos= coloradapter.getItem(position);
					// Returning true marks the long press as handled after showing the color's
					// Name as a hint.
					CheatSheet.showCheatSheet(view, cinfos.Name);
					return true;
				}
			});
			
			// The first color's picture shows until a swatch is tapped, so a type 0 row needs at
			// least one color.
			Colorinfo cinfo=info.carcolors.get(0);
			ImageLoader.getInstance().displayImage(cinfo.Url, imageview, options);
			
		}else if(info.headID==1){
			if (convertView == null||(convertView!=null&&convertView.getId()!=R.id.vehilcestyledetailitem2)) {
				vi = inflater.inflate(R.layout.vehiclestyledetailitem2, null);
			}
			// a reused view is filled again with this row's sizes
			TextView OutSet_Length_txt=(TextView) vi.findViewById(R.id.OutSet_Length_txt);
			// Type 1 rows need carSizesinfo set. Each of its strings goes straight into the
			// matching text view.
			OutSet_Length_txt.setText(info.carSizesinfo.OutSet_Length);
			
			TextView OutSet_Width_txt=(TextView) vi.findViewById(R.id.OutSet_Width_txt);
			OutSet_Width_txt.setText(info.carSizesinfo.OutSet_Width);
			
			TextView OutSet_Height_txt=(TextView) vi.findViewById(R.id.OutSet_Height_txt);
			OutSet_Height_txt.setText(info.carSizesinfo.OutSet_Height);
			
			TextView OutSet_FrontTread_txt=(TextView) vi.findViewById(R.id.OutSet_FrontTread_txt);
			OutSet_FrontTread_txt.setText(info.carSizesinfo.OutSet_FrontTread);
			
			TextView OutSet_BackTread_txt=(TextView) vi.findViewById(R.id.OutSet_BackTread_txt);
			OutSet_BackTread_txt.setText(info.carSizesinfo.OutSet_BackTread);
			
			TextView OutSet_WheelBase_txt=(TextView) vi.findViewById(R.id.OutSet_WheelBase_txt);
			OutSet_WheelBase_txt.setText(info.carSizesinfo.OutSet_WheelBase);
			
			TextView OutSet_NearCorner_txt=(TextView) vi.findViewById(R.id.OutSet_NearCorner_txt);
			OutSet_NearCorner_txt.setText(info.carSizesinfo.OutSet_NearCorner);
			
			TextView OutSet_AwayCorner_txt=(TextView) vi.findViewById(R.id.OutSet_AwayCorner_txt);
			OutSet_AwayCorner_txt.setText(info.carSizesinfo.OutSet_AwayCorner);
			
			TextView OutSet_MinGapFromEarth_txt=(TextView) vi.findViewById(R.id.OutSet_MinGapFromEarth_txt);
			OutSet_MinGapFromEarth_txt.setText(info.carSizesinfo.OutSet_MinGapFromEarth);
		}else{
			// Every headID other than 0 and 1 lands here as a single key/value row.
			ViewHolder3 holder;
			if (convertView == null||(convertView!=null&&convertView.getId()!=R.id.vehilcestyledetailitem3)) {
				vi = inflater.inflate(R.layout.vehiclestyledetailitem3, null);
				holder=new ViewHolder3();
				holder.keyTxt=(TextView) vi.findViewById(R.id.cell_key_text);
				holder.valueTxt=(TextView) vi.findViewById(R.id.cell_value_text);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder3) vi.getTag();
			}
			holder.keyTxt.setText(info.keytxt);
			holder.valueTxt.setText(info.valuetxt);
		}
		return vi;
	}
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// The title view is cached in the tag. The title comes from the row at position, so rows
		// sharing a headID should share a headtitle.
		TextView tv;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vehiclestylelistheader, null);
			tv = (TextView) convertView.findViewById(R.id.headtext);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		StyleDetailInfo info=getItem(position);
		tv.setText(info.headtitle);
		return convertView;
		
	}

	@Override
	public long getHeaderId(int position) {
		StyleDetailInfo info=getItem(position);
		// Rows with the same headID fall under one sticky header, so they should sit next to each
		// other in data.
		return info.headID;
	}
	
	private class ViewHolder3{
		TextView keyTxt;
		TextView valueTxt;
	}
	
	
	
	/**
	 * This is an inner, non-static class, so instances are made through an adapter instance, as in
	 * adapter.new StyleDetailInfo(). The same holds for Colorinfo and CarSizeInfo.
	 */
	public class StyleDetailInfo{
		public int headID;
		public String headtitle;
		public ArrayList<Colorinfo> carcolors;
		public CarSizeInfo carSizesinfo;
		public String keytxt;
		public String valuetxt;
	}
	
	public class Colorinfo{
		public String ID;
		public String RGB;
		public String Url;
		public String Name;
	}
	
	public class CarSizeInfo{
		public String OutSet_Length;
		public String OutSet_Width;
		public String OutSet_Height;
		public String OutSet_FrontTread;
		public String OutSet_BackTread;
		public String OutSet_WheelBase;
		public String OutSet_NearCorner;
		public String OutSet_AwayCorner;
		public String OutSet_MinGapFromEarth;
	}
	
	private class ColorAdapter extends BaseAdapter{
		private ArrayList<Colorinfo> data=new ArrayList<Colorinfo>();
		public ColorAdapter(ArrayList<Colorinfo> data) {
			// Keeps a reference to the caller's list, replacing the empty one made at the field.
			this.data=data;
		}

		@Override
		public int getCount() {
			return  data.size();
		}

		@Override
		public Colorinfo getItem(int position) {
			return  data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi=convertView;
			if(vi==null){
				vi=inflater.inflate(R.layout.vehiclestyledetailitem1grid, null);
				ImageView imageview=(ImageView) vi.findViewById(R.id.coloritem);
				vi.setTag(imageview);
			}
			ImageView imageView=(ImageView) vi.getTag();
			Colorinfo cinfo=getItem(position);
			// RGB must be a string Color.parseColor accepts, such as #RRGGBB. Anything else throws
			// IllegalArgumentException.
			imageView.setBackgroundColor(Color.parseColor(cinfo.RGB));
			return vi;
		}
		
	}
}
