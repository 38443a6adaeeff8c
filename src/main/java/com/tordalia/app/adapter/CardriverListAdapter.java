/*
 * Shows booking history as a timeline list. Each row gets a booking type label, the authName text
 * and a brand logo loaded from a remote path, followed by timeline decorations based on dates. The
 * adapter names the outlinebooking_list_item layout and creates an OnlineBookingItemInflater,
 * which builds a CarListItem holder per row and fills it. For each row, the inflater loads the
 * previous, current and next item dates into three shared Calendar fields. It shows the date only
 * when the day changes from the previous row, and picks no line, a day separator or a year
 * heading.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.bean.OnlineBookingHisBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Gives the shared timeline base its row layout and inflater; items are OnlineBookingHisBean.Item
 * records.
 */
public class CardriverListAdapter extends AbstractPathLikeListAdapter<OnlineBookingHisBean.Item>{

    
    
    /**
     * iconLeftWidth is forwarded to the base together with the outlinebooking_list_item row
     * layout.
     */
    public CardriverListAdapter(Context context, int iconLeftWidth) {
        super(context, iconLeftWidth, R.layout.outlinebooking_list_item);
    }

    @Override
    ItemInflater initItemInflater(Context context){
        // The inflater keeps this adapter so it can read its margins and fetch neighbouring items
        // by position.
        return  new OnlineBookingItemInflater(context, this);
    }
    
    /**
     * Maps the codes "1" to "4" to fixed labels. Any other code, including null, gives an empty
     * string, so that row's type text is blank.
     */
    public static String getBookType(String bookType){
        if("1".equals(bookType)){
            return "维修预约";
        }else if ("2".equals(bookType)){
            return "保养预约";
        }else if ("3".equals(bookType)){
            return "保险预约";
        }else if ("4".equals(bookType)){
            return "年审预约";
        }
        return "";
    }
    
    /**
     * Holder for a booking row. The date text and timeline icon written in filldateLine are the
     * inherited markView and iconView.
     */
    public static class CarListItem extends ListItem{
        public TextView booktype;
        public TextView tv_authname;
        public ImageView brandView;
        public ImageView yearLine;
        public ImageView yearIcon;
        public ImageView dateLine;
        public TextView yearView;
        
    }
    
    public static class OnlineBookingItemInflater extends ItemInflater{

        /**
         * These Calendars are shared by every row this inflater fills and are overwritten on each
         * bind, so fillThreeTime must run before filldateLine for the same position.
         */
        protected Calendar lastTime = Calendar.getInstance();
        protected Calendar curTime = Calendar.getInstance();
        protected Calendar nextTime = Calendar.getInstance();
        private SimpleDateFormat formater;
        private String yearPattern;
        private String captionPattern;
        private String remarkPattern;
        private String costPattern;
        
        protected AbstractPathLikeListAdapter mAdapter;

        public OnlineBookingItemInflater(Context context, AbstractPathLikeListAdapter adapter) {
            
            Resources res = context.getResources();
            // The date and year formats come from string resources, and the formatter uses the
            // device's default locale.
            formater = new SimpleDateFormat(res.getText(R.string.path_like_date_format).toString());
            yearPattern = res.getText(R.string.path_like_date_year_pattern).toString();
            this.captionPattern = res.getText(R.string.business_his_caption_pattern).toString();
            this.remarkPattern = res.getText(R.string.business_his_remark_pattern).toString();
            this.costPattern = res.getText(R.string.business_his_cost_pattern).toString();
            mAdapter = adapter;
        }
        
        @Override
        ListItem initViewHolder(View convertView) {
            CarListItem item = new CarListItem();
            item.booktype = (TextView) findChildView(convertView, R.id.booktype);
            item.tv_authname = (TextView) findChildView(convertView, R.id.tv_authname);
            item.brandView = (ImageView) findChildView(convertView, R.id.img_brand);
            item.dateLine = (ImageView) findChildView(convertView, R.id.date_line);
            item.yearLine = (ImageView) findChildView(convertView, R.id.year_line);
            item.yearIcon = (ImageView) findChildView(convertView, R.id.year_icon);
            item.yearView = (TextView) findChildView(convertView, R.id.year);
            return item;
        }

        @Override
        void fillData(int position, Object data, ListItem item) {
            CarListItem bHisItem = (CarListItem) item;
            // Aligns the year icon and year text with the adapter's mIconLeftMargin and
            // mMarkAreaWidth before the row content is filled.
            adjustViewLeftMargin(bHisItem.yearIcon, mAdapter.mIconLeftMargin);
            adjustViewWidth(bHisItem.yearView, mAdapter.mMarkAreaWidth);
            fillTimeLineData(position, data, bHisItem);
        }
        
        protected void fillTimeLineData(int position, Object data, CarListItem item) {
            OnlineBookingHisBean.Item result = (OnlineBookingHisBean.Item) data;
            item.booktype.setText(getBookType(result.bookType));
            item.tv_authname.setText(result.authName);
            // The logo is loaded from logoPath through the inherited displayRemoteImage.
            displayRemoteImage(result.logoPath, item.brandView);
            
            // The neighbour dates must be loaded first, because filldateLine reads them to choose
            // the date label and the separator.
            fillThreeTime(position);
            filldateLine(item, result.getDate());
        }


