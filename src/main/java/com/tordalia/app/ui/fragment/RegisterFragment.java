/*
 * Registration page inside a ViewPager that collects account, password, phone, city and an
 * optional service store, and posts them as one register request. City and store come from list
 * dialogs that are built on first tap and reused after that; a pick fills the field and keeps the
 * ids for the request. The host activity must implement ParameterData. It receives the username,
 * the password, the store id and, on success, the new user id, after which the pager moves to its
 * second page.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.DepartBean;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.ui.dialog.DepartListDialog;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ParameterData;

public class RegisterFragment extends BaseFragment {
    EditText et_Account, et_Password, et_Phone, et_SlectCity;
    String cityName, cityId, provinceId,brandId;
    Button btn_Hide, btn_Register;
    String userId;
    ViewPager vp;// 获取ViewPager
    String storeId;
    CityTreeFirstLetterListDialog mDialog;
    EditText mEditServicer;
    /**
     * Starts empty, so a registration without a chosen store sends "" as the store id.
     */
    String authstoreId = "";
    /**
     * True while the password is shown as plain text.
     */
    private boolean isHide = false;
    private DepartListDialog departListDialog;
    ParameterData fragmentListener;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.register, container, false);
        et_Account = (EditText) v.findViewById(R.id.et_account);
        et_Password = (EditText) v.findViewById(R.id.et_password);
        et_Password.setTransformationMethod(new PasswordTransformationMethod());// 将输入的内容变为"*"
        // Sets the keyboard type without replacing the masking set on the line above.
        et_Password.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_Phone = (EditText) v.findViewById(R.id.et_phone);
        et_Phone.setRawInputType(InputType.TYPE_CLASS_PHONE);
        et_SlectCity = (EditText) v.findViewById(R.id.et_slect_city);
        // Not focusable, so a tap opens the city dialog instead of a keyboard.
        et_SlectCity.setFocusable(false);
        btn_Hide = (Button) v.findViewById(R.id.btn_hide);
        btn_Register = (Button) v.findViewById(R.id.btn_register);
        mEditServicer = (EditText) v.findViewById(R.id.servicer);
        // The pager is looked up in the activity, so this fragment relies on a host layout that
        // contains R.id.pager.
        vp = (ViewPager) getActivity().findViewById(R.id.pager);// 获取ViewPager
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws unless the host implements ParameterData.
        fragmentListener = (ParameterData) getActivity();
        et_SlectCity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Built once; later taps reopen the same dialog with the same listener.
                if (mDialog == null) {
                    mDialog = new CityTreeFirstLetterListDialog(getActivity(), "");
                    mDialog.setItemClickListener(new CityTreeFirstLetterListDialog.onItemOnclickListener() {

                        @Override
                        public void onItemClick(CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo info) {
                            et_SlectCity.setText(info.cityName);
                            // City and province ids are set together from one pick, so a non-empty
                            // cityId means provinceId was set as well.
                            cityId = info.cityId;
                            provinceId = info.provinceId;
                        }
                    });
                }
                mDialog.show();
            }
        });
        btn_Hide.setOnClickListener(new View.OnClickListener() {// 显示密码--》隐藏密码功能

            @Override
            public void onClick(View v) {
                // Switches between masked and plain text; the button label names the next action,
                // not the current state.
                if (isHide) {
                    et_Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btn_Hide.setText("显示");
                    isHide = false;
                } else {
                    et_Password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btn_Hide.setText("隐藏");
                    isHide = true;
                }
            }
        });
        btn_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before validation toasts or the progress indicator
                // appear.
                hideKeyboard();
                register();
            }
        });
        mEditServicer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Built once, like the city dialog, and reused on later taps.
                if (departListDialog == null) {
                    departListDialog = new DepartListDialog(getActivity(), "");
                    departListDialog.setItemClickListener(new DepartListDialog.onItemOnclickListener() {

                        @Override
                        public void onItemClick(DepartBean.Depart info) {
                            authstoreId = info.authId;
                            // The store id reaches the host as soon as it is picked, not at
                            // registration time.
                            fragmentListener.setAuthstoreId(authstoreId);
                            mEditServicer.setText(info.authName);
                        }
                    });
                }
                departListDialog.show();
            }
        });
    }

    public void register() {
        String account = et_Account.getText().toString();
        String password = et_Password.getText().toString();
        String mobile = et_Phone.getText().toString();
        // The host receives the username and password before validation, so it holds them even
        // when a check below stops the request.
        fragmentListener.setUserName(account);
        fragmentListener.setPassWord(password);
        // Fields are checked in the order account, password, phone, city; only the first empty one
        // is reported, and then nothing is sent.
        if (CheckUtil.isStringEmpty(account))
            Toast.makeText(getActivity(), "请输入用户名!", Toast.LENGTH_SHORT).show();
        else if (CheckUtil.isStringEmpty(password))
            Toast.makeText(getActivity(), "请输入密码!", Toast.LENGTH_SHORT).show();
        else if (CheckUtil.isStringEmpty(mobile))
            Toast.makeText(getActivity(), "请输入手机号码!", Toast.LENGTH_SHORT).show();
        else if (CheckUtil.isStringEmpty(cityId))
            Toast.makeText(getActivity(), "请选择所在城市!", Toast.LENGTH_SHORT).show();
        else {
            showProgressHUD("", "register");

            // The vsp id is read from the application's initial preferences.
            String params = PackagePostData.register(account, password, mobile, cityId, provinceId, MyApplication.getInitPref().gjVspId, authstoreId);
            netPost("register", params, RegisterBean.class);
        }
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        RegisterBean registerBean = (RegisterBean) msg.responsebean;
        if (registerBean.result == 0) {// result为0,即为正常
            Toast.makeText(getActivity(), "注册成功", Toast.LENGTH_SHORT).show();
            fragmentListener.setUserId(registerBean.detail.userId);
            // Refreshes the pager's adapter after the user id is stored, then switches to the page
            // at index 1.
            vp.getAdapter().notifyDataSetChanged();
            vp.setCurrentItem(1);
        } else {// 不为0，打印错误信息
            Toast.makeText(getActivity(), registerBean.resultNote, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void uiError(OFNetMessage msg) {
        // A network error only shows the server's note; the fields keep their input for another
        // try.
        Toast.makeText(getActivity(), msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
    }
}
