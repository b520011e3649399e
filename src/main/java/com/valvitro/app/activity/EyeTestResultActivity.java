/*
 * Shows and records the outcome of an eye test. onCreate reads either an integer score or a vision
 * value from the intent, depending on the EYE_TEST_TYPE extra, and initLayout turns it into a
 * result label, a randomized percentage, advice text and an image chosen by score band and the
 * stored user's sex. Those fields then feed sendTestData, which posts a text summary through the
 * Volley queue, and doSaveBitmap, which renders the image with the texts on a worker thread, so
 * initLayout has to run before both.
 */
package com.valvitro.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valvitro.app.MyApplication;
import com.valvitro.app.R;
import com.valvitro.app.bean.UserInfo;
import com.valvitro.app.utils.DrawBitmapUtil;
import com.valvitro.app.utils.LogUtil;
import com.valvitro.app.utils.LoginSharePreference;
import com.valvitro.app.utils.NetUtils;
import com.valvitro.app.utils.VolleyUtils;
import com.valvitro.app.view.CommonAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视力检测结果页面
 */
public class EyeTestResultActivity extends BaseActivity {

    /** 日志打印标记 */
    private static final String TAG = "EyeTestResultActivity";
    public static final String EYE_TEST_TYPE = "eye_test_type";
    public static final String EYE_TEST_TYPE_JIANCE = "eye_test_type_jiance";// 检测方式传过来的是测试结果数值
    public static final String EYE_TEST_TYPE_SHILI = "eye_test_type_shili"; // 视力方式传过来的是视力数值
    /**
     * Replaced in onCreate by the intent extra, which may be null.
     */
    private String testType = EYE_TEST_TYPE;

    private String result = "";
    private String resultBit = "";
    private String resultTips = "";
    /**
     * testResult is only filled on the score path and eyeResultValue only on the vision path; the
     * other keeps its default of zero.
     */
    private int testResult;
    private float eyeResultValue;
    /** 是否为右眼测试结果 */
    private boolean eyeTestRight = false;