        protected void fillThreeTime(int position){
            CardriverListAdapter curAdapter = (CardriverListAdapter) mAdapter;
            // The first row has no previous item, so lastTime becomes null. showYearOrDayLine
            // restores a Calendar afterwards, and a later position relies on that before calling
            // setTime.
            if(position == 0){
                lastTime = null;
            }else{
                lastTime.setTime(curAdapter.getItem(position-1).getDate());
            }
            // The last row gets a null nextTime; a one-item list leaves both neighbours null.
            if(position+1 == curAdapter.getCount()){
                nextTime = null;
            }else{
                // A fresh Calendar is needed because a bind of the last row may have left nextTime
                // null.
                nextTime = Calendar.getInstance();
                nextTime.setTime(curAdapter.getItem(position+1).getDate());
            }
            // Calendar.setTime throws on a null Date, so every booking item must carry a date.
            curTime.setTime(curAdapter.getItem(position).getDate());
        }


        protected void filldateLine(CarListItem bHisItem, Date date){
            // showDay must come before showYearOrDayLine. The latter replaces a null lastTime with
            // the current time, and checking after that could hide the first row's date.
            if(showDay()){
                bHisItem.markView.setText(formater.format(date));//日期
                bHisItem.iconView.setVisibility(View.VISIBLE);
                bHisItem.iconView.setImageResource(R.drawable.cxz_condition_index_history_timeline_icon);//时间轴图标
            }else{
                bHisItem.markView.setText("");
                bHisItem.iconView.setVisibility(View.GONE);
            }
            
            // Each case sets all four views, so no visibility left from a previous fill of the
            // same views remains.
            switch (showYearOrDayLine()) {
            case 0:
                bHisItem.dateLine.setVisibility(View.GONE);
                bHisItem.yearLine.setVisibility(View.GONE);
                bHisItem.yearView.setVisibility(View.GONE);
                bHisItem.yearIcon.setVisibility(View.GONE);
                break;
            case 1:
                bHisItem.dateLine.setVisibility(View.VISIBLE);
                bHisItem.yearLine.setVisibility(View.GONE);
                bHisItem.yearView.setVisibility(View.GONE);
                bHisItem.yearIcon.setVisibility(View.GONE);
                break;
            case 2:
                // yearPattern receives curTime's year as an int.
                bHisItem.yearView.setText(String.format(yearPattern, curTime.get(Calendar.YEAR)));//年份
                bHisItem.dateLine.setVisibility(View.GONE);
                bHisItem.yearLine.setVisibility(View.VISIBLE);
                bHisItem.yearView.setVisibility(View.VISIBLE);
                bHisItem.yearIcon.setVisibility(View.VISIBLE);
                break;
            
            default:
                break;
            }
        }
        

        /**
         * 与上一条不是同一天时显示日期
         * */
        private boolean showDay() {
            // The first row always shows its date.
            if(lastTime == null){
                return true;
            }
            // The full date is compared; the 5th of two different months is not the same day and
            // still shows the date.
            if (lastTime.get(Calendar.YEAR) == curTime.get(Calendar.YEAR) && lastTime.get(Calendar.MONTH) == curTime.get(Calendar.MONTH) && lastTime.get(Calendar.DAY_OF_MONTH) == curTime.get(Calendar.DAY_OF_MONTH)) {
                return false;
            }
            return true;
        }
        
        /**
         * <p>
         * 0 : 不显示任何横线<br>
         * 1 : 显示日期横线<br>
         * 2 : 显示年份及年份横线
         * </p>
         * 
         * @return 0、1、2
         * */
        private int showYearOrDayLine() {
            // The first row returns 2 and gets the year heading. lastTime receives a Calendar
            // again so that later positions can call setTime on it.
            if(lastTime == null){
                lastTime = Calendar.getInstance();
            }else{
                // A change of year from the previous row falls through to 2; for example, previous
                // in year Y and current in Y+1 shows the year heading.
                if (curTime.get(Calendar.YEAR) == lastTime.get(Calendar.YEAR)){//年份等于
                    // The last row in a run matching the previous year returns 0 and draws no
                    // separator.
                    if(nextTime == null){
                        nextTime = Calendar.getInstance();
                        return 0;
                    }else{
                        // The whole date is compared. For example, current day 12 and next day 13
                        // gives 1, while both on the 12th of the same month gives 0.
                        if (nextTime.get(Calendar.YEAR) == curTime.get(Calendar.YEAR) && nextTime.get(Calendar.MONTH) == curTime.get(Calendar.MONTH)
                                && nextTime.get(Calendar.DAY_OF_MONTH) == curTime.get(Calendar.DAY_OF_MONTH)){//日期相等
                            return 0;
                        }else{
                            return 1;
                        }
                    }
                }
            }
            return 2;
        }
    }
                        
}
