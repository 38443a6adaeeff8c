/*
 * Builds a renewal quote screen. The user picks a start date and a seat count and types a price;
 * the calculate button sends them through getXubjs, and showXubjs fills every premium label from
 * the reply, using a fixed default option for each row that has a selector. After that, every
 * checkbox change, selector choice and stop-loss edit calls amount(). amount() reads back the
 * label texts of the checked rows as ints and writes the commercial subtotal and the grand total,
 * which includes the mandatory premium. The label texts are the shared state, while the
 * non-compensation rates from the reply are kept in the static fields and in non, so that selector
 * callbacks can rescale the matching non-compensation labels.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.RenewalCalcultaionResultBean;
import com.tordalia.app.bean.RenewalCalcultaionResultBean.AdditionInsurance;
import com.tordalia.app.bean.RenewalCalcultaionResultBean.ArrayMeta;
import com.tordalia.app.bean.RenewalCalcultaionResultBean.BaseInsurance;
import com.tordalia.app.bean.RenewalCalcultaionResultBean.NonCompensationInsurance;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;
import com.tordalia.oxygen.view.OFDatePicker.DateCallBack;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the click listener for the six selector buttons and as the checked-change listener for
 * ten of the fifteen checkboxes. The other five checkboxes, and the amount and calculate buttons,
 * get anonymous listeners in onCreate.
 */
public class RenewalCalculationActivity extends BaseActivtiy implements OnClickListener, OnCheckedChangeListener {

    /**
     * btn_amount and btn_calculate have their own listeners. The six other buttons share this
     * activity's onClick, which tells them apart by comparing the clicked view with each field.
     */
    Button btn_amount, btn_calculate, btn_selecttime, btn_seats, btn_thirdpartyliability, btn_riskofbreakage, btn_bodyscratch, btn_driverseatrisk,
            btn_passengerseatrisk;
    /**
     * These labels hold the premium for each row. amount() and the getters parse them with
     * Integer.parseInt, so anything written into them must be integer digits or blank; blank
     * counts as 0.
     */
    TextView tv_thirdpartyliability, tv_vehicleloss, tv_driverseatrisk, tv_passengerseatrisk, tv_againsttheft, tv_riskofbreakage, tv_bodyscratch, tv_combustion, tv_wadingloss, tv_stoploss,
            tv_thirdpartyliabilitynoncomp, tv_vehiclelossnoncomp, tv_driverseatrisknoncomp, tv_againstTheftNonComp, tv_scratchNonComp, sum_commercial_insurance, tv_mandatory_insurance, tv_all_insurance;
    /**
     * Each key label shows the display key of the option whose value sits in the matching premium
     * label, so a selector callback always updates both together.
     */
    TextView tv_thirdpartyliability_key, tv_riskofbreakage_key, tv_bodyscratch_key, tv_driverseatrisk_key, tv_passengerseatrisk_key;

    /**
     * A box's checked state is the only thing that decides whether amount() adds its row. Changing
     * it does not alter any label text.
     */
    CheckBox check_thirdpartyliability, check_driverseatrisk, check_passengerseatrisk, check_vehicleLoss, check_againsttheft, check_riskofbreakage, check_bodyscratch, check_combustion,
            check_wadingloss, check_stoploss, check_thirdpartyliabilitynoncomp, check_driverseatrisknoncomp, check_vehiclelossnoncomp, check_againstTheftNonComp, check_additionInsuranceNonComp;
    /**
     * The option lists are filled from each reply by getSelectInfoListFromArrayMeta and cleared
     * when calculate is pressed. Until a reply arrives, a selector opened on them has no rows.
     */
    private List<SelectorInfo> thirdPartyLiabilityList = new ArrayList<SelectorInfo>();
    private List<SelectorInfo> additionInsuranceList = new ArrayList<SelectorInfo>();
    private List<SelectorInfo> bodyscratchList = new ArrayList<SelectorInfo>();
    private List<SelectorInfo> driverseatriskList = new ArrayList<SelectorInfo>();
    private List<SelectorInfo> passengerseatriskList = new ArrayList<SelectorInfo>();
    /**
     * Filled once in onCreate and never cleared, unlike the five reply lists above.
     */
    private List<SelectorInfo> seatsList = new ArrayList<SelectorInfo>();

    /* 按钮对应的数值 */
    String startDate, price, seatNum, wadingLoss, coverage, stopLoss, stopDays, combustion;
    /**
     * One dialog serves every selector. Each click replaces its data and item listener before
     * show(), so a choice is always routed to the callback of the button that opened it.
     */
    private SelectorDialog selectorDialog;

    private OFDatePicker startDatePicker;

