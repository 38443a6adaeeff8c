/*
 * A single map marker that holds its bitmap, GeoPoint, label and display fields, and can hit-test
 * a tap and draw itself on a map canvas. MarkLayer stores Marks by id and calls onTap and draw on
 * them. draw projects the GeoPoint to pixels and places the icon box by the vertical anchor. It
 * then draws the icon through a RotateCarView turned by direction, followed by a dark rounded box
 * holding the title and time above the icon. A focused CAR mark swaps in a highlighted bitmap.
 */
package com.tordalia.app.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.apai.xfinder4personal.zjt.R;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Projection;
import com.tordalia.app.MyApplication;
import com.tordalia.app.utils.AndroidUtils;

import java.util.ArrayList;

public class Mark {

	private Bitmap bitmap,focusBitmap;
	private GeoPoint gpoint;
	private String title = null;
	private String time = "";
	private Point point = new Point();
	/**
	 * Degrees passed to RotateCarView.setDegree in draw. The value stays 0 until setDiretion
	 * receives a positive number.
	 */
	private int direction = 0;// 图片方向
	//单文本
	private boolean titleSub = true;
	private boolean visiable = true;
	private int type;
	private int width;
	private int height;
	private int isOwner=0;//(if:true 1:车主 0:朋友)
	/**
	 * While true, draw uses the rotating RotateCarView path. It starts true and setDiretion only
	 * ever sets it true.
	 */
	private boolean needDir = true;
	private int onlineStatus;// 1 在线 0 离线
	
	private boolean focus;//是否标记为关注
	
	private boolean isOnline = true;//在线状态
	private boolean isPublic = true;//是否公开
	private int onlineState;//在线状态 1 在线 0 离线
	
	/**
	 * Fraction of the icon height drawn above the projected point. With a height of 40 and point.y
	 * of 100, CENTER gives a box top of 80, BOTTOM gives 60 (the icon sits above the point), and
	 * TOP gives 100.
	 */
	private float anchor = CENTER;


	public static final float TOP = 0.5f - 0.5f;
	public static final float CENTER = 0.5f;
	public static final float BOTTOM = 0.5f + 0.5f;
	private String id;
	private String name;
	private int textSize = 15;

	public int getOnlineState() {
		return onlineState;
	}

	public void setOnlineState(int onlineState) {
		this.onlineState = onlineState;
	}

	public boolean isFocus() {
		return focus;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	/**
	 * b must be non-null, because the box size comes from it. Only MarkType.CAR loads the
	 * highlighted bitmap used while focused. textOffsetY keeps the bitmap's own height, so
	 * setIconSize later does not move the label.
	 */
	public Mark(Bitmap b, GeoPoint p, int type,boolean titleSub) {
		bitmap = b;
		if(type==MarkType.CAR){
			focusBitmap= BitmapFactory.decodeResource(MyApplication.APP_CONTEXT.getResources(), R.drawable.cxz_common_map_car_hl);
		}
		gpoint = p;
		this.type = type;
		this.titleSub=titleSub;
		// The box size comes from the bitmap. onTap and draw both read width and height.
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		textOffsetY= height;
		init();
	}
	
	/**
	 * Per-mark label paint: white, centred, anti-aliased, size 15, all set by init. draw measures
	 * and draws label text with it.
	 */
	Paint paintText = new Paint();
	Matrix mMatrix = new Matrix();

	public void init(){
		paintText.setColor(Color.WHITE);
		paintText.setTextSize(textSize);
		paintText.setTextAlign(Paint.Align.CENTER);
		paintText.setAntiAlias(true);
	}
	
	private String serviceTypeDesc;
	private String speed;

	public String getServiceTypeDesc() {
		return serviceTypeDesc;
	}

	public void setServiceTypeDesc(String serviceTypeDesc) {
		this.serviceTypeDesc = serviceTypeDesc;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public int getIsOwner() {
		return isOwner;
	}

	public void setIsOwner(int isOwner) {
		this.isOwner = isOwner;
	}
	
	public boolean getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}
	
	public boolean getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	/**
	 * Values of zero or below are ignored and the previous direction is kept.
	 */
	public void setDiretion(int dir) {
		if (dir > 0) {
			direction = dir;
			needDir = true;
		}
	}

	/**
	 * Makes the box square. The hit area in onTap and the drawn icon size change together.
	 */
	public void setIconSize(int length) {
		width = length;
		height = length;
	}

	

	private int textOffsetY;
	private String lpno;
	public String getLpno() {
		return lpno;
	}

	public void setLpno(String lpno) {
		this.lpno = lpno;
	}

	
	private String idName;
	public String getidName() {
		return idName;
	}

	public void setidName(String idname) {
		this.idName = idname;
	}

	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
	
	public int getType() {
		return type;
	}

	public boolean gettitleSub(){
		return titleSub;
	}
	
	public int getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	/**
	 * A null title is ignored. When titleSub is set, titles longer than 4 characters are cut, so
	 * "ABCDEF" becomes "ABCD...".
	 */
	public void setTitle(String title) {
		if(title!=null){
			if(titleSub){
				//单独文本
				if(title.length()>4){
					this.title = title.substring(0, 4)+"...";
				}else{
					this.title = title;
				}
			}else{
				this.title = title;
			}
		}
	}
	
	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setVisiable(boolean flag) {
		this.visiable = flag;
	}

	public boolean isVisiable() {
		return visiable;
	}

	public void moveTo(GeoPoint p) {
		gpoint = p;
	}

	public GeoPoint getPosition() {
		return gpoint;
	}

	public void setAnchor(float f) {
		this.anchor = f;
	}
	
	private int hasExtStatus;// 广告牌,广告车

	
	public int getHasExtStatus() {
		return hasExtStatus;
	}

	public void setHasExtStatus(int hasExtStatus) {
		this.hasExtStatus = hasExtStatus;
	}
	
	private String address;
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	private String telephone;
	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	private String detail;
	
	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point fingerPoint = projection.toPixels(p, null);
		Point tempPoint = projection.toPixels(gpoint, null);
		Rect rect = null;

		// CENTER and TOP build the same box centred on the point, while BOTTOM builds one whose
		// bottom edge is the point. For a 40x40 mark at (100,100), the centred box spans 80 to 120
		// on both axes.
		if (anchor == CENTER) {
			rect = new Rect(tempPoint.x - width / 2, tempPoint.y - height / 2, tempPoint.x + width / 2, tempPoint.y + height / 2);
		} else if (anchor == TOP) {
			rect = new Rect(tempPoint.x - width / 2, tempPoint.y - height / 2, tempPoint.x + width / 2, tempPoint.y + height / 2);
		} else if (anchor == BOTTOM) {
			rect = new Rect(tempPoint.x - width / 2, tempPoint.y - height, tempPoint.x + width / 2, tempPoint.y);
		}

		Log.i("tap", rect.contains(fingerPoint.x, fingerPoint.y)+":"+rect.left+","+rect.top+","+rect.right+","+rect.bottom+";"+fingerPoint.x+","+fingerPoint.y);
		return rect.contains(fingerPoint.x, fingerPoint.y);
	}

