/*
 * Collects a login name, phone number and optional mail address for an account password reset.
 * Tapping the send button runs check; if it passes, netForgetWord shows a progress HUD and posts
 * the reset request to MyApplication.APP_URL under the tag "passReset". uiSuccess calls the base
 * handler first, then shows the server's message in a dialog only for replies carrying that tag.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.PassResetBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.widget.OFAlertDialog;

/**
 * 找回账号逻辑
 */
public class FindPassActivity extends BaseActivtiy implements View.OnClickListener {
    private LinearLayout phoneLayout, mailLayout;
    private EditText mEditLoginName, mEditPhone, mEditMail;
    private Button mBtnSendPsw;
    Button leftDefaultButton, rightDefaultButton;

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_psw);
        setTitles(getString(R.string.forgetPass));
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        mailLayout = (LinearLayout) findViewById(R.id.ll_mail);
        mEditLoginName = (EditText) findViewById(R.id.et_loginName);
        mEditPhone = (EditText) findViewById(R.id.et_phoneNum);
        mEditMail = (EditText) findViewById(R.id.et_mailaddress);
        mBtnSendPsw = (Button) findViewById(R.id.btn_sendPsw);
        mBtnSendPsw.setOnClickListener(this);
    }

    /**
     * Fields are checked in order, login name and then phone, and only the first empty one gets a
     * toast; if both are empty, only the name toast appears. Mail is never required, and values
     * are trimmed before the check.
     */
    private boolean check() {
        boolean flag = false;

        if (AndroidUtils.isStringEmpty(mEditLoginName.getText().toString().trim())) {
            showToast(getString(R.string.writeUseName));
            return flag;
        } else if (AndroidUtils.isStringEmpty(mEditPhone.getText().toString().trim())) {
            showToast(getString(R.string.writeUsePhone));
            return flag;
        } else {
            flag = true;
            return flag;
        }
    }

    /**
     * Sent as the second argument of the reset request; nothing in this class changes it from 0.
     */
    private int isMail = 0;

    @Override
    public void onClick(View v) {
        // The send button is the only view registered with this listener in this class.
        if (v.equals(mBtnSendPsw)) {
            if (check()) {
                // The same trimmed values that passed check are sent, with mail possibly empty.
                netForgetWord(mEditLoginName.getText().toString().trim(), mEditPhone.getText().toString().trim(), mEditMail.getText().toString().trim());
            }
        }
    }

    public void netForgetWord(String username, String userPhone, String userMail) {
        // The HUD and the request both carry the tag "passReset".
        showProgressHUD(getString(R.string.passDoing), "passReset");
        String param = PackagePostData.userPasswordReset(username, isMail, userPhone, userMail);
        netPost("passReset", MyApplication.APP_URL, param, PassResetBean.class);
    }

    public void uiSuccess(OFNetMessage data) {
        super.uiSuccess(data);
        String threadName = data.threadName;
        // Replies with any other tag get only the base class handling.
        if ("passReset".equals(threadName)) {
            PassResetBean passBean = (PassResetBean) data.responsebean;
            OFAlertDialog alerDialog = new OFAlertDialog(this);
            alerDialog.setTitles(R.string.remind);
            alerDialog.setMessage(passBean.detail.msg);
            alerDialog.show();
        }
    }

}
