/*
 * Collects a new question (category, theme, body text, attached images) and submits it. On create
 * it asks the server for categories (A04010301, code 193) and preselects the first one. The
 * category dialog, the image uploads (A01010209, code 209) and the submit button all fill the
 * shared vo0302In request. Submitting first creates a public chat group on a background thread. It
 * then sends A04010302 (code 194) from the UI thread with the group id and the uploaded file ids.
 * Only a "Y" reply opens QA_Online with the prepared intent and closes this screen.
 */
package com.valvitro.app.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.valvitro.app.R;
import com.valvitro.app.adapter.ImageAdapter;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.recylerUtil.MTLinearLayoutManager;
import com.valvitro.app.request.CategoryDomain;
import com.valvitro.app.request.VoA01010209In;
import com.valvitro.app.request.VoA01010209Out;
import com.valvitro.app.request.VoA04010301In;
import com.valvitro.app.request.VoA04010301Out;
import com.valvitro.app.request.VoA04010302In;
import com.valvitro.app.request.VoA04010302Out;
import com.valvitro.app.utils.JsonUtils;
import com.valvitro.app.view.CommonItemsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 添加新提问
 * 
 */
public class QA_Add extends BaseActivity implements View.OnClickListener, ImageAdapter.SendNet
{
	/**
	 * Keys for the extras put on the QA_Online intent: TYPE holds the chosen category name,
	 * TYPE_HEME the theme and TYPE_CONTENT the body text.
	 */
	public static final String TYPE = "QUESTION_TYPE";
	public static final String TYPE_HEME = "QUESTION_PACK";
	public static final String TYPE_CONTENT = "QUESTION_CONTENT";
	private TextView headerText;
	private TextView headerButton;
	private TextView tvType;
	private EditText edtTheme;
	private EditText edtContent;
	private String userId;
	private String[] typeItem;
	private RecyclerView recyclerView;
	private CommonItemsDialog typeDialog;
	private MTLinearLayoutManager mHorizontalManager;
	/**
	 * Sent as-is in onCreate; nothing in this class sets its fields.
	 */
	private VoA04010301In vo0301In = new VoA04010301In();
	private List<CategoryDomain> categoryList = new ArrayList<CategoryDomain>();
	private ImageAdapter imgAdapter;
	/**
	 * Submit request, filled in stages: userId in onCreate, categoryId by the category reply or
	 * the dialog, content and topic on submit, then the session id and file ids once the group
	 * exists.
	 */
	private VoA04010302In vo0302In = new VoA04010302In();
	/**
	 * Built on submit and given the group id in createRoom; it is started only after the submit
	 * reply succeeds.
	 */
	private Intent intent;
	private RelativeLayout head_back;
	/**
	 * Local path of the image most recently passed to send, paired with the file id when the
	 * upload reply arrives.
	 */
	private String path;
	/**
	 * Time of the last accepted submit in milliseconds; it starts at 0, so the first submit always
	 * passes the 10-second check.
	 */
	private long lastClick;
	int i = 0;

