/*
 * Lists the fault-code history of the default car in the paged list provided by
 * AbstractPathLikeListActivity. onCreate sets the left action-bar area and a FaultHisListAdapter
 * sized to that width. getList posts the history query for the current pageNo, and uiSuccess
 * passes the reply's troubleCodeList to the base class handler.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.FaultHisListAdapter;
import com.tordalia.app.bean.FaultListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;

public class FaultHistoryListActivity extends AbstractPathLikeListActivity<FaultListBean.Fault>{

    public static final int RES_NEEDREFRESH = 1000;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLeftArea(R.dimen.actionbar_leftbtn_width_publiccarlist);
        initParams(R.string.fault_his_title, new FaultHisListAdapter(FaultHistoryListActivity.this, leftActionbarWidth));
    }

    @Override
    protected void getList() {
        if (getIntent() != null) {
            mFootView.showGetingProgress();
            // The query uses the default car's objId, three empty filter arguments and the current
            // pageNo, and its reply is parsed into FaultListBean.
            String param = PackagePostData.getFaultHis(MyApplication.getDefaultCar().objId, "", "", "", pageNo);
            netPost("vehicleTroubleCodeHis", param, FaultListBean.class);
            return;
        }
    }
    
    @Override
    public void uiSuccess(OFNetMessage data) {
        FaultListBean fListbean = (FaultListBean) data.responsebean;
        super.uiSuccess(data, fListbean.detail.troubleCodeList);
    };
}
