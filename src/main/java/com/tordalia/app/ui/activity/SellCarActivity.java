/*
 * Collects a used-car sale listing and posts it to the "saleSecondhandVehicle" endpoint. The
 * listing holds the seller's name and phone, the brand, model, age, mileage, an accident flag, a
 * price and one photo. Name, phone, brand, model and mileage are prefilled from the stored
 * preferences and the default car, and brand, model and age are chosen through dialogs. The photo
 * comes from the camera or the gallery via onActivityResult and is scaled into newBitmap, while
 * MyApplication.mCurrentPhotoFile records its source file. Submitting runs check(), then sends
 * newBitmap as Base64 inside the JSON, and uiSuccess closes the screen when the server's result is
 * 0.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.BrandlistDialog;
import com.tordalia.app.ui.dialog.ProductListDialog;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.Base64;
import com.tordalia.app.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click and radio listener. mBrandId, productId and hasAccident hold the values
 * that are sent, while the text views only display the chosen names.
 */
public class SellCarActivity extends BaseActivtiy implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private EditText sellingName;
	private EditText sellingPhone;
	private View sellingBrandview;
	private TextView sellingBrand;
	private View sellingModelsview;
	private TextView sellingModels;
	private View sellingAgelimitview;
	private TextView sellingAgelimit;
	private EditText sellingMileage;
	private RadioGroup sellingAccident;
	private EditText sellingSale;
	private ImageView sellingPicture;
	private Button sellingPhotograph;
	private Button sellingCommitbtn;
	
	/**
	 * Shared by the age picker and the photo-source picker. Each click sets its data and listener
	 * again before showing it, so the listener always matches the list on screen.
	 */
	private SelectorDialog selectorDialog;
	private Toast toast;
	
	private BrandlistDialog builderBrand;
	private ProductListDialog builderModel;
	/**
	 * Filled in initDialog with keys "1".."20" and values "1年".."20年".
	 */
	private List<SelectorInfo> builderAgelimitList = new ArrayList<SelectorInfo>();
	private List<SelectorInfo> builderPhotographList = new ArrayList<SelectorInfo>();
	
	private String mBrandId;
	private String productId;
	/**
	 * 1 for accident, 0 for none. It stays 0 until a radio button is checked, so leaving the
	 * choice blank sends "0".
	 */
	private int hasAccident;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellingcar);
		initContent();
		initDialog();
	}
	
	private void initContent(){
		setTitles(R.string.sellcar);

		sellingName = (EditText) findViewById(R.id.selling_name);
		sellingName.setText(MyApplication.getPref().username);
		sellingPhone = (EditText) findViewById(R.id.selling_phone);
		sellingPhone.setText(MyApplication.getPref().mobile);
		sellingBrandview = findViewById(R.id.selling_brandview);
		sellingBrandview.setOnClickListener(this);
		sellingBrand = (TextView) findViewById(R.id.selling_brand);
		// With no default car, brand, model and their ids all start empty, so the model picker
		// first asks for a brand.
		sellingBrand.setText(MyApplication.getDefaultCar() == null?"":MyApplication.getDefaultCar().brandName);
		mBrandId = MyApplication.getDefaultCar() == null?"":MyApplication.getDefaultCar().brandId;
		sellingModelsview = findViewById(R.id.selling_modelsview);
		sellingModelsview.setOnClickListener(this);
		sellingModels = (TextView) findViewById(R.id.selling_models);
		sellingModels.setText(MyApplication.getDefaultCar() == null?"":MyApplication.getDefaultCar().productName);
		productId = MyApplication.getDefaultCar() == null?"":MyApplication.getDefaultCar().productId;
		sellingAgelimitview = findViewById(R.id.selling_agelimitview);
		sellingAgelimitview.setOnClickListener(this);
		sellingAgelimit = (TextView) findViewById(R.id.selling_agelimit);
		sellingAccident = (RadioGroup)findViewById(R.id.selling_accident);
		sellingAccident.setOnCheckedChangeListener(this);
		sellingMileage = (EditText) findViewById(R.id.selling_mileage);
		sellingMileage.setText(MyApplication.getDefaultCar() == null?"":MyApplication.getDefaultCar().currentDistance);
		sellingSale = (EditText) findViewById(R.id.selling_sale);
		sellingPicture = (ImageView) findViewById(R.id.selling_picture);
		sellingPicture.setOnClickListener(this);
		sellingPhotograph = (Button) findViewById(R.id.selling_photograph);
		sellingPhotograph.setOnClickListener(this);
		sellingCommitbtn = (Button) findViewById(R.id.selling_commitbtn);
		sellingCommitbtn.setOnClickListener(this);
		
		selectorDialog = new SelectorDialog(this);
		selectorDialog.setShowKey(false);
		selectorDialog.setTitle(R.string.renewal_selector_title);
		// One toast is reused for every message, so setText then show replaces the text instead of
		// queuing a new toast.
		toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Reacts only to the sale post. A result of 0 means the listing was accepted; otherwise
		// the server's resultNote is shown and the form stays open for another try.
		if("saleSecondhandVehicle".endsWith(msg.threadName)){
			OFBaseBean oFBaseBean = msg.responsebean;
			if(oFBaseBean.result == 0){
				Toast.makeText(this, "您的车辆已经提交审核，审核通过后即可在二手车市场挂出销售", Toast.LENGTH_LONG).show();
				ztSendSMS();
				finish();
			}else{
				Toast.makeText(this, oFBaseBean.resultNote, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private void ztSendSMS(){
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The photo file is held on MyApplication rather than on this activity, so it is cleared
		// here along with the scaled bitmap.
		MyApplication.mCurrentPhotoFile = null;
		if(newBitmap != null){
			newBitmap.recycle();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.equals(sellingBrandview)){
			builderBrand.show();
		}else if(v.equals(sellingModelsview)){
			// Models depend on the brand, so a new ProductListDialog is built for the current
			// mBrandId on each tap.
			if(!TextUtils.isEmpty(mBrandId)){
				builderModel = new ProductListDialog(this, mBrandId);
				builderModel.setItemClickListener(new ProductListDialog.onItemOnclickListener() {
					
					@Override
					public void onItemClick(ProductListDialog.ProductInfo info) {
						productId = info.productId;
						sellingModels.setText(info.productName);
						builderModel =null;
					}
				});
				builderModel.show();
			}else{
				toast.setText("请选择品牌");
				toast.show();
			}
		}else if(v.equals(sellingAgelimitview)){
			selectorDialog.setData(builderAgelimitList);
			selectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {
				
				@Override
				public void onItemClick(SelectorInfo info) {
					sellingAgelimit.setText(info.value);
				}
			});
			selectorDialog.show();
		}else if(v.equals(sellingPhotograph)){
			selectorDialog.setData(builderPhotographList);
			selectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {
				
				@Override
				public void onItemClick(SelectorInfo info) {
					// Key "1" is the camera entry from initDialog. The camera writes the full-size
					// shot to PHOTO_DIR/<currentTimeMillis>.jpg, and onActivityResult reads it
					// back from mCurrentPhotoFile.
					if ("1".equals(info.key)) {
						if (!PHOTO_DIR.exists()) {
							PHOTO_DIR.mkdirs();
						}
						MyApplication.mCurrentPhotoFile = new File(PHOTO_DIR, System.currentTimeMillis() + ".jpg");
						Intent intent = getTakePickIntent(MyApplication.mCurrentPhotoFile);
						startActivityForResult(intent, CAMERA_WITH_DATA);
					} else {
						Intent intent = doPickPhotoFromGallery();
						startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
					}
				}
			});
			selectorDialog.show();
		}else if(v.equals(sellingPicture)){
			// The preview decodes the source file at its full resolution, not the 800 px
			// newBitmap.
			if(MyApplication.mCurrentPhotoFile != null){
				imageDetailBitmap = BitmapFactory.decodeFile(MyApplication.mCurrentPhotoFile.getPath(), null);
				imageDetail.setImageBitmap(imageDetailBitmap);
				imageDetailDialog.show();
			}
		}else if(v.equals(sellingCommitbtn)){
			// check() returns true when something is missing, so the post runs only on false.
			if(!check()){
				doSaleSecondhandVehicle();
			}
		}
	}
	
	/**
	 * Fields are tested in on-screen order and the first empty one sets the toast, so each tap
	 * shows one message. A photo counts only when both its file and its scaled bitmap exist.
	 */
	private boolean check(){
		boolean check = false;
		if(sellingName.getText().toString().trim().equals("")){
			toast.setText("请填写姓名");
			check = true;
		}else if(sellingPhone.getText().toString().trim().equals("")){
			toast.setText("请填写联系电话");
			check = true;
		}else if(sellingBrand.getText().toString().trim().equals("")){
			toast.setText("请选择品牌");
			check = true;
		}else if(sellingModels.getText().toString().trim().equals("")){
			toast.setText("请选择车型");
			check = true;
		}else if(sellingMileage.getText().toString().trim().equals("")){
			toast.setText("请填写行驶里程");
			check = true;
		}else if(sellingAgelimit.getText().toString().trim().equals("")){
			toast.setText("请选择年限");
			check = true;
		}else if(sellingSale.getText().toString().trim().equals("")){
			toast.setText("请填写卖价");
			check = true;
		}else if(MyApplication.mCurrentPhotoFile == null || newBitmap == null){
			toast.setText("请选择照片");
			check = true;
		}
		if(check){
			toast.show();
		}
		return check;
	}

	private void doSaleSecondhandVehicle() {
		
		// Stays empty when there is no default car.
		String authId = "";
		// Mileage may be typed with decimals and is truncated toward zero, e.g. "12345.9" is sent
		// as 12345. One that is no number is asked for again.
		int mileage;
		try {
			mileage = (int)Float.parseFloat(sellingMileage.getText().toString());
		} catch (NumberFormatException e) {
			toast.setText("请填写行驶里程");
			toast.show();
			return;
		}
		String photo;
		
		// The HUD is shown only after the mileage has parsed, so a parse failure returns without
		// one.
		showProgressHUD("", "saleSecondhandVehicle");
		
		if(MyApplication.getDefaultCar() != null){
			authId = MyApplication.getDefaultCar().authId;
		}
		// The upload is the scaled newBitmap, not the source file.
		photo = Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), 0);
		// the age limit is shown as "<n>年"; only the number is sent
		String json = PackagePostData.addSaleSecVehicleInfo(sellingName.getText().toString(), sellingPhone.getText().toString(), mBrandId, productId, mileage, sellingAgelimit.getText().toString().replace("年", ""), hasAccident+"", sellingSale.getText().toString(), photo, authId);
		netPost("saleSecondhandVehicle", json, OFBaseBean.class);
	}

	/**
	 * The camera app saves the image into f instead of returning a thumbnail.
	 */
	private Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * The picked image comes back as a content Uri under PHOTO_PICKED_WITH_DATA and is turned into
	 * a path by getPath.
	 */
	protected Intent doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		return intent;
	}
	
	/**
	 * Decodes in two passes so that a large photo is never loaded at full size. For example, a
	 * 3264x2448 photo with w=800 gets inSampleSize 4 and decodes to 816x612, and the matrix scale
	 * 800/816 then gives 800x600. A photo smaller than w gets inSampleSize 0, which BitmapFactory
	 * treats as 1, and is scaled up: 600x400 becomes 800x533.
	 */
	private Bitmap zoomBitmap(String photopath,int w){
		Matrix matrix;
    	Bitmap newBmp;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled in; no pixels are
		// loaded.
		newBmp = BitmapFactory.decodeFile(photopath,opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		// Sampling by the longer side with integer division keeps that side at least w before the
		// exact scale step.
		if(width >= height){
			opts.inSampleSize = width / w;
		}else{
			opts.inSampleSize = height / w;
		}
		opts.inJustDecodeBounds = false;
		newBmp = BitmapFactory.decodeFile(photopath,opts);
		float scaleWidth = 1.0f;  
        float scaleHeight = 1.0f;  
        
		int nowWidth = newBmp.getWidth();
		int nowHeight = newBmp.getHeight();
		if(nowWidth >= nowHeight){
			scaleWidth = ((float)w) / nowWidth;
			scaleHeight = scaleWidth;
		}else{
			scaleHeight = ((float)w) / nowHeight;
			scaleWidth = scaleHeight;
		}
		matrix = new Matrix();
		matrix.setScale(scaleWidth, scaleHeight);
		Bitmap lastBmp = Bitmap.createBitmap(newBmp, 0, 0, nowWidth, nowHeight,matrix,false);
		
		// The intermediate decode is no longer needed once the scaled copy exists. At a scale of
		// one the copy is the decode itself, which stays.
		if (lastBmp != newBmp) {
			newBmp.recycle();
		}
		return lastBmp;
	}
	
	/**
	 * The scaled photo that is shown and uploaded. It is recycled before it is replaced and in
	 * onDestroy.
	 */
	private Bitmap newBitmap;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick leaves the previous photo in place.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CAMERA_WITH_DATA) {
				if (MyApplication.mCurrentPhotoFile == null) {
					return;
				}
			} else {
				// A gallery Uri that cannot be resolved to a path keeps the old photo, and the
				// toast suggests switching to the camera.
				Uri uri = data.getData();
				String path = uri == null ? null : getPath(uri);
				if (path == null) {
					toast.setText("获取图片失败，请切换拍照方式！");
					toast.show();
					return;
				}
				MyApplication.mCurrentPhotoFile = new File(path);
			}
			// The previous scaled photo is released before it is replaced, so only one is held at
			// a time.
			if(newBitmap != null){
				newBitmap.recycle();
			}
			newBitmap = zoomBitmap(MyApplication.mCurrentPhotoFile.getPath(), 800);
			sellingPicture.setImageBitmap(newBitmap);
		}
	}

	/**
	 * Resolves a content Uri to a filesystem path through the MediaStore DATA column. The first
	 * row is taken; null when the provider has no such row or column.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index < 0 || !cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(column_index);
	}

	/**
	 * The camera target folder is created on demand before each shot. The two request codes tell
	 * camera results apart from gallery results in onActivityResult.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	
	private File getFileFromBytes(byte[] b, String outputFile) {
		BufferedOutputStream stream = null;
		File file = null;
		try {
			file = new File(outputFile);
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return file;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves hasAccident unchanged.
		if(checkedId == R.id.selling_accidentyes)
			hasAccident = 1;
		else if(checkedId == R.id.selling_accidentno)
			hasAccident = 0;
		
	}
	
	private Dialog imageDetailDialog;
	private ImageView imageDetail;
	private View imageDetailView;
	private Bitmap imageDetailBitmap;
	private void initDialog(){
		// Choosing a brand clears the model and productId, so a model from the previous brand is
		// never sent.
		builderBrand = new BrandlistDialog(this, 1);
		builderBrand.setItemClickListener(new BrandlistDialog.onItemOnclickListener() {
			
			@Override
			public void onItemClick(BrandBean.Brand info) {
				mBrandId = info.id;
				sellingBrand.setText(info.name);
				sellingModels.setText("");
				productId = "";
			}
		});
		
		SelectorInfo info;
		// 20 entries, "1年" to "20年". doSaleSecondhandVehicle strips the suffix before sending.
		for(int i = 1;i <= 20;i++){
			info = new SelectorInfo();
			info.key = i+"";
			info.value = i+"年";
			builderAgelimitList.add(info);
		}
		
		imageDetailView = LayoutInflater.from(this).inflate(R.layout.imagedetaildialog, null);
		imageDetail = (ImageView)imageDetailView.findViewById(R.id.imagedetail);
		// A full-screen preview of the source photo. Cancelling it recycles the bitmap that
		// onClick decoded for it.
		imageDetailDialog = new Dialog(this, R.style.Dialog_Fullscreen);
		imageDetailDialog.setContentView(imageDetailView);
		imageDetailDialog.setCancelable(true);
		imageDetailDialog.setCanceledOnTouchOutside(true);
		imageDetailDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				imageDetailBitmap.recycle();
			}
		});
		
		// onClick checks only for key "1", so any other key, here "2", opens the gallery.
		SelectorInfo cameraInfo = new SelectorInfo();
		cameraInfo.key = "1";
		cameraInfo.value = "拍照";
		builderPhotographList.add(cameraInfo);
		SelectorInfo galleryInfo = new SelectorInfo();
		galleryInfo.key = "2";
		galleryInfo.value = "从相册中选择";
		builderPhotographList.add(galleryInfo);
	}
}