    /**
     * et_coverage and et_stop_days start disabled and are enabled by showXubjs only after stopLoss
     * has been set from a reply.
     */
    EditText et_startdate, et_price, et_seatnum, et_coverage, et_stop_days;
    LinearLayout ll_startdate;
    /* 未投保险种 */
    protected static String thirdPartyLiabilityNonComp;// 第三者责任险
    /**
     * Like thirdPartyLiabilityNonComp, these rates are static, so their values are shared by every
     * instance of this activity. showXubjs sets all three from the reply, and the selector
     * callbacks multiply them by the chosen option value.
     */
    protected static String driverSeatRiskNonComp;// 司机责任险
    protected static String passengerSeatRiskNonComp;// 乘客责任险
    /**
     * amount() resets this to 0 on every call and rebuilds it only from checked rows. Because it
     * is an int, each part must parse as an int.
     */
    private int sum_shangybx;// 商业保险总费用
    /**
     * driverNonComp and passengerNonComp hold the last driver and passenger non-compensation
     * parts, computed when a seat-risk level is chosen.
     */
    Double driverNonComp, passengerNonComp;

    /**
     * Set by showXubjs and read again by the body-scratch selector for scratchNonComp. It is null
     * before any reply, but that selector refuses to open while tv_bodyscratch is empty, and
     * showXubjs fills that label.
     */
    NonCompensationInsurance non;
    /** 格式化输出 */
    DecimalFormat decimalFormater = new DecimalFormat("########0");