    private TextView tvEyeResult;
    private TextView tvEyeResultBit;
    private TextView tvEyeTip3;
    private Button btnBack;
    private Button btnMoreFunny;
    private ImageView imgViewResult;
    private int resId;
    private RequestQueue queue;
    private String resultBitmapPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eye_test_result_activity);
        testType = getIntent().getStringExtra(EYE_TEST_TYPE);
        // A null or empty type is treated the same as the score path; a missing score defaults to
        // 0, which lands in the lowest band.
        if(EYE_TEST_TYPE_JIANCE.equals(testType) || TextUtils.isEmpty(testType)){
            testResult = getIntent().getIntExtra("eye_result_value", 0);
        }else if(EYE_TEST_TYPE_SHILI.equals(testType)){
            // A missing vision value defaults to 4, which falls in the lowest band (below 4.8).
            eyeResultValue = getIntent().getFloatExtra("eye_result_shili", 4f);
        }
        initLayout();
        // 发送保存数据接口
        sendTestData();
        // 保存结果图片
        doSaveBitmap();
        // The follow-up prompt appears only on the score path while eyeTestRight is false; its OK
        // handler does nothing further.
        if((EYE_TEST_TYPE_JIANCE.equals(testType) || TextUtils.isEmpty(testType)) && !eyeTestRight){
            new CommonAlertDialog.Builder(EyeTestResultActivity.this).setTitle(R.string.promot)
            .setMessage(R.string.eye_test_goto_right)
            .setNeturalButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            })
            .setNegativeButton(R.string.cancel, null).create().show();
        }
    }

    /**
     * 初始化控件
     */
    private void initLayout() {
        // 设置头部标题
        updateHeadTitle("\u89c6\u529b\u68c0\u6d4b",true);


        // The queue is fetched here because sendTestData, called right after initLayout, adds its
        // request to it.
        queue = VolleyUtils.getRequestQueue();
        // 根据结果选择结果背景图
        boolean isFemale = false;
        UserInfo userInfo = LoginSharePreference.getUserInfo();
        if(userInfo != null && "女".equals(userInfo.getSex())){
            isFemale = true;
        }
        // Image variant 2 is the default; the higher bands below replace it with variant 1.
        if(isFemale){
            resId = R.drawable.img_test_result2_f;
        }else{
            resId = R.drawable.img_test_result2;
        }
        Random rand = new Random();
        if(EYE_TEST_TYPE_JIANCE.equals(testType) || TextUtils.isEmpty(testType)){
            // Score bands: 0 to 14 gives 5 to 49 percent, 15 to 30 gives 50 to 74 percent, and 31
            // or more gives 80 to 99 percent, since nextInt(n) returns 0 to n-1.
            if(testResult < 15){
                result = getString(R.string.eye_result_jinshi);
                resultTips = getString(R.string.eye_result_jinshi_advise);
                resultBit = (rand.nextInt(45)+5)+"%";
            }else if(testResult < 31){
                result = getString(R.string.eye_result_normal);
                resultTips = getString(R.string.eye_result_normal_advise);
                resultBit = (rand.nextInt(25)+50)+"%";
            }else{
                result = getString(R.string.eye_result_good);
                resultTips = getString(R.string.eye_result_good_advise);
                resultBit = (rand.nextInt(20)+80)+"%";
                if(isFemale){
                    resId = R.drawable.img_test_result1_f;
                }else{
                    resId = R.drawable.img_test_result1;
                }
            }
        }else if(EYE_TEST_TYPE_SHILI.equals(testType)){
            // Vision bands add three times the value, truncated: 4.5 gives 13 to 32 percent, 4.9
            // gives 44 to 68 percent, and 5.0 gives 75 to 94 percent; the label shows the raw
            // value.
            if(eyeResultValue < 4.8f){
                result = String.valueOf(eyeResultValue);
                resultTips = getString(R.string.eye_result_jinshi_advise);
                resultBit = (rand.nextInt(20) + (int) (eyeResultValue * 3)) + "%";
            }else if(eyeResultValue < 5f){
                result = String.valueOf(eyeResultValue);
                resultTips = getString(R.string.eye_result_normal_advise);
                resultBit = (rand.nextInt(25)+30 + (int) (eyeResultValue * 3))+"%";
                if(isFemale){
                    resId = R.drawable.img_test_result1_f;
                }else{
                    resId = R.drawable.img_test_result1;
                }
            }else{
                result = String.valueOf(eyeResultValue);
                resultTips = getString(R.string.eye_result_good_advise);
                resultBit = (rand.nextInt(20)+60 + (int) (eyeResultValue * 3))+"%";
                if(isFemale){
                    resId = R.drawable.img_test_result1_f;
                }else{
                    resId = R.drawable.img_test_result1;
                }
            }
        }

        // 结果
        tvEyeResult = (TextView) findViewById(R.id.tv_eye_result);
        tvEyeResult.setText(result);
        // 结果百分比
        tvEyeResultBit = (TextView) findViewById(R.id.tv_eye_result_bit);
        tvEyeResultBit.setText(resultBit);
        // 返回按钮
        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        // 结果提示
        tvEyeTip3 = (TextView) findViewById(R.id.tv_eye_tip3);
        tvEyeTip3.setText(resultTips);
        // 结果图片
        imgViewResult = (ImageView) findViewById(R.id.imgView_result);
        imgViewResult.setBackgroundResource(resId);
        // 更多趣味
        btnMoreFunny = (Button) findViewById(R.id.btn_more_funny);
        btnMoreFunny.setOnClickListener(this);
    }

    /** 发送保存数据接口 */
    private void sendTestData() {
        // Nothing is sent, and nothing is queued for later, when the network check fails.
        if(NetUtils.canNetworking(this)){
            String testResult = "";
            if(EYE_TEST_TYPE_JIANCE.equals(testType) || TextUtils.isEmpty(testType)){
                String eye = getString(R.string.eye_test_left);
                if(eyeTestRight){
                    eye = getString(R.string.eye_test_right);
                }
                // The eye label is left unless eyeTestRight is set, and result is the band label
                // initLayout already filled in.
                testResult = String.format(getString(R.string.eye_test_result), eye, result);
            }else if(EYE_TEST_TYPE_SHILI.equals(testType)){
                testResult = String.format(getString(R.string.eye_test_shili_result), eyeResultValue);
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("busiType", "E");
            map.put("userId", MyApplication.userId);
            map.put("testType", "eye_test");
            map.put("content", testResult);
            // The request body is the four map entries as JSON, with the user id read from
            // MyApplication.
            JSONObject jo = new JSONObject(map);
            LogUtil.info(TAG, "jo: "+jo.toString());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "http://api.example:8080/OnlineCare/frontServer?busiCode=A08010301", jo, listener, error);
            // Tagging lets all requests from this screen be cancelled together through the queue's
            // cancelAll(TAG).
            request.setTag(TAG);
            queue.add(request);
        }
    }

    /**
     * Reads returnCode from the reply; a reply without that key throws JSONException, which is
     * only printed.
     */
    Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            LogUtil.info(TAG, "response:" + response.toString());
            try {
                String code = response.getString("returnCode");
                if ("Y".equals(code)) {

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Request failures get no handling, so the screen looks the same whether or not the upload
     * worked.
     */
    Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    /** 画图并保存 */
    private void doSaveBitmap() {
        // Decoding and drawing run off the main thread; resultBitmapPath is assigned only when the
        // thread finishes, so it stays null until then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                resultBitmapPath = DrawBitmapUtil.drawEyeTestResultBitmap(
                        BitmapFactory.decodeResource(getResources(), resId), result, resultBit);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(isProcessing(500)){
            return;
        }
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_more_funny:
            // 更多趣味
        	gotoMoreFunny();
            break;

        default:
            break;
        }
    }

    private void gotoMoreFunny(){
    	// Finishing here means pressing back from the next screen does not return to this result.
    	startActivity(MoreToolActivity.class);
    	finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the call to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
