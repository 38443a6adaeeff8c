/*
 * Shows the description, address, phone and type of the department offering a second-hand car. The
 * host activity supplies the car through SecondHandCarData. If the host has a car, one
 * serviceDeptDetail request is sent, and its answer either fills the text views or shows an error
 * panel.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.bean.ServiceDeptDetailBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.SecondHandCarData;

public class MerchantDescribeFragment extends BaseFragment {

    private TextView tv_title, tv_error, tv_merchantdescribe, tv_addr, tv_phone,tv_type;
    private SecondHandCarData secondHandCarData;
    private SecondHandCarBean secondHandCarBean;
    private LinearLayout errorView;
    private ScrollView scrollView;

    public static MerchantDescribeFragment newInstance() {
        return new MerchantDescribeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.merchantdescribe, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity, whose tree holds this fragment's view by now, not
        // through the fragment's own root.
        tv_title = (TextView) getActivity().findViewById(R.id.title);
        tv_merchantdescribe = (TextView) getActivity().findViewById(R.id.merchantdescribe);
        tv_addr = (TextView) getActivity().findViewById(R.id.addr);
        tv_phone = (TextView) getActivity().findViewById(R.id.phone);
        tv_type=(TextView) getActivity().findViewById(R.id.type);
        scrollView = (ScrollView) getActivity().findViewById(R.id.scrollview);
        errorView = (LinearLayout) getActivity().findViewById(R.id.errorview);
        tv_error = (TextView) getActivity().findViewById(R.id.error);

        // The host must implement SecondHandCarData, or this cast throws.
        secondHandCarData = (SecondHandCarData) getActivity();
        secondHandCarBean = secondHandCarData.getSecondHandCarData();
        // Without a car, no request is sent and the fields keep their layout text.
        if (secondHandCarBean != null)
            getServiceDeptDetail();
    }

    public void getServiceDeptDetail() {
        // The progress indicator uses the same key as the request below.
        showProgressHUD("", "serviceDeptDetail");
        String params = PackagePostData.serviceDeptDetail(secondHandCarBean.detail.deptId, secondHandCarBean.detail.source);
        netPost("serviceDeptDetail", params, ServiceDeptDetailBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        ServiceDeptDetailBean serviceDeptDetailBean = (ServiceDeptDetailBean) msg.responsebean;
        // The content panel is shown for any answer from the server, even a rejected one; a
        // rejection only adds a toast with its note.
        scrollView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        if (serviceDeptDetailBean.result == 0) {
            tv_title.setText(serviceDeptDetailBean.detail.deptName);
            tv_merchantdescribe.setText(serviceDeptDetailBean.detail.note);
            tv_addr.setText(serviceDeptDetailBean.detail.address);
            tv_phone.setText(serviceDeptDetailBean.detail.contactPhone);
            tv_type.setText(serviceDeptDetailBean.detail.type);
        } else {
            Toast.makeText(getActivity(), serviceDeptDetailBean.resultNote, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void uiError(OFNetMessage msg) {
        // Swaps the content for the error panel, which shows the server's note.
        scrollView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        tv_error.setText(msg.responsebean.resultNote);
    }
}
