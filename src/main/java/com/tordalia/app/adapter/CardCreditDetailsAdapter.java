/*
 * Shows a card's credit history as a timeline list. The adapter names the row layout and hands
 * each row to its inflater, which looks the row views up once into a holder and then fills them.
 * Filling a row writes the type, project and credit text from a CardIntDetail. It then loads the
 * dates of the previous, current and next items into three shared Calendar fields. From those
 * dates, the row shows its date only when the day differs from the previous row, and it gets no
 * line, a day separator or a year heading.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.bean.GjcardIntDetailBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Gives the shared timeline base its row layout and its inflater; items are
 * GjcardIntDetailBean.CardIntDetail records.
 */
public class CardCreditDetailsAdapter extends AbstractPathLikeListAdapter<GjcardIntDetailBean.CardIntDetail>{

    
    /**
     * iconLeftWidth is forwarded to the base together with the business_history_item row layout.
     */
    public CardCreditDetailsAdapter(Context context, int iconLeftWidth) {
        super(context, iconLeftWidth, R.layout.business_history_item);
    }

    @Override
    ItemInflater initItemInflater(Context context){
        // The inflater keeps this adapter so it can read its margins and look up neighbouring
        // items by position.
        return  new CardCreditDetailsItemInflater(context, this);
    }
    
    /**
     * Holder for one row's views. The date text and timeline icon written in filldateLine are the
     * inherited markView and iconView.
     */
    public static class CardCreditDetailsItem extends ListItem{
        public TextView yearView;
        public ImageView yearIcon;
        public ImageView yearLine;
        public ImageView dateLine;
        
        public TextView topicView;
        public ImageView stausView;
        public TextView costView;
        public TextView contentView;
    }
    
    public static class CardCreditDetailsItemInflater extends ItemInflater{

        /**
         * These three Calendars are shared by every row this inflater fills and are overwritten on
         * each bind, so fillThreeTime must run before filldateLine for the same position.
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
        
        public CardCreditDetailsItemInflater(Context context, AbstractPathLikeListAdapter adapter) {
            
            Resources res = context.getResources();
            // The date and year formats come from string resources, and the formatter uses the
            // device's default locale.
            formater = new SimpleDateFormat(res.getText(R.string.path_like_date_format).toString());
            yearPattern = res.getText(R.string.path_like_date_year_pattern).toString();
            this.captionPattern = res.getText(R.string.creditdetails_type_pattern).toString();
            this.remarkPattern = res.getText(R.string.creditdetails_program_pattern).toString();
            this.costPattern = res.getText(R.string.creditdetails_credits_pattern).toString();
            mAdapter = adapter;
        }
        
        @Override
        ListItem initViewHolder(View convertView){
            CardCreditDetailsItem item = new CardCreditDetailsItem();
            item.stausView = (ImageView) findChildView(convertView, R.id.status_flag);
            // The content id comes from the com.tordalia.oxygen R class, not from this app's R.
            item.contentView = (TextView) findChildView(convertView, com.tordalia.oxygen.R.id.content);
            item.topicView = (TextView) findChildView(convertView, R.id.topic);
            item.dateLine = (ImageView) findChildView(convertView, R.id.date_line);
            item.yearView = (TextView) findChildView(convertView, R.id.year);
            item.yearIcon = (ImageView) findChildView(convertView, R.id.year_icon);
            item.yearLine = (ImageView) findChildView(convertView, R.id.year_line);
            initOtherHolder(item, convertView);
            return item;
        }
        
        /**
         * Protected hook for the remaining views. An override must still set costView, because
         * fillTimeLineData writes to it on every row.
         */
        protected void initOtherHolder(CardCreditDetailsItem item, View convertView){
            item.costView = (TextView) findChildView(convertView, R.id.cost);
        }
        
        @Override
        void fillData(int position, Object data, ListItem item){
            CardCreditDetailsItem bHisItem = (CardCreditDetailsItem) item;
            // Aligns the year icon and year text with the adapter's mIconLeftMargin and
            // mMarkAreaWidth on every bind, before any content is filled.
            adjustViewLeftMargin(bHisItem.yearIcon, mAdapter.mIconLeftMargin);
            adjustViewWidth(bHisItem.yearView, mAdapter.mMarkAreaWidth);
            fillTimeLineData(position, data, bHisItem);
            
        }
        