    /**
     * Only finds views and attaches listeners. No figure is computed until a calculate reply
     * reaches showXubjs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewal_calculation);
        setTitles(R.string.renewal_title);
        setRightBtn(R.string.customer_service, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The number comes from the app preferences. If it is null or only spaces, the
                // user gets a toast; otherwise the dialer is started with it.
                String phone = MyApplication.getPref().servicePhone;
                if (AndroidUtils.isStringEmpty(phone)) {
                    Toast.makeText(RenewalCalculationActivity.this, "号码为空!", Toast.LENGTH_SHORT).show();
                } else {
                    AndroidUtils.startDial(RenewalCalculationActivity.this, phone);
                }
            }
        });

        /* 汇总 */
        btn_amount = (Button) findViewById(R.id.btn_amount);
        btn_amount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The toast appears only when all three inputs are empty. If any one of them is
                // set, amount() runs, even before a reply, and labels that are still blank simply
                // count as 0. startDate and price are assigned only by the calculate button, while
                // seatNum is assigned by the seat selector.
                if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
                    Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
                } else {
                    amount();
                }
            }
        });

        /* 起保日期 */
        startDatePicker = new OFDatePicker(this, 0);
        ll_startdate = (LinearLayout) findViewById(R.id.ll_startdate);
        ll_startdate.setOnClickListener(new DateClickListener());

        btn_selecttime = (Button) findViewById(R.id.btn_selecttime);
        btn_selecttime.setOnClickListener(new DateClickListener());

        /* 座位数 */
        selectorDialog = new SelectorDialog(this);
        selectorDialog.setShowKey(true);
        selectorDialog.setTitle(R.string.renewal_selector_title);

        et_startdate = (EditText) findViewById(R.id.et_startdate);
        // The field cannot be typed into, so its text comes only from the date picker callback,
        // which writes it only for an accepted date.
        et_startdate.setEnabled(false);
        et_startdate.setOnClickListener(new DateClickListener());
        et_seatnum = (EditText) findViewById(R.id.et_seatnum);
        // The seat options must exist before btn_seats can be used, because onClick hands
        // seatsList straight to the dialog.
        initSeatsList();

        /* 价格 */
        et_price = (EditText) findViewById(R.id.et_price);

        /* 计算 */
        btn_calculate = (Button) findViewById(R.id.btn_calculate);
        btn_calculate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 起保日期
                startDate = et_startdate.getText().toString();
                // The inputs are checked in the order date, seats, price, and the first missing
                // one stops the request with its own toast. seatNum is not read from et_seatnum:
                // it stays empty until a seat option is chosen, even if the field shows text.
                if (isStringEmpty(startDate)) {
                    Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_start_date, Toast.LENGTH_SHORT).show();
                    return;
                }

                // 座位数
                if (isStringEmpty(seatNum)) {
                    Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_seat_num, Toast.LENGTH_SHORT).show();
                    return;
                }

                // 价格
                price = et_price.getText().toString();
                if (isStringEmpty(price)) {
                    Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_price, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Clearing the option lists before the request means no selector offers options
                // from an earlier quote while the new one is pending. If the reply fails, they
                // stay empty.
                if (thirdPartyLiabilityList != null) {
                    thirdPartyLiabilityList.clear();
                }
                if (additionInsuranceList != null) {
                    additionInsuranceList.clear();
                }
                if (bodyscratchList != null) {
                    bodyscratchList.clear();
                }
                if (driverseatriskList != null) {
                    driverseatriskList.clear();
                }
                if (passengerseatriskList != null) {
                    passengerseatriskList.clear();
                }
                // The two totals are blanked here and are written again only when the reply
                // reaches amount() through showXubjs.
                sum_commercial_insurance.setText("");
                tv_all_insurance.setText("");
                // Note the argument order: price first, then startDate, then seatNum. This matches
                // getXubjs and PackagePostData.renewalCalculation.
                getXubjs(price, startDate, seatNum);
            }
        });

        // These five base rows route through this activity's onCheckedChanged, which applies the
        // same empty-input check as the amount button.
        check_thirdpartyliability = (CheckBox) findViewById(R.id.check_thirdpartyliability);
        check_thirdpartyliability.setOnCheckedChangeListener(this);
        check_vehicleLoss = (CheckBox) findViewById(R.id.check_vehicleLoss);
        check_vehicleLoss.setOnCheckedChangeListener(this);
        check_driverseatrisk = (CheckBox) findViewById(R.id.check_driverseatrisk);
        check_driverseatrisk.setOnCheckedChangeListener(this);
        check_passengerseatrisk = (CheckBox) findViewById(R.id.check_passengerseatrisk);
        check_passengerseatrisk.setOnCheckedChangeListener(this);
        check_againsttheft = (CheckBox) findViewById(R.id.check_againsttheft);
        check_againsttheft.setOnCheckedChangeListener(this);
        check_riskofbreakage = (CheckBox) findViewById(R.id.check_riskofbreakage);
        // The five anonymous listeners below do the same as this activity's onCheckedChanged.
        check_riskofbreakage.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
                    Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
                } else {
                    amount();
                }
            }
        });
        check_bodyscratch = (CheckBox) findViewById(R.id.check_bodyscratch);
        check_bodyscratch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
                    Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
                } else {
                    amount();
                }
            }
        });
        check_combustion = (CheckBox) findViewById(R.id.check_combustion);
        check_combustion.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
                    Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
                } else {
                    amount();
                }
            }
        });
        check_wadingloss = (CheckBox) findViewById(R.id.check_wadingloss);
        check_wadingloss.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
                    Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
                } else {
                    amount();
                }
            }
        });
        check_stoploss = (CheckBox) findViewById(R.id.check_stoploss);
        check_stoploss.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
                    Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
                } else {
                    amount();
                }
            }
        });

        // The five non-compensation boxes also use onCheckedChanged. Their labels are filled by
        // showXubjs and rescaled by the selector callbacks.
        check_thirdpartyliabilitynoncomp = (CheckBox) findViewById(R.id.check_thirdpartyliabilitynoncomp);
        check_thirdpartyliabilitynoncomp.setOnCheckedChangeListener(this);
        check_vehiclelossnoncomp = (CheckBox) findViewById(R.id.check_vehiclelossnoncomp);
        check_vehiclelossnoncomp.setOnCheckedChangeListener(this);
        check_driverseatrisknoncomp = (CheckBox) findViewById(R.id.check_driverseatrisknoncomp);
        check_driverseatrisknoncomp.setOnCheckedChangeListener(this);
        check_againstTheftNonComp = (CheckBox) findViewById(R.id.check_againstTheftNonComp);
        check_againstTheftNonComp.setOnCheckedChangeListener(this);
        check_additionInsuranceNonComp = (CheckBox) findViewById(R.id.check_additionInsuranceNonComp);
        check_additionInsuranceNonComp.setOnCheckedChangeListener(this);

        tv_thirdpartyliability = (TextView) findViewById(R.id.tv_thirdpartyliability);
        tv_vehicleloss = (TextView) findViewById(R.id.tv_vehicleLoss);
        tv_driverseatrisk = (TextView) findViewById(R.id.tv_driverseatrisk);
        tv_passengerseatrisk = (TextView) findViewById(R.id.tv_passengerseatrisk);
        tv_againsttheft = (TextView) findViewById(R.id.tv_againsttheft);
        tv_riskofbreakage = (TextView) findViewById(R.id.tv_riskofbreakage);
        tv_bodyscratch = (TextView) findViewById(R.id.tv_bodyscratch);
        tv_combustion = (TextView) findViewById(R.id.tv_combustion);
        tv_wadingloss = (TextView) findViewById(R.id.tv_wadingloss);
        tv_stoploss = (TextView) findViewById(R.id.tv_stoploss);

        /* 未投保险种 */
        tv_thirdpartyliabilitynoncomp = (TextView) findViewById(R.id.tv_thirdpartyliabilitynoncomp);
        tv_vehiclelossnoncomp = (TextView) findViewById(R.id.tv_vehiclelossnoncomp);
        tv_driverseatrisknoncomp = (TextView) findViewById(R.id.tv_driverseatrisknoncomp);
        tv_againstTheftNonComp = (TextView) findViewById(R.id.tv_againstTheftNonComp);
        tv_scratchNonComp = (TextView) findViewById(R.id.tv_scratchNonComp);

        /* 尾注 */
        sum_commercial_insurance = (TextView) findViewById(R.id.sum_commercial_insurance);
        tv_mandatory_insurance = (TextView) findViewById(R.id.tv_mandatory_insurance);
        tv_all_insurance = (TextView) findViewById(R.id.tv_all_insurance);

        /* 控件key对应的textview */
        tv_thirdpartyliability_key = (TextView) findViewById(R.id.tv_thirdpartyliability_key);
        tv_riskofbreakage_key = (TextView) findViewById(R.id.tv_riskofbreakage_key);
        tv_bodyscratch_key = (TextView) findViewById(R.id.tv_bodyscratch_key);

        /* 对应控件的按钮 */
        btn_seats = (Button) findViewById(R.id.btn_seats);
        btn_seats.setOnClickListener(this);
        btn_thirdpartyliability = (Button) findViewById(R.id.btn_thirdpartyliability);
        btn_thirdpartyliability.setOnClickListener(this);
        btn_riskofbreakage = (Button) findViewById(R.id.btn_riskofbreakage);
        btn_riskofbreakage.setOnClickListener(this);
        btn_bodyscratch = (Button) findViewById(R.id.btn_bodyscratch);
        btn_bodyscratch.setOnClickListener(this);
        btn_driverseatrisk = (Button) findViewById(R.id.btn_driverseatrisk);
        btn_driverseatrisk.setOnClickListener(this);
        btn_passengerseatrisk = (Button) findViewById(R.id.btn_passengerseatrisk);
        btn_passengerseatrisk.setOnClickListener(this);

        tv_driverseatrisk_key = (TextView) findViewById(R.id.tv_driverseatrisk_key);
        tv_passengerseatrisk_key = (TextView) findViewById(R.id.tv_passengerseatrisk_key);

        /* 停驶损失 */
        et_coverage = (EditText) findViewById(R.id.et_coverage);// 保额
        // Together with et_stop_days, this feeds the stop-loss figure, computed as stopLoss ×
        // coverage × days, both in the watcher below and in amount().
        et_stop_days = (EditText) findViewById(R.id.et_stop_days);// 停运天数

        // Both fields stay disabled until showXubjs sets stopLoss. Without that, the watcher could
        // call Double.parseDouble on a null stopLoss as soon as both fields had text.
        et_coverage.setEnabled(false);// 不可编辑
        et_stop_days.setEnabled(false);

        // One watcher is attached to both fields, so it re-reads both texts on every edit,
        // whichever field changed.
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }

            // Runs on each keystroke in either field. The stop-loss label is always refreshed, but
            // the totals are recomputed only while check_stoploss is checked; otherwise a new
            // figure is shown without being added.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                coverage = et_coverage.getText().toString();
                stopDays = et_stop_days.getText().toString();
                if (!isStringEmpty(coverage) && !isStringEmpty(stopDays)) {
                    // Worked example: stopLoss "0.1", coverage "300", days "10" gives 0.1 × 300 ×
                    // 10 ≈ 300.00000000000006, which the "########0" pattern prints as "300".
                    // Because coverage and days go through Integer.parseInt, text such as "2.5"
                    // throws NumberFormatException.
                    String stoploss = decimalFormater.format(Double.parseDouble(stopLoss) * Integer.parseInt(coverage) * Integer.parseInt(stopDays));
                    tv_stoploss.setText(stoploss);
                    if (check_stoploss.isChecked()) {
                        amount();
                    }
                } else {
                    // When either field is blank, the label shows "0" instead of a stale product.
                    tv_stoploss.setText("0");
                }
            }
        };
        et_coverage.addTextChangedListener(watcher);
        et_stop_days.addTextChangedListener(watcher);

    }

    /**
     * The string array must have at least three entries. Each option shows the array string as its
     * key and stores "5", "8" or "11" as the value, which the seat selector copies into seatNum.
     */
    protected void initSeatsList() {
        String[] seatsKeys = getResources().getStringArray(R.array.renewal_seats_list);
        seatsList.add(new SelectorInfo(seatsKeys[0], "5"));
        seatsList.add(new SelectorInfo(seatsKeys[1], "8"));
        seatsList.add(new SelectorInfo(seatsKeys[2], "11"));
    }

    /**
     * Shows a progress indicator under the tag "renewalCalculation" and posts the three inputs
     * under the same name. The result class passed here is the one uiSuccess casts
     * msg.responsebean to.
     */
    protected void getXubjs(String price, String startDate, String seatNum) {
        // 当前活动正在加载
        showProgressHUD("", "renewalCalculation");
        String params = PackagePostData.renewalCalculation(price, startDate, seatNum);
        netPost("renewalCalculation", params, RenewalCalcultaionResultBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        // The cast relies on netPost having been given RenewalCalcultaionResultBean.class in
        // getXubjs.
        RenewalCalcultaionResultBean renewalCalcultaionResultBean = (RenewalCalcultaionResultBean) msg.responsebean;

        showXubjs(renewalCalcultaionResultBean);
    }

    @Override
    public void uiError(OFNetMessage msg) {
        // Error and failure replies get only the base class handling. The lists and totals cleared
        // by the calculate button are not refilled on this path.
        super.uiError(msg);
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        super.uiFailure(msg);
    }

    /**
     * Fills every label from the reply with fixed default options, stores the non-compensation
     * rates, unlocks the stop-loss fields and finally recomputes the totals. Any missing part of
     * bean.detail, or a rate that does not parse, throws here.
     */
    public void showXubjs(RenewalCalcultaionResultBean bean) {

        BaseInsurance base = bean.detail.baseInsurance;
        AdditionInsurance addition = bean.detail.additionInsurance;
        non = bean.detail.nonCompensationInsurance;

        /* 商业保险-基本保险 */
        thirdPartyLiabilityList = getSelectInfoListFromArrayMeta(base.thirdPartyLiability);
        tv_thirdpartyliability_key.setText(thirdPartyLiabilityList.get(3).key);
        tv_thirdpartyliability.setText(thirdPartyLiabilityList.get(3).value);

        driverseatriskList = getSelectInfoListFromArrayMeta(base.driverSeatRisk);
        // The default driver option is index 2, so at least three rows are needed. The passenger
        // default below is index 4, which needs at least five rows.
        tv_driverseatrisk_key.setText(driverseatriskList.get(2).key);
        tv_driverseatrisk.setText(driverseatriskList.get(2).value);

        passengerseatriskList = getSelectInfoListFromArrayMeta(base.passengerSeatRisk);
        tv_passengerseatrisk_key.setText(passengerseatriskList.get(4).key);
        tv_passengerseatrisk.setText(passengerseatriskList.get(4).value);

        // Vehicle loss and anti-theft have no selector; their reply strings go straight into the
        // labels. For amount() to parse them, they must be integer digits.
        tv_vehicleloss.setText(base.vehicleLoss);

        tv_againsttheft.setText(base.againstTheft);

        /* 商业保险-附加保险 */
        additionInsuranceList = getSelectInfoListFromArrayMeta(addition.riskOfBreakage);
        // additionInsuranceList holds the break-risk options, and its first row is the default.
        // The body-scratch default below is also row 0.
        tv_riskofbreakage_key.setText(additionInsuranceList.get(0).key);
        tv_riskofbreakage.setText(additionInsuranceList.get(0).value);

        bodyscratchList = getSelectInfoListFromArrayMeta(addition.bodyScratch);
        tv_bodyscratch_key.setText(bodyscratchList.get(0).key);
        tv_bodyscratch.setText(bodyscratchList.get(0).value);

        // combustion and wadingLoss are shown directly. stopLoss is only kept, because the watcher
        // and amount() multiply it by the two editable fields.
        combustion = addition.combustion;
        wadingLoss = addition.wadingLoss;
        stopLoss = addition.stopLoss;

        et_coverage.setEnabled(true);
        et_stop_days.setEnabled(true);

        tv_combustion.setText(combustion);
        tv_wadingloss.setText(wadingLoss);

        /* 未投保险种 */
        thirdPartyLiabilityNonComp = non.thirdPartyLiabilityNonComp;
        // Worked example: rate "0.15" and option value "1000" give 150.00000000000003, printed as
        // "150". DecimalFormat rounds half-even, so a product of 12.5 would show as "12" and 13.5
        // as "14".
        String value = decimalFormater.format(Double.parseDouble(thirdPartyLiabilityNonComp) * Integer.parseInt(thirdPartyLiabilityList.get(3).value));
        tv_thirdpartyliabilitynoncomp.setText(value);

        // Both rates are kept as strings so the driver and passenger selectors can rescale the
        // combined label when either choice changes.
        driverSeatRiskNonComp = non.driverSeatRiskNonComp;
        passengerSeatRiskNonComp = non.passengerSeatRiskNonComp;

        tv_vehiclelossnoncomp.setText(non.vehicleLossNonComp);

        // Driver and passenger share one label, computed as driverRate × driverValue +
        // passengerRate × passengerValue. Example: 0.2 × 10000 + 0.2 × 5000 gives "3000".
        tv_driverseatrisknoncomp.setText(decimalFormater.format((Double.parseDouble(driverSeatRiskNonComp) * Integer.parseInt(driverseatriskList.get(2).value) + Double
                .parseDouble(passengerSeatRiskNonComp) * Integer.parseInt(passengerseatriskList.get(4).value))));

        /* 尾注 */
        tv_mandatory_insurance.setText(bean.detail.compulInsurance);
        // The anti-theft non-compensation figure comes straight from the reply. The scratch figure
        // below is scaled by the default body-scratch option value.
        tv_againstTheftNonComp.setText(non.againstTheftNonComp);
        // Example: option value "2000" with scratchNonComp "0.15" gives "300".
        value = decimalFormater.format(Integer.parseInt(bodyscratchList.get(0).value) * Double.parseDouble(non.scratchNonComp));
        tv_scratchNonComp.setText(value);

        // Called last so the totals reflect the defaults just written and whatever boxes are
        // currently checked.
        amount();
    }

    /**
     * Each row of arrayMeta.value becomes one option: element 0 is the key and element 1 is the
     * value. Rows must have at least two elements. An empty array gives an empty list, which would
     * make the fixed-index reads in showXubjs throw.
     */
    protected List<SelectorInfo> getSelectInfoListFromArrayMeta(ArrayMeta arrayMeta) {
        List<SelectorInfo> list = new ArrayList<SelectorInfo>();
        for (int i = 0; i < arrayMeta.value.length; i++) {
            SelectorInfo info = new SelectorInfo();
            info.key = arrayMeta.value[i][0];
            info.value = arrayMeta.value[i][1];
            list.add(info);
        }
        return list;
    }

    /**
     * Rebuilds both totals from scratch on every call, so the order in which rows are checked or
     * changed never matters. It reads only label texts and checkbox states, plus the two stop-loss
     * fields.
     */
    public void amount() {

        sum_shangybx = 0;

        coverage = et_coverage.getText().toString();
        stopDays = et_stop_days.getText().toString();
        // The stop-loss figure is recomputed and added only while its box is checked and both
        // fields have text. When the box is unchecked, the label keeps whatever the watcher last
        // wrote.
        if (!isStringEmpty(coverage) && !isStringEmpty(stopDays) && check_stoploss.isChecked()) {
            String stoploss = decimalFormater.format(Double.parseDouble(stopLoss) * Integer.parseInt(coverage) * Integer.parseInt(stopDays));
            tv_stoploss.setText(stoploss);
            // stoploss came from the "########0" pattern, so it has no fraction or grouping
            // separators and parses as an int unless the product is beyond int range.
            sum_shangybx += Integer.parseInt(stoploss);
        }
        // Every row follows the same rule: a checked row adds its label parsed as an int, with
        // blank text counting as 0; an unchecked row adds nothing.
        if (check_thirdpartyliability.isChecked()) {
            sum_shangybx = sum_shangybx + Integer.parseInt(AndroidUtils.isStringEmpty(tv_thirdpartyliability.getText().toString()) ? "0" : tv_thirdpartyliability.getText().toString());
        }
        if (check_vehicleLoss.isChecked()) {
            sum_shangybx = sum_shangybx + Integer.parseInt(AndroidUtils.isStringEmpty(tv_vehicleloss.getText().toString()) ? "0" : tv_vehicleloss.getText().toString());
        }
        if (check_driverseatrisk.isChecked()) {
            sum_shangybx = sum_shangybx + Integer.parseInt(AndroidUtils.isStringEmpty(tv_driverseatrisk.getText().toString()) ? "0" : tv_driverseatrisk.getText().toString());
        }
        if (check_passengerseatrisk.isChecked()) {
            sum_shangybx = sum_shangybx + Integer.parseInt(AndroidUtils.isStringEmpty(tv_passengerseatrisk.getText().toString()) ? "0" : tv_passengerseatrisk.getText().toString());
        }
        if (check_againsttheft.isChecked()) {
            sum_shangybx = sum_shangybx + Integer.parseInt(AndroidUtils.isStringEmpty(tv_againsttheft.getText().toString()) ? "0" : tv_againsttheft.getText().toString());
        }
        if (check_riskofbreakage.isChecked()) {
            int riskofbreakage = Integer.parseInt(AndroidUtils.isStringEmpty(tv_riskofbreakage.getText().toString()) ? "0" : tv_riskofbreakage.getText().toString());
            sum_shangybx += riskofbreakage;
        }
        if (check_bodyscratch.isChecked()) {
            int bodyscratch = Integer.parseInt(AndroidUtils.isStringEmpty(tv_bodyscratch.getText().toString()) ? "0" : tv_bodyscratch.getText().toString());
            sum_shangybx += bodyscratch;
        }
        if (check_combustion.isChecked()) {
            int combustion = Integer.parseInt(AndroidUtils.isStringEmpty(tv_combustion.getText().toString()) ? "0" : tv_combustion.getText().toString());
            sum_shangybx += combustion;
        }
        if (check_wadingloss.isChecked()) {
            int wadingloss = Integer.parseInt(AndroidUtils.isStringEmpty(tv_wadingloss.getText().toString()) ? "0" : tv_wadingloss.getText().toString());
            sum_shangybx += wadingloss;
        }
        // Non-compensation rows are added independently of their base rows, so a non-compensation
        // figure counts even while the matching base box is unchecked.
        if (check_thirdpartyliabilitynoncomp.isChecked()) {
            sum_shangybx = sum_shangybx + Integer.parseInt(AndroidUtils.isStringEmpty(tv_thirdpartyliabilitynoncomp.getText().toString()) ? "0" : tv_thirdpartyliabilitynoncomp.getText()
                    .toString());
        }
        if (check_vehiclelossnoncomp.isChecked()) {
            sum_shangybx = sum_shangybx + Integer.parseInt(AndroidUtils.isStringEmpty(tv_vehiclelossnoncomp.getText().toString()) ? "0" : tv_vehiclelossnoncomp.getText().toString());
        }
        if (check_driverseatrisknoncomp.isChecked()) {
            sum_shangybx = sum_shangybx + Integer.parseInt(AndroidUtils.isStringEmpty(tv_driverseatrisknoncomp.getText().toString()) ? "0" : tv_driverseatrisknoncomp.getText().toString());
        }
        if (check_againstTheftNonComp.isChecked()) {
            sum_shangybx = sum_shangybx + Integer.parseInt(AndroidUtils.isStringEmpty(tv_againstTheftNonComp.getText().toString()) ? "0" : tv_againstTheftNonComp.getText().toString());
        }
        // This box adds only the scratch non-compensation label. No other additional-insurance row
        // has a non-compensation term here.
        if (check_additionInsuranceNonComp.isChecked()) {
            int value = Integer.parseInt(AndroidUtils.isStringEmpty(tv_scratchNonComp.getText().toString()) ? "0" : tv_scratchNonComp.getText().toString());
            sum_shangybx += value;
        }
        // The commercial subtotal excludes the mandatory premium; that is added only to the grand
        // total below.
        sum_commercial_insurance.setText("" + sum_shangybx);

        // Example: subtotal 1500 plus mandatory "950" shows "2450". A blank mandatory label adds
        // 0.
        int value = sum_shangybx + Integer.parseInt(AndroidUtils.isStringEmpty(tv_mandatory_insurance.getText().toString()) ? "0" : tv_mandatory_insurance.getText().toString());
        tv_all_insurance.setText("" + value);
    }

    /**
     * Each branch except seats refuses to open its selector while its premium label is blank,
     * since blank means no reply has filled the row yet. Each chosen option updates the labels and
     * then calls amount().
     */
    @Override
    public void onClick(View v) {

        if (v.equals(btn_seats)) {

            selectorDialog.setData(seatsList);
            selectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {
                @Override
                public void onItemClick(SelectorInfo info) {
                    // The field shows the option's display key, while seatNum gets the value that
                    // is later sent with the request.
                    et_seatnum.setText(info.key);
                    seatNum = info.value;
                }
            });
            selectorDialog.show();
        } else if (v.equals(btn_thirdpartyliability)) {
            if (isStringEmpty(tv_thirdpartyliability.getText().toString())) {
                Toast.makeText(this, R.string.renewal_prompt_calculate_incomplete, Toast.LENGTH_SHORT).show();
            } else {
                selectorDialog.setData(thirdPartyLiabilityList);
                selectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {
                    @Override
                    public void onItemClick(SelectorInfo info) {
                        tv_thirdpartyliability_key.setText(info.key);
                        tv_thirdpartyliability.setText(info.value);

                        // The non-compensation figure is rescaled with the newly chosen value,
                        // using the rate stored by showXubjs. Example: rate 0.15 and value 500000
                        // give "75000".
                        String value = decimalFormater.format(Double.parseDouble(thirdPartyLiabilityNonComp) * Integer.parseInt(info.value.toString()));
                        tv_thirdpartyliabilitynoncomp.setText(value);

                        amount();

                    }
                });
                selectorDialog.show();
            }
        } else if (v.equals(btn_riskofbreakage)) {
            if (isStringEmpty(tv_riskofbreakage.getText().toString())) {
                Toast.makeText(this, R.string.renewal_prompt_calculate_incomplete, Toast.LENGTH_SHORT).show();
            } else {
                // Choosing a break-risk option changes only its own row; there is no
                // non-compensation label to rescale for it.
                selectorDialog.setData(additionInsuranceList);
                selectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {
                    @Override
                    public void onItemClick(SelectorInfo info) {
                        tv_riskofbreakage_key.setText(info.key);
                        tv_riskofbreakage.setText(info.value);
                        amount();
                    }
                });
                selectorDialog.show();
            }
        } else if (v.equals(btn_bodyscratch)) {
            if (isStringEmpty(tv_bodyscratch.getText().toString())) {
                Toast.makeText(this, R.string.renewal_prompt_calculate_incomplete, Toast.LENGTH_SHORT).show();
            } else {
                selectorDialog.setData(bodyscratchList);
                selectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {
                    @Override
                    public void onItemClick(SelectorInfo info) {
                        tv_bodyscratch_key.setText(info.key);
                        tv_bodyscratch.setText(info.value);
                        // 未投保
                        String value = decimalFormater.format((Integer.parseInt(info.value.toString()) * Double.parseDouble(non.scratchNonComp)));
                        tv_scratchNonComp.setText(value);
                        amount();
                    }
                });
                selectorDialog.show();
            }
        } else if (v.equals(btn_driverseatrisk)) {
            if (isStringEmpty(tv_driverseatrisk.getText().toString())) {
                Toast.makeText(this, R.string.renewal_prompt_calculate_incomplete, Toast.LENGTH_SHORT).show();
            } else {
                selectorDialog.setData(driverseatriskList);
                selectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {
                    @Override
                    public void onItemClick(SelectorInfo info) {
                        tv_driverseatrisk_key.setText(info.key);
                        tv_driverseatrisk.setText(info.value);
                        // The driver part is stored in driverNonComp, and the passenger part is
                        // rebuilt from the current passenger label, so the shared label always
                        // combines both current choices.
                        driverNonComp = Double.parseDouble(driverSeatRiskNonComp) * Integer.parseInt(info.value.toString());
                        // 未投保
                        String value = decimalFormater.format((driverNonComp + Integer.parseInt(AndroidUtils.isStringEmpty(tv_passengerseatrisk.getText().toString()) ? "0" : tv_passengerseatrisk
                                .getText().toString()) * Double.parseDouble(passengerSeatRiskNonComp)));
                        // Example: driver rate 0.2 × 20000 = 4000, plus passenger label "5000" ×
                        // 0.2 = 1000, shows "5000".
                        tv_driverseatrisknoncomp.setText(value);
                        amount();
                    }
                });
                selectorDialog.show();
            }
        } else if (v.equals(btn_passengerseatrisk)) {
            if (isStringEmpty(tv_passengerseatrisk.getText().toString())) {
                Toast.makeText(this, R.string.renewal_prompt_calculate_incomplete, Toast.LENGTH_SHORT).show();
            } else {
                selectorDialog.setData(passengerseatriskList);
                selectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {
                    @Override
                    public void onItemClick(SelectorInfo info) {
                        tv_passengerseatrisk_key.setText(info.key);
                        tv_passengerseatrisk.setText(info.value);
                        // This mirrors the driver branch: the passenger part is stored, and the
                        // driver part is recomputed from the current driver label and rate.
                        passengerNonComp = Double.parseDouble(passengerSeatRiskNonComp) * Integer.parseInt(info.value.toString());
                        // 未投保
                        String value = decimalFormater.format((passengerNonComp + Integer.parseInt(AndroidUtils.isStringEmpty(tv_driverseatrisk.getText().toString()) ? "0" : tv_driverseatrisk.getText()
                                .toString()) * Double.parseDouble(driverSeatRiskNonComp)));
                        tv_driverseatrisknoncomp.setText(value);
                        amount();
                    }
                });
                selectorDialog.show();
            }
        }
    }

    /**
     * Each getter returns the row's label as an int when its box is checked, and 0 when it is
     * unchecked or blank.
     */
    public int getRiskofbreakage() {
        return check_riskofbreakage.isChecked() ? Integer.parseInt(AndroidUtils.isStringEmpty(tv_riskofbreakage.getText().toString()) ? "0" : tv_riskofbreakage.getText().toString()) : 0;
    }

    public int getBodyscratch() {
        return check_bodyscratch.isChecked() ? Integer.parseInt(AndroidUtils.isStringEmpty(tv_bodyscratch.getText().toString()) ? "0" : tv_bodyscratch.getText().toString()) : 0;
    }

    public int getCombustion() {
        return check_combustion.isChecked() ? Integer.parseInt(AndroidUtils.isStringEmpty(tv_combustion.getText().toString()) ? "0" : tv_combustion.getText().toString()) : 0;
    }

    public int getWadingloss() {
        return check_wadingloss.isChecked() ? Integer.parseInt(AndroidUtils.isStringEmpty(tv_wadingloss.getText().toString()) ? "0" : tv_wadingloss.getText().toString()) : 0;
    }

    /**
     * Unlike amount(), this does not recompute stop loss; it returns whatever the label currently
     * shows, but only while the box is checked.
     */
    public int getStoploss() {
        return (!isStringEmpty(tv_stoploss.getText().toString()) && check_stoploss.isChecked()) ? Integer.parseInt(AndroidUtils.isStringEmpty(tv_stoploss.getText().toString()) ? "0"
                : tv_stoploss.getText().toString()) : 0;
    }

    /**
     * Shared by ten checkboxes. Like the amount button, it shows the toast only when all three
     * inputs are empty and otherwise recomputes the totals.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
            Toast.makeText(this, R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
        } else {
            amount();
        }
    }

    /**
     * A string of only whitespace counts as empty, as does null.
     */
    public static boolean isStringEmpty(String s) {
        if (s == null || s.trim().equals(""))
            return true;
        else
            return false;
    }

    /**
     * This listener is shared by the date row, the button and the field. Calendar.MONTH is
     * zero-based, with January as 0, and goes to formatDate as is. A picked date before today is
     * refused with a toast (today is after it), and et_startdate then keeps its old value.
     */
    private class DateClickListener implements android.view.View.OnClickListener {
        /**
         * A new callback is given to the picker on each click, and the current date is read only
         * when a date is actually set, not when the picker opens.
         */
        @Override
        public void onClick(View v) {
            startDatePicker.showDate(new DateCallBack() {

                @Override
                public void onDateSet(String date) {

                    final Calendar cal = Calendar.getInstance();
                    // Today's date is formatted by the same TimeUtil helper that the comparison
                    // below relies on, so both strings share one format.
                    final String currentTime = TimeUtil.formatDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

                    // When compareTime returns true, the field keeps its previous text, so the
                    // calculate button later reads the last accepted date.
                    if (TimeUtil.compareTime(currentTime, date, 0)) {
                        Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_time_illegal, Toast.LENGTH_LONG).show();
                    } else {
                        // Writing the field is the only way startDate can change, since the
                        // calculate button reads it from here.
                        et_startdate.setText(date);
                    }
                }
            });
        }
    }
}
