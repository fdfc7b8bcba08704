/*
 * Shows totals of paid and unpaid bill costs, fetched again each time the screen comes to the
 * foreground. onResume calls initBilld, which shows a progress dialog and starts
 * WizardAPI.getBillData. The reply arrives in requestSuccess, which closes the dialog, parses it
 * with Gson into HistoryBillBean, sums the costs across all cost lists and writes the two
 * summaries. The button under the unpaid summary opens BillMainActivity.
 */
package com.syralio.ling.bill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.StatusBarutil;
import com.syralio.ling.bill.entity.BillData;
import com.syralio.ling.bill.entity.CostVoList;
import com.syralio.ling.bill.entity.HistoryBillBean;
import com.syralio.ling.bill.entity.RoomCost;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.HeaderBar;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;



public class PaymentInformationActivity extends VolleyBaseActivity {

    LinearLayout ll_not_payment;
    TextView tv_not_payment;
    TextView tv_not_payment_date;
    Button btn_not_payment;
    LinearLayout ll_payment;
    TextView tv_payment;
    TextView tv_payment_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_information);
        StatusBarutil.StatusBarLightMode(this, StatusBarutil.StatusBarLightMode(this));
        HeaderBar.createCommomBack(this,"缴费信息","返回",this);

        initView();
    }
    /**
     * This must run in onCreate, before onResume, so that requestSuccess has the summary views to
     * write into.
     */
    public void initView(){
        ll_not_payment=(LinearLayout)findViewById(R.id.ll_not_payment);
        tv_not_payment=(TextView)findViewById(R.id.tv_not_payment);
        tv_not_payment_date=(TextView)findViewById(R.id.tv_not_payment_date);
        btn_not_payment=(Button)findViewById(R.id.btn_not_payment);
        btn_not_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PaymentInformationActivity.this, BillMainActivity.class));
            }
        });

        ll_payment=(LinearLayout)findViewById(R.id.ll_payment);
        tv_payment=(TextView)findViewById(R.id.tv_payment);
        tv_payment_date=(TextView)findViewById(R.id.tv_payment_date);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the totals when the user comes back, for
        // example after paying in BillMainActivity.
        initBilld();
    }

    public void initBilld(){
        // The dialog stays up until requestSuccess calls dismissdialog.
        showprocessdialog(false);
        WizardAPI.getBillData(this,true,"",this);
    }

    @Override
    public void requestSuccess(JSONObject response, int what) throws JSONException {
        super.requestSuccess(response, what);
        // The dialog is closed before parsing, so it does not stay up if the parsing below throws.
        dismissdialog();
        HistoryBillBean bean= GsonUtil.getBean(response.toString(),HistoryBillBean.class);
        LogUtils.d("result is "+bean.getResult());
        BillData billData=bean.getData();
        if(billData!=null){
        LogUtils.d("totalCost is "+billData.getTotalCost());
        LogUtils.d("onlinePayment is "+billData.getOnlinePayment());
        LogUtils.d("date is "+billData.getDate());
        LogUtils.d("month is "+billData.getMonth());
        // The null check makes a missing list log 0 instead of throwing.
        LogUtils.d("roomCostList size  is "+(billData.getRoomCostList()==null?0:billData.getRoomCostList().size()));
            // Each CostVoList in the list holds RoomCost items. Items marked paid add to
            // OnlinePayment and the others add to notOnlinePayment.
            List<CostVoList> costVoList=billData.getRoomCostList();
            double OnlinePayment=0.0;
            double notOnlinePayment=0.0;
            if(costVoList!=null){
                for(CostVoList costVoList1:costVoList){
                  List<RoomCost> roomCostList= costVoList1.getCostVoList();
                  if(roomCostList!=null){
                      for(RoomCost roomCost:roomCostList){
                       // With items of 100 paid, 50 unpaid and 30 unpaid, the sums are 100.0 and
                       // 80.0. String concatenation prints these doubles as "100.0" and "80.0",
                       // not with two fixed decimals.
                       if(roomCost.isPaymentStatus()){
                           OnlinePayment+=roomCost.getCostAmount();
                       }else{
                           notOnlinePayment+=roomCost.getCostAmount();
                       }
                      }
                  }
                }
            }

            // A paid total of exactly 0.0 skips the update, so that text keeps whatever it held
            // before. An unpaid total of exactly 0.0 shows the layout's "nothing owed" text.
            if(OnlinePayment!=0.0){
                // billData's date starts the sentence and also fills the separate date field.
                tv_payment.setText(billData.getDate()+"您总共缴费了"+OnlinePayment+"人民币");
                tv_payment_date.setText(billData.getDate());
            }
            if(notOnlinePayment!=0.0){
                tv_not_payment.setText(billData.getDate()+"您还有"+notOnlinePayment+"人民币帐单费用未缴清.");
                tv_not_payment_date.setText(billData.getDate());
            }else{
                tv_not_payment.setText("暂无未缴费用");
            }

        }else{
            // Without data, both summary texts keep whatever they showed before.
            LogUtils.d("billData is null ");
        }
    }
    @Override
    public void requestError(VolleyError error, int what) {
        super.requestError(error, what);
    }
}