	// 在地图上绘制覆盖物
	public void draw(Canvas canvas, MapView mapView, Paint paint) {
		Projection p = mapView.getProjection();
		// toPixels writes into the reused point field, which the label code below also reads.
		p.toPixels(gpoint, point);

		RectF r = new RectF();
		
		// For a 40x40 box at pixel (100,100) with anchor CENTER, the box spans left 80, top 80,
		// right 120 and bottom 120.
		r.left = point.x - width / 2;
		r.top = point.y - (height * anchor);
		r.bottom = r.top + height;
		r.right = r.left + width;

		// A fresh RotateCarView is built on every draw and released once the icon is drawn.
		RotateCarView rcv = new RotateCarView(mapView.getContext());
		
		if(type==MarkType.CAR){
			if(isFocus()){
				rcv.setBitmap(focusBitmap);
			}else{
				rcv.setBitmap(bitmap);
			}
		}else{
			rcv.setBitmap(bitmap);
		}
		if (needDir) {
			rcv.setDegree(direction);
			// The translation moves the view's local origin to the box's top-left corner, and
			// restore undoes it before the label is drawn.
			canvas.save();
			canvas.translate(r.left, r.top);
			rcv.layout((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);

			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			rcv.draw(canvas);
			canvas.restore();
		} else {
			// Draws the base bitmap scaled into the box, without rotation.
			canvas.drawBitmap(bitmap, null, r, paint);
		}
		rcv.release();

		// 写上标题和文本
		if (title != null) {
			// The time goes on a second line only when it is non-null and non-empty.
			String titleTime = title;
			if (time != null) {
				if (!time.equals("")) {
					titleTime += "\n" + time;
				}
			}

			paint.setStyle(Style.FILL);
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);

			// Labels wider than 150 px, or that contain a line break, are split by splitStr. Their
			// box is then fixed at 79 px either side of point.x, which is half of 150 plus 4 px
			// padding.
			int textWidth = 150;
			float textLength = paintText.measureText(titleTime);
			if (textLength > textWidth || titleTime.indexOf('\n') >= 0) {
				ArrayList<String> titleList = AndroidUtils.splitStr(paintText, titleTime, textWidth);
				float textHeight = 18;
				float rl = point.x - 75 - 4, rr = point.x + 75 + 4;
				// The box bottom sits at point.y minus textOffsetY * anchor, and each line adds 18
				// px. For two lines with textOffsetY 40, anchor 0.5 and point.y 200, the bottom is
				// 180 and the top is 144.
				float rt = point.y - (textOffsetY * anchor) - (textHeight * titleList.size());
				float rb = rt + textHeight * titleList.size();

				RectF rf = new RectF(rl, rt, rr, rb);
				canvas.drawRoundRect(rf, 4, 4, paint);

				for (int i = 0; i < titleList.size(); i++) {
					// The last line's baseline sits 4 px above the box bottom, and each earlier
					// line is 18 px higher.
					canvas.drawText(titleList.get(i), point.x, point.y - (textOffsetY * anchor) - (textHeight * (titleList.size() - 1 - i)) - 4, paintText);
				}
			} else {
				float textHeight = 18;
				// A single-line box fits the measured text width plus 4 px on each side.
				float rl = point.x - textLength / 2 - 4, rr = point.x + textLength / 2 + 4;
				float rt = point.y - (textOffsetY * anchor) - (textHeight);
				float rb = rt + textHeight;

				RectF rf = new RectF(rl, rt, rr, rb);

				canvas.drawRoundRect(rf, 4, 4, paint);

				canvas.drawText(titleTime, point.x, point.y - (textOffsetY * anchor) - 4, paintText);
			}
		}
	}
}