	@Override
	protected void
			onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_question_layout);
		headerText = (TextView) findViewById(R.id.headerText);
		head_back = (RelativeLayout) findViewById(R.id.head_back);
		head_back.setOnClickListener(this);
		headerButton = (TextView) findViewById(R.id.headerButton);
		headerText.setText("问答");
		headerButton.setText("提交");
		headerButton.setVisibility(View.VISIBLE);
		headerButton.setOnClickListener(this);
		// The user id goes into the submit request now, so later steps only add their own fields.
		userId = getMyLication().getUserInfo().getId();
		vo0302In.setUserId(userId);
		String json0301In = JsonUtils.toJson(vo0301In, VoA04010301In.class);
		// The reply is handled in onSuccess case 193.
		sendNetRequest("A04010301", json0301In, 193);
		tvType = (TextView) findViewById(R.id.tv_type);
		tvType.setOnClickListener(this);
		edtTheme = (EditText) findViewById(R.id.edt_theme);
		edtContent = (EditText) findViewById(R.id.edt_content);
		// 预览图。相关配置
		recyclerView = (RecyclerView) findViewById(R.id.recycleview_img);
		// Turns off saving and restoring this view's own state.
		recyclerView.setSaveEnabled(false);
		mHorizontalManager = new MTLinearLayoutManager(this);
		mHorizontalManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mHorizontalManager.setMilliSecondPerInch(500f);
		recyclerView.setLayoutManager(mHorizontalManager);
		// This activity is passed as the ImageAdapter.SendNet callback, so the adapter hands
		// picked images to send for upload.
		imgAdapter = new ImageAdapter(this, recyclerView, this);
		recyclerView.setAdapter(imgAdapter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_type:
			// The dialog is built once, from categoryList as it stands at the first tap; later
			// category replies do not rebuild it.
			if (null == typeDialog)
			{
				initTypeDialog();
			}
			typeDialog.show();
			break;
		case R.id.head_back:
			finish();
			break;
		case R.id.headerButton:
			if (TextUtils.isEmpty(edtTheme.getText().toString()))
			{
				showToast("请填写主题");
				break;
			}
			// Ignores a submit within 10 seconds of the last accepted one. With lastClick 1,000
			// and a tap at 9,000, the difference is 8,000, which is ≤ 10,000, so the method
			// returns. The timestamp is taken before the group and the request exist, so a failed
			// attempt also starts the 10-second wait.
			if (System.currentTimeMillis() - lastClick <= 10000)
			{
				Log.i("aaaaaaa", System.currentTimeMillis() + "");
				return;
			}
			else
			{
				lastClick = System.currentTimeMillis();
			}
			// The intent is prepared now but started only in onSuccess case 194; createRoom adds
			// the group id to it.
			intent = new Intent(this, QA_Online.class);
			intent.putExtra(QA_Add.TYPE, tvType.getText().toString());
			intent.putExtra(QA_Add.TYPE_CONTENT, edtContent.getText().toString());
			intent.putExtra(QA_Add.TYPE_HEME, edtTheme.getText().toString());
			vo0302In.setContent(edtContent.getText().toString());
			vo0302In.setTopic(edtTheme.getText().toString());
			createRoom();
			break;

		default:
			break;
		}
	}

	/**
	 * Logs in to the chat service. On success it loads the cached groups and conversations and
	 * then creates the room; on any failure it only shows a toast.
	 */
	private void login()
	{
		EMChatManager.getInstance().login("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER", new EMCallBack()
		{// 回调
			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess()
			{
				try
				{
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
				}
				catch (final Exception e)
				{
					e.printStackTrace();
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
					// A failed load stops here, so no group is created.
					return;
				}
				createRoom();
			}

			@Override
			public void onProgress(int progress, String status)
			{

			}

			@Override
			public void onError(int code, final String message)
			{
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}

				});
			}

		});
	}

	private void
			initTypeDialog()
	{
		// 初始化选择类别对话框
		typeItem = new String[categoryList.size()];
		// typeItem mirrors categoryList index for index, so a dialog position selects the same
		// entry in both.
		for (int i = 0; i < categoryList.size(); i++)
		{
			typeItem[i] = categoryList.get(i).getCategoryName();
		}
		typeDialog = new CommonItemsDialog.Builder(QA_Add.this).setCancelable(false)
				.setCancelableOnTouch(false).setItems(typeItem).setTitle("问题类别")
				.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void
							onClick(DialogInterface dialogInterface, int i)
					{
					}
				}).setItemClick(new CommonItemsDialog.Builder.OnDialogItemClick()
				{
					@Override
					public void
							onClick(int position)
					{
						// The tapped position supplies the category id for the request and its
						// name for the label.
						vo0302In.setCategoryId(categoryList.get(position).getCategoryId());
						tvType.setText(typeItem[position]);
					}
				}).create();
	}

	@Override
	public void
			onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (null != imgAdapter)
		{
			// Every activity result is handed on to the image adapter.
			imgAdapter.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void
			onSuccess(String resposeJson, int resposeCode)
	{
		super.onSuccess(resposeJson, resposeCode);
		switch (resposeCode)
		{
		case 193:
			// 获得问答类别
			BaseJsEntity<VoA04010301Out> base = BaseJsonParser
					.getBaseParser().parserDomain(resposeJson, VoA04010301Out.class);
			// Only a "Y" return code is used; otherwise the list and the label stay unchanged.
			if ("Y".equals(base.getReturnCode()))
			{
				// A null list from the server keeps the current one, which starts empty.
				if (null != base.getSingleDomain().getCategoryList())
				{
					categoryList = base.getSingleDomain().getCategoryList();
				}
				if (null != categoryList && categoryList.size() != 0)
				{
					// The first category is preselected, so a question submitted without opening
					// the dialog still carries a category id.
					vo0302In.setCategoryId(categoryList.get(0).getCategoryId());
					tvType.setText(categoryList.get(0).getCategoryName());
				}
			}
			break;
		case 194:
			// 提交问题
			BaseJsEntity<VoA04010302Out> vo0302Out = BaseJsonParser
					.getBaseParser().parserDomain(resposeJson, VoA04010302Out.class);
			if ("Y".equals(vo0302Out.getReturnCode()))
			{
				// Opens QA_Online with the type, theme, content and group id extras gathered
				// earlier, then closes this screen.
				startActivity(intent);
				finish();
			}
			else
			{
				showToast(vo0302Out.getReturnMsg());
			}
			break;
		case 209:
			// 上传图片
			BaseJsEntity<VoA01010209Out> vo0209Out = BaseJsonParser
					.getBaseParser().parserDomain(resposeJson, VoA01010209Out.class);
			// On success the server file id and the local path are appended together, keeping
			// tempPathList and pathList index-aligned. A failed upload adds nothing, so that
			// image's id never reaches the submit request.
			if (vo0209Out.getState())
			{
				imgAdapter.tempPathList.add(vo0209Out.getSingleDomain().getFile().getFile_id());
				imgAdapter.pathList.add(path);
				imgAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void
			send(String base, String path)
	{
		// Only the latest path is kept; the code 209 reply pairs it with the returned file id.
		this.path = path;
		// 上传服务器
		VoA01010209In vo0209In = new VoA01010209In();
		// The extension is always sent as jpg.
		vo0209In.setFix("jpg");
		vo0209In.setStrJson(base);
		vo0209In.setUserId(userId);
		String json = JsonUtils.toJson(vo0209In, VoA01010209In.class);
		sendNetRequest("A01010209", json, 209);
	}

	/**
	 * 创建群聊
	 */
	private void createRoom()
	{
		// Group creation runs off the UI thread; the request and UI work are posted back with
		// runOnUiThread.
		new Thread(new Runnable()
		{
			@Override
			@SuppressLint("SimpleDateFormat")
			public void
					run()
			{
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String date = sDateFormat.format(new Date());
				// The group name is the theme followed by a colon and the yyyy-MM-dd HH:mm:ss
				// time, so a theme "Dry eyes" becomes "Dry eyes:" plus the current timestamp.
				final String groupName = edtTheme.getText().toString() + ":" + date;
				final String desc = edtContent.getText().toString();
				try
				{
					// Creates a public group with no initial members and the question body as its
					// description.
					final EMGroup group = EMGroupManager.getInstance().createPublicGroup(groupName, desc, null, false, 200);
					runOnUiThread(new Runnable()
					{
						public void
								run()
						{
							vo0302In.setThirdSessionId(group.getGroupId());
							// The uploaded file ids collected by the code 209 handler go with the
							// question.
							vo0302In.setFileIds(imgAdapter.tempPathList);
							intent.putExtra("id", group.getGroupId());
							String json = JsonUtils.toJson(vo0302In, VoA04010302In.class);
							// The group id ties the question to its chat; the reply is handled in
							// onSuccess case 194.
							sendNetRequest("A04010302", json, 194);
						}
					});
				}
				catch (final EaseMobException ex)
				{
					runOnUiThread(new Runnable()
					{
						public void
								run()
						{
							// On failure no question is submitted; only a toast is shown.
							showToast("连接服务器失败，请退出程序重新进入");
						}
					});
				}

			}

		}).start();
	}
}
