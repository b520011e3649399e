/*
 * Loads one doctor's profile. onCreate sends request A04010201 with doctorId taken from the "id"
 * extra. onSuccess fills name, job title, resume text and head picture when the reply succeeds and
 * actually carries a doctor.
 */
package com.valvitro.app.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.request.DoctorDomain;
import com.valvitro.app.request.VoA04010201Out;
import com.valvitro.app.utils.ImageLoadTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 专家详情：extra "id" 为医生id
 */
public class Qa_ExpertDetails extends BaseActivity {
	/**
	 * Request code echoed back so onSuccess ignores other responses.
	 */
	private static final int DOCTOR_DETAIL = 201;
	private ImageView qa_expertdetails_icon;
	private TextView qa_expertdetails_name;
	private TextView qa_expertdetails_job;
	private TextView qa_expertdetails_jieshao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_expertdetails);
		updateHeadTitle("专家详情", true);
		qa_expertdetails_icon = (ImageView) findViewById(R.id.qa_expertdetails_icon);
		qa_expertdetails_name = (TextView) findViewById(R.id.qa_expertdetails_name);
		qa_expertdetails_job = (TextView) findViewById(R.id.qa_expertdetails_job);
		qa_expertdetails_jieshao = (TextView) findViewById(R.id.qa_expertdetails_jieshao);
		Map<String, String> map = new HashMap<String, String>();
		map.put("doctorId", getIntent().getStringExtra("id"));
		sendNetRequest("A04010201", new JSONObject(map).toString(), DOCTOR_DETAIL);
	}

	@Override
	public void onSuccess(String resposeJson, int resposeCode) {
		super.onSuccess(resposeJson, resposeCode);
		if (resposeCode == DOCTOR_DETAIL) {
			BaseJsEntity<VoA04010201Out> out = BaseJsonParser.getBaseParser()
					.parserDomain(resposeJson, VoA04010201Out.class);
			// All three checks must pass. Otherwise the server's return message is shown, even for
			// a "Y" reply that lacks a doctor.
			if ("Y".equals(out.getReturnCode()) && out.getSingleDomain() != null
					&& out.getSingleDomain().getDoctor() != null) {
				DoctorDomain doctor = out.getSingleDomain().getDoctor();
				qa_expertdetails_name.setText(doctor.getDoctorName());
				qa_expertdetails_job.setText(doctor.getJobTitle());
				qa_expertdetails_jieshao.setText(doctor.getSortResume());
				// icon_user_default is handed to ImageLoadTool as the default image for the head
				// picture.
				ImageLoadTool.disPlay(doctor.getHeadPic(), qa_expertdetails_icon, R.drawable.icon_user_default);
			} else {
				showToast(out.getReturnMsg());
			}
		}
	}
}
