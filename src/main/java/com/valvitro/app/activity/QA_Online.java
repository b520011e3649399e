/*
 * Shows a submitted question and the group chat attached to it, keyed by the group id passed as
 * the "id" extra. The A04010304 request (code 304) fills the header fields and the thumbnail.
 * onResume joins the group and reloads its local conversation into chatAdpter, and pull-to-refresh
 * pages in older messages from the local store. The send button posts a group text message and,
 * once it is delivered, reports it to the server (A04010305, code 2193). Users who are not logged
 * in are sent to RegisterActivity instead.
 */
package com.valvitro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.valvitro.app.R;
import com.valvitro.app.adapter.ChatReportAdapter;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.request.ConsultingDomain;
import com.valvitro.app.request.VoA02060301OutExt;
import com.valvitro.app.request.VoA04010304In;
import com.valvitro.app.request.VoA04010304Out;
import com.valvitro.app.request.VoA04010305In;
import com.valvitro.app.utils.ImageLoadTool;
import com.valvitro.app.utils.JsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class QA_Online extends BaseActivity
{
	private TextView tv_time;
	private TextView tvType;
	private TextView tvTheme;
	private TextView tvContent;
	private ImageView tv_layout_image;
	
	private PullToRefreshListView refreshableView;
	private ListView report_lv;
	/**
	 * Static field, so it refers to the adapter of whichever instance ran onCreate last.
	 */
	public static ChatReportAdapter chatAdpter;
	private Button qa_online_btn;
	private TextView qa_online_text;
	/**
	 * Static group id, overwritten by each onCreate that gets past the login check; every chat
	 * call here uses it.
	 */
	public static String id;
	private VoA04010304In vo0304In = new VoA04010304In();
	private EMConversation conversation;
	private TextView headerButton;
	private Intent intent;
	/**
	 * Reusable one-element holder for the message handed to chatAdpter.sendData.
	 */
	private ArrayList<EMMessage> list = new ArrayList<EMMessage>();
	/**
	 * Defaults to true when the intent lacks the extra, as the intent from QA_Add does, so the
	 * header button then opens QA_ZiXun.
	 */
	private boolean isClose;
	/**
	 * Paging cursor; it stays null until sendNet finds messages, and getMoreData does nothing
	 * while it is empty.
	 */
	private String oldestMsgId;
	private Handler handler = new Handler();
	private List<EMMessage> moreMessages = new ArrayList<EMMessage>();
	private ArrayList<VoA02060301OutExt> images = new ArrayList<VoA02060301OutExt>();

	@Override
	protected void
			onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_online);
		// Without a login the screen redirects and finishes, skipping all the setup below.
		if (!getMyLication().isLogin())
		{
			showToast("您还没有登录，请登录");
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
		}
		else
		{
			updateHeadTitle("在线提问", true);
			intent = getIntent();
			id = intent.getStringExtra("id");
			isClose = intent.getBooleanExtra("isClose", true);
			// Clears a notification posted with this group id as its tag and 0 as its id.
			notificationManager.cancel(id, 0);
			initImageView();
			tvType = (TextView) findViewById(R.id.tv_type);
			tv_time = (TextView) findViewById(R.id.tv_time);
			tvTheme = (TextView) findViewById(R.id.tv_theme);
			tvContent = (TextView) findViewById(R.id.tv_question);
			qa_online_text = (TextView) findViewById(R.id.qa_online_text);
			headerButton = (TextView) findViewById(R.id.headerButton);
			headerButton.setVisibility(View.VISIBLE);
			headerButton.setText("咨询");
			qa_online_btn = (Button) findViewById(R.id.qa_online_btn);
			refreshableView = (PullToRefreshListView) findViewById(R.id.report_lv);
			report_lv = refreshableView.getRefreshableView();
			chatAdpter = new ChatReportAdapter(this);
			report_lv.setAdapter(chatAdpter);
			refreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
			{
				@Override
				public void
						onRefresh(PullToRefreshBase<ListView> refreshView)
				{
					// Auto-scrolling is paused while older messages are prepended, so the view
					// stays put. getMoreData turns it back on afterwards.
					report_lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
					handler.post(new Runnable()
					{
						@Override
						public void
								run()
						{
							getMoreData();
						}
					});
				}
			});
			vo0304In.setThirdSessionId(id);
			String json = JsonUtils.toJson(vo0304In, VoA04010304In.class);
			// The question details are fetched once here; the chat itself is loaded in onResume.
			sendNetRequest("A04010304", json, 304);
			headerButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void
						onClick(View v)
				{
					// With isClose false the button only closes this screen.
					if (isClose)
					{
						startActivity_check(new Intent(QA_Online.this, QA_ZiXun.class));
					}
					finish();
				}
			});

			qa_online_btn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void
						onClick(View v)

				{
					// Blank or whitespace-only input is ignored. Otherwise the untrimmed text is
					// sent, and the field is cleared at once, before delivery is known.
					if (!TextUtils.isEmpty(qa_online_text.getText().toString().trim()))
					{
						sendSms(qa_online_text.getText().toString());
						qa_online_text.setText("");

					}
				}
			});
		}
	}

	private void initImageView()
	{
		tv_layout_image = (ImageView) findViewById(R.id.tv_layout_image);
		tv_layout_image.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void
					onClick(View v)
			{
				// Opens the full image viewer only when the detail reply supplied images; the
				// viewer's static resourceType is set before it starts.
				if (images != null&&  images.size() > 0)
				{
					Mine_Eyeimage_Show.resourceType = 4;
					intent = new Intent(QA_Online.this, Mine_Eyeimage_Show.class);
					intent.putExtra("imglist", images);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Joins the group on a worker thread, then reads the conversation on the UI thread. A join
	 * failure is only printed, and loading goes on with whatever is stored locally.
	 */
	private void sendNet()
	{
		new Thread(new Runnable()
		{
			@Override
			public void
					run()
			{
				try
				{
					EMGroupManager.getInstance().joinGroup(id);
				}
				catch (EaseMobException e)
				{
					e.printStackTrace();
				}
				runOnUiThread(new Runnable()
				{

					@Override
					public void
							run()
					{
						conversation = EMChatManager.getInstance().getConversation(id);
						List<EMMessage> all = conversation.getAllMessages();
						if (null != all && all.size() != 0)
						{
							// The existing rows are replaced, not merged, and the list scrolls to
							// the newest message.
							chatAdpter.removeData();
							chatAdpter.appData(all);
							report_lv.setSelection(all.size() - 1);
							// The oldest loaded message id becomes the cursor for paging back in
							// getMoreData.
							oldestMsgId = all.get(0).getMsgId();
						}
					}
				});
			}
		}).start();
	}

	private void
			uploadServer_sendAdapter(String chatReportInfo)
	{
	}

	private void sendSms(final String content)
	{
		// The message is addressed to the group as a group chat and added to the local
		// conversation before sending. A failed send is only logged, so its row is not added to
		// the list.
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(EMMessage.ChatType.GroupChat);
		TextMessageBody txtBody = new TextMessageBody(content);
		message.addBody(txtBody);
		message.setReceipt(id);
		EMChatManager.getInstance().getConversation(id).addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack()
		{
			@Override
			public void
					onError(int code, String error)
			{
				Log.i("dddddd", error);
			}

			@Override
			public void
					onProgress(int progress, String status)
			{
				Log.i("ssssss", status);
			}

			@Override
			public void
					onSuccess()
			{
				runOnUiThread(new Runnable()
				{
					public void
							run()
					{
						// Any exception from the server report is swallowed, so the message still
						// appears in the list below.
						try
						{
							VoA04010305In voA04010305In = new VoA04010305In();
							voA04010305In.setContent(content);
							voA04010305In.setThirdSessionId(id);
							String username = getMyLication().getUserInfo().getEMChatphone();
							voA04010305In.setUserName(username);
							sendNetRequest("A04010305", JsonUtils.toJson(voA04010305In, VoA04010305In.class), 2193);
						}
						catch (Exception e)
						{

						}

						list.clear();
						list.add(message);
						chatAdpter.sendData(list);
						// Scrolls to the last row, using the size of the adapter's static
						// reportInfos list.
						report_lv.setSelection(ChatReportAdapter.reportInfos.size() - 1);
					}
				});
			}
		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Clears the list before sendNet reloads the conversation, so returning to the screen does
		// not duplicate rows.
		chatAdpter.removeData();
		sendNet();

	}

	@Override
	public void
			onLoding()
	{
	}

	@Override
	public void
			onSuccess(String resposeJson, int resposeCode)
	{
		super.onSuccess(resposeJson, resposeCode);
		switch (resposeCode)
		{
		case 304:
			
			BaseJsEntity<VoA04010304Out> vo0304Out = BaseJsonParser
					.getBaseParser().parserDomain(resposeJson, VoA04010304Out.class);
			// Only a successful state updates the header; otherwise the fields keep their layout
			// values.
			if (vo0304Out.getState())
			{
				
				ConsultingDomain domain = vo0304Out.getSingleDomain().getDomain();
				tvType.setText(domain.getCategoryName());
				tvTheme.setText(domain.getTopic());
				tvContent.setText(domain.getContent());
				tv_time.setText(domain.getAddtime());
				// The thumbnail is shown only when images exist and displays the first one; the
				// full list is kept for the viewer.
				if(domain.getImages()!=null&&domain.getImages().size()!=0)
				{
					tv_layout_image.setVisibility(View.VISIBLE);
					images = domain.getImages();
					ImageLoadTool.disPlay(
							images.get(0).getImgUrl(),
							tv_layout_image, R.drawable.empty_photo);
				}
				
			}
			break;
		default:
			break;
		}
	}

	private void getMoreData()
	{
		// The refresh indicator is closed first, whether or not anything older is found.
		refreshableView.onRefreshComplete();
		if (!TextUtils.isEmpty(oldestMsgId))
		{
			// This loads up to 10 messages older than oldestMsgId. The cursor advances only when
			// something is returned, and an empty result means the top of the history has been
			// reached.
			moreMessages = conversation.loadMoreGroupMsgFromDB(oldestMsgId, 10);
			if (null != moreMessages && moreMessages.size() != 0)
			{
				oldestMsgId = moreMessages.get(0).getMsgId();
				chatAdpter.appData(moreMessages);
				// Selecting position moreMessages.size() keeps the previously first message at the top
				// after the older messages are inserted above it.
				report_lv.setSelection(moreMessages.size());
			}
		}
		// Auto-scroll is restored in a later message on the handler, after the selection above has
		// been applied.
		handler.post(new Runnable()
		{
			@Override
			public void
					run()
			{
				report_lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			}
		});

	}
}
