/*
 * Runs the car step of registration, where the plate is typed and brand, model, style and
 * displacement are chosen in dialogs that depend on one another. Each pick resets the picks below
 * it: a brand clears the model, and a model clears style and displacement. The host activity, cast
 * to ParameterData, supplies the account values sent with the request and receives the new car's
 * objId and plate from the reply. addVehicle checks the inputs and posts through BaseFragment's
 * netPost. uiSuccess reads the reply as the AddVehicleBean class given to netPost and then moves
 * the host's pager on.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.dialog.BrandlistDialog;
import com.tordalia.app.ui.dialog.DisplacementListDialog;
import com.tordalia.app.ui.dialog.ProductListDialog;
import com.tordalia.app.ui.dialog.VehicleStyleNewListDialog;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ParameterData;

/**
 * Registration page 1: the new user's car. The plate is typed; brand, model, style and
 * displacement are picked. Adding it (gjaddVehicle) hands its objId and plate to the host and opens
 * the binding page.
 */
public class AddVehicleFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Only et_Lpno is typed; the other four fields are filled only from dialog choices.
	 */
	EditText et_Lpno, et_Brand, et_Product, et_Style, et_Displacement;
	Button btn_Add;
	/**
	 * brandId and productId stay null until picked, and both onClick and addVehicle test for that
	 * null. After setProduct, styleId and transmissionType are "" rather than null. displacements
	 * is the chosen model's displacement string, handed unchanged to DisplacementListDialog.
	 */
	String brandId, productId, styleId, transmissionType, displacements;
	/**
	 * Null until onActivityCreated runs, so addVehicle and uiSuccess depend on it having run
	 * first.
	 */
	ParameterData fragmentListener;

	public static AddVehicleFragment newInstance() {
		return new AddVehicleFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.addvehicle, container, false);
		et_Lpno = (EditText) v.findViewById(R.id.et_lpno);
		et_Brand = (EditText) v.findViewById(R.id.et_brand);
		et_Product = (EditText) v.findViewById(R.id.et_product);
		et_Style = (EditText) v.findViewById(R.id.et_style);
		et_Displacement = (EditText) v.findViewById(R.id.et_displacement);
		btn_Add = (Button) v.findViewById(R.id.btn_addvehicle);
		// Turning focus off stops the keyboard and typing, while a tap still reaches onClick and
		// opens the matching picker.
		for (EditText picked : new EditText[] { et_Brand, et_Product, et_Style, et_Displacement }) {
			picked.setFocusable(false);
			picked.setOnClickListener(this);
		}
		btn_Add.setOnClickListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Throws ClassCastException if the host activity does not implement ParameterData.
		fragmentListener = (ParameterData) getActivity();
	}

	@Override
	public void onClick(View v) {
		if (v == et_Brand) {
			BrandlistDialog dialog = new BrandlistDialog(getActivity(), 1);
			dialog.setItemClickListener(new BrandlistDialog.onItemOnclickListener() {
				@Override
				public void onItemClick(BrandBean.Brand info) {
					brandId = info.id;
					et_Brand.setText(info.name);
					// Clearing the model also clears style and displacement, so a model belonging
					// to the previous brand cannot be sent with the new one.
					setProduct(null, "", null);
				}
			});
			dialog.show();
		} else if (v == et_Product) {
			// The model list is fetched per brand, so a brand has to be picked first.
			if (brandId == null) {
				Toast.makeText(getActivity(), "请选择品牌!", Toast.LENGTH_SHORT).show();
				return;
			}
			ProductListDialog dialog = new ProductListDialog(getActivity(), brandId);
			dialog.setItemClickListener(new ProductListDialog.onItemOnclickListener() {
				@Override
				public void onItemClick(ProductListDialog.ProductInfo info) {
					setProduct(info.productId, info.productName, info.displacement);
				}
			});
			dialog.show();
		} else if (v == et_Style || v == et_Displacement) {
			// Style and displacement both depend on the model, so both fields show this toast
			// until a model is picked.
			if (productId == null) {
				Toast.makeText(getActivity(), "请选择车型!", Toast.LENGTH_SHORT).show();
			} else if (v == et_Style) {
				VehicleStyleNewListDialog dialog = new VehicleStyleNewListDialog(getActivity(), productId);
				dialog.setItemClickListener(new VehicleStyleNewListDialog.onItemOnclickListener() {
					@Override
					public void onItemClick(VehicleStyleNewListDialog.ProductInfo info) {
						styleId = info.styleId;
						transmissionType = info.transmissionType;
						et_Style.setText(info.styleName);
						// A style brings its own displacement and overwrites any earlier
						// displacement pick; the displacement dialog can still replace it
						// afterwards.
						et_Displacement.setText(info.displacement);
					}
				});
				dialog.show();
			} else {
				// The choices come from the model's displacements string, not from the chosen
				// style.
				DisplacementListDialog dialog = new DisplacementListDialog(getActivity(), displacements);
				dialog.setItemClickListener(new DisplacementListDialog.onItemOnclickListener() {
					@Override
					public void onItemClick(String str) {
						et_Displacement.setText(str);
					}
				});
				dialog.show();
			}
		} else if (v == btn_Add) {
			hideKeyboard();
			addVehicle();
		}
	}

	/** A new model drops the style and displacement picked for the one before. */
	private void setProduct(String productId, String productName, String displacements) {
		// With null ids, which is how the brand handler calls it, the model returns to unpicked
		// and the style and displacement fields toast again until a new model is chosen.
		this.productId = productId;
		this.displacements = displacements;
		et_Product.setText(productName);
		styleId = "";
		transmissionType = "";
		et_Style.setText("");
		et_Displacement.setText("");
	}

	private void addVehicle() {
		// The checks run in order (plate, brand, model) and only the first failure is toasted. For
		// example, a plate of "  " trims to "" and stops at the first check. Style and
		// displacement are optional and are sent as "" when not picked.
		String lpno = et_Lpno.getText().toString().trim();
		if (CheckUtil.isStringEmpty(lpno)) {
			Toast.makeText(getActivity(), "请输入车牌号!", Toast.LENGTH_SHORT).show();
		} else if (brandId == null) {
			Toast.makeText(getActivity(), "请选择品牌!", Toast.LENGTH_SHORT).show();
		} else if (productId == null) {
			Toast.makeText(getActivity(), "请选择车型!", Toast.LENGTH_SHORT).show();
		} else {
			showProgressHUD("", "addVehicle");
			// The arguments are positional, and the empty strings stand for values this page does
			// not collect. Displacement is read from the field text, so it is whatever the style
			// or displacement dialog put there last.
			String params = PackagePostData.addVehicle(lpno, brandId, "", "", productId, "", fragmentListener.getAuthstoreId(), fragmentListener.getUserName(), "",
					fragmentListener.getRegUserId(), styleId, et_Displacement.getText().toString(), transmissionType, "");
			netPost("addVehicle", params, AddVehicleBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		AddVehicleBean bean = (AddVehicleBean) msg.responsebean;
		// Stored on the host so the next page can read them through ParameterData.
		fragmentListener.setObjId(bean.detail.objId);
		fragmentListener.setLpno(bean.detail.lpno);
		// The pager belongs to the host's layout. Its adapter is told the data changed before page
		// index 2, the third page, is shown.
		ViewPager vp = (ViewPager) getActivity().findViewById(R.id.pager);
		vp.getAdapter().notifyDataSetChanged();
		vp.setCurrentItem(2);
	}

	/** Reply of gjaddVehicle: the new car's id and plate. */
	public static class AddVehicleBean extends OFBaseBean {
		public Detail detail;

		public static class Detail {
			public String objId;
			public String lpno;
		}
	}
}