        protected void fillTimeLineData(int position, Object data, CardCreditDetailsItem bHisItem){
            GjcardIntDetailBean.CardIntDetail cardIntDetail = (GjcardIntDetailBean.CardIntDetail) data;
            // The type name goes through captionPattern into topicView, the project through
            // remarkPattern into costView, and the credits through costPattern into contentView.
            bHisItem.topicView.setText(String.format(captionPattern, cardIntDetail.expendName));
            // Zero or a positive integral picks the add icon and a negative one picks the reduce
            // icon. One that is no number, such as the "--" placeholder, picks the add icon.
            bHisItem.stausView.setImageResource(changeCodeIcon(cardIntDetail.integral));
            bHisItem.costView.setText(String.format(remarkPattern, cardIntDetail.expendProject));
            // The credit text defaults to "--". It is kept as is for the "--" placeholder, and
            // also when parsing fails, including a null value that makes parseDouble throw. Any
            // other value is parsed and rendered through the inherited NUM_FORMAT.
            String integral = "--";
            if("--".equals(cardIntDetail.integral)){
                integral = cardIntDetail.integral;
            }else{
                try {
                    integral = NUM_FORMAT.format(Double.parseDouble(cardIntDetail.integral));
                } catch (Exception e) {
                }
            }
            bHisItem.contentView.setText(String.format(costPattern,integral));
            
            
            
            // The neighbour dates must be loaded first, because filldateLine reads them to decide
            // the date label and the separator.
            fillThreeTime(position);
            filldateLine(bHisItem,cardIntDetail.getDate());
        }
        
        protected void fillThreeTime(int position){
            CardCreditDetailsAdapter curAdapter = (CardCreditDetailsAdapter) mAdapter;
            // The first row has no previous item, so lastTime becomes null here. showYearOrDayLine
            // then gives it a fresh Calendar, and a later position relies on that before it calls
            // setTime.
            if(position == 0){
                lastTime = null;
            }else{
                lastTime.setTime(curAdapter.getItem(position-1).getDate());
            }
            // For the last row nextTime is null; with a single item, both neighbours are null.
            if(position+1 == curAdapter.getCount()){
                nextTime = null;
            }else{
                // A new Calendar is made because an earlier bind of the last row may have left
                // nextTime null.
                nextTime = Calendar.getInstance();
                nextTime.setTime(curAdapter.getItem(position+1).getDate());
            }
            // Calendar.setTime throws on a null Date, so the current item and both neighbours must
            // each carry a date.
            curTime.setTime(curAdapter.getItem(position).getDate());
        }
        
        protected void filldateLine(CardCreditDetailsItem bHisItem, Date date){
            // showDay must run before showYearOrDayLine. The latter replaces a null lastTime with
            // the current time, so checking afterwards would compare the first row against now and
            // could hide its date.
            if(showDay()){
                bHisItem.markView.setText(formater.format(date));//日期
                bHisItem.iconView.setVisibility(View.VISIBLE);
                bHisItem.iconView.setImageResource(R.drawable.cxz_condition_index_history_timeline_icon);//时间轴图标
            }else{
                bHisItem.markView.setText("");
                bHisItem.iconView.setVisibility(View.GONE);
            }
            
            // Each case sets all four views, so no visibility left over from a previous fill of
            // the same views survives.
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
                // yearPattern is filled with curTime's year as an int.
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
         * 增加 / 减少 对应界面的图片
         * */
        private int changeCodeIcon(String typeStr) {
            // A value that fails to parse, or a null that makes parseDouble throw, leaves type at
            // 0 and so counts as an add.
            double type = 0;
            try {
                type = Double.parseDouble(typeStr);
            } catch (Exception e) {
            }
            if (type >= 0) {
                return R.drawable.zjt_membership_card_integral_add;
            } else {
                return R.drawable.zjt_membership_card_integral_reduce;
            }
        }
        
        /**
         * 与上一条不是同一天时显示日期
         * */
        private boolean showDay() {
            // The first row, with no previous item, always shows its date.
            if(lastTime == null){
                return true;
            }
            // Year, month and day are all compared, so the 12th of two different months still
            // shows the date.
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
            // The first row gets the year heading (2). lastTime gets a Calendar back here so that
            // fillThreeTime can call setTime on it for later positions.
            if(lastTime == null){
                lastTime = Calendar.getInstance();
            }else{
                // A row in a different year from the previous one falls through to 2. For example,
                // previous in year Y and current in Y+1 gives the year heading.
                if (curTime.get(Calendar.YEAR) == lastTime.get(Calendar.YEAR)){//年份等于
                    // The last row of a run that matches the previous year returns 0 and draws no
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
