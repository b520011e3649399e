/*
 * Turns incoming push broadcasts into screen launches. The int extra "action" selects the case.
 * For 10001 the byte payload is decoded into a GeTuiBean. Type "plan" opens Plan_Notice_Switch
 * with planId. Type "msg" opens QA_Online with id when wikiId is non-empty, and
 * MessageCenterActivity otherwise. For 10006 the receiver only logs, and other actions do nothing.
 */
package com.valvitro.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.valvitro.app.activity.MessageCenterActivity;
import com.valvitro.app.activity.Plan_Notice_Switch;
import com.valvitro.app.activity.QA_Online;
import com.valvitro.app.bean.GeTuiBean;
import com.valvitro.app.utils.JsonUtils;

public class PushReceiver extends BroadcastReceiver {
	public static StringBuilder payloadData = new StringBuilder();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.i("getui", "回调");
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			Log.i("getui", "GET_MSG_DATA");
			
			byte[] payload = bundle.getByteArray("payload");

			bundle.getString("taskid");
			bundle.getString("messageid");

			// Decodes with the platform default charset, so the payload must be in that encoding
			// for the JSON to parse.
			String data = new String(payload);
			// 解析json数据 获通知类型
			try {
				 // A malformed payload, or a null result that makes geTui.getType() throw, is
				 // caught below, so no activity starts.
				 GeTuiBean geTui = JsonUtils.fromJson(data, GeTuiBean.class);
				 Intent intent_result = new Intent();
				 // 从广播中启动activity需要新任务栈
				 intent_result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 // Types other than "plan" and "msg", and a null type, start nothing.
				 if ("plan".equals(geTui.getType())) {
					 intent_result.putExtra("planId",
					 geTui.getWikiId());
					 intent_result.setClass(context, Plan_Notice_Switch.class);
					 context.startActivity(intent_result);
				 }
				 else if ("msg".equals(geTui.getType())) { //在线咨询消息推送
				 // An empty or null wikiId opens the message list rather than one consultation.
				 if (!TextUtils.isEmpty(geTui.getWikiId())) {
					 //跳转在线咨询的详情界面
					 intent_result.setClass(context, QA_Online.class);
					 intent_result.putExtra("id", geTui.getWikiId());
					 context.startActivity(intent_result);
				 }else{
					 intent_result.setClass(context, MessageCenterActivity.class);
					 context.startActivity(intent_result);
				 }
				
				
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
			break;
		case 10006:
			Log.i("getui", "THIRDPART_FEEDBACK");
			break;

		default:

			break;
		}
	}
}
