/*
 * Shows the signed-in user's guardians in a swipe list and lets the user add one, set one as
 * current, or delete one. Each action is sent through sendNetRequest with one of the request codes
 * 0x1 to 0x4, and onSuccess picks the JSON parser and the follow-up by that code. A successful
 * add, set or remove clears the adapter and requests the list again, so the rows are reloaded from
 * the server after each change. Row buttons are revealed by swiping left. Each button opens a
 * confirmation dialog, whose Yes handler reads the guardian at the row's position from the adapter
 * and sends the matching request.
 */
package com.valvitro.app.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.request.BaseOutVo;
import com.valvitro.app.request.GuardianDomain;
import com.valvitro.app.request.VoA02050801In;
import com.valvitro.app.request.VoA02050801Out;
import com.valvitro.app.request.VoA02050802In;
import com.valvitro.app.request.VoA02050803In;
import com.valvitro.app.request.VoA02050804In;
import com.valvitro.app.swipelistview.BaseSwipeListViewListener;
import com.valvitro.app.swipelistview.SwipeListView;
import com.valvitro.app.utils.DensityUtil;
import com.valvitro.app.utils.ImageLoadTool;
import com.valvitro.app.utils.JsonUtils;
import com.valvitro.app.utils.TelReUtil;
import com.valvitro.app.view.JumpDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class HomeGuardian extends BaseActivity {

	/**
	 * Filled by ViewUtils.inject in onCreate, so it is null until that call has run.
	 */
	@ViewInject(R.id.guardian_list)
	private SwipeListView guardian_list;
	private GuardianAdapter guardianAdapter;
	private Dialog add_jumpDialog;
	private JumpDialog jumpDialog;

	/**
	 * These request codes are handed to sendNetRequest and come back as resposeCode in onSuccess;
	 * they must stay distinct so the switch there picks the right reply type.
	 */
	private static final int GET_GUARDIAN_LIST = 0x1;
	protected static final int REMOVE_GUARDIAN = 0x2;
	protected static final int SETTING_GUARDIAN = 0x3;
	protected static final int ADD_GUARDIAN = 0x4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homeguardian_layout);
		// Injection looks views up by id in the layout set on the line above, so it must follow
		// setContentView; initViewData then relies on guardian_list being set.
		ViewUtils.inject(this);
		updateHeadTitle("我的监护人", true);

		initViewData();
	}

	@OnClick(R.id.guardian_add)
	private void guardian_click(View view) {
		jump_add();
	}

	/**
	 * 初始化弹窗
	 * 
	 * @param mDialog
	 */
	private void initDialog(Dialog mDialog, int gravity) {
		// Puts the dialog at the given gravity and widens its window to the full screen width in
		// pixels, read from the default display; the height is left as the window attributes
		// already give it. For example, on a 1080-pixel-wide display the dialog becomes 1080
		// pixels wide.
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(gravity);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = dm.widthPixels;
		dialogWindow.setAttributes(p);
	}

	private void jump_add() {
		// A new Dialog is built on every tap and replaces the field; both listeners read the field
		// when clicked, so they act on the dialog created last.
		add_jumpDialog = new Dialog(this, R.style.dialog);
		add_jumpDialog.setContentView(R.layout.grardian_add_layout);
		initDialog(add_jumpDialog, Gravity.TOP);
		final EditText add_grardian_dian_et = (EditText) add_jumpDialog
				.findViewById(R.id.add_grardian_dian_et);
		final EditText add_grardian_beizhu_et = (EditText) add_jumpDialog
				.findViewById(R.id.add_grardian_beizhu_et);
		add_jumpDialog.findViewById(R.id.guardian_queding).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String add_grardian_dian = add_grardian_dian_et
								.getText().toString();
						String add_grardian_beizhu = add_grardian_beizhu_et
								.getText().toString();

						// Checks run in order: empty phone, then empty remark, then phone format
						// through TelReUtil.tel. Only the first failure is toasted, and the dialog
						// stays open so the user can correct the input.
						if (TextUtils.isEmpty(add_grardian_dian)) {
							showToast("请输入联系电话!");
						} else if (TextUtils.isEmpty(add_grardian_beizhu)) {
							showToast("请输入备注!");
						} else {
							if(!TelReUtil.tel(add_grardian_dian)){
								showToast("请输入正确的联系电话!");
								return;
							}
							
							// The request carries the current user's id with the entered mobile
							// and remark; the reply is handled under ADD_GUARDIAN in onSuccess.
							VoA02050802In voA02050802In = new VoA02050802In();
							voA02050802In.setUserId(getMyLication()
									.getUserInfo().getId());
							voA02050802In.setMobile(add_grardian_dian);
							voA02050802In.setRemark(add_grardian_beizhu);
							sendNetRequest("A02050802",
									JsonUtils.toJson(voA02050802In,
											VoA02050802In.class), ADD_GUARDIAN);
							// The dismiss happens as soon as the request is sent, before the
							// server answers; the outcome is shown later in onSuccess under
							// ADD_GUARDIAN.
							add_jumpDialog.dismiss();
						}

					}
				});
		add_jumpDialog.findViewById(R.id.guardian_quxiao).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						add_jumpDialog.dismiss();
					}
				});

		add_jumpDialog.show();
	}

	/**
	 * 初始化视图
	 */
	private void initViewData() {
		guardianAdapter = new GuardianAdapter();
		guardian_list.setAdapter(guardianAdapter);
		// 只允许向左滑动，滑开后露出设置/删除按钮
		guardian_list.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		guardian_list.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
		// The offset is the screen width minus dip2px(170), since (int)(80 * 2.125f) evaluates to
		// 170. For example, if dip2px returns 510 on a 1080-pixel screen, the offset is 570.
		guardian_list.setOffsetLeft(getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(this, (int) (80 * 2.125f)));
		guardian_list.setAnimationTime(0);
		guardian_list.setSwipeCloseAllItemsWhenMoveList(true);
		guardian_list.setSwipeOpenOnLongPress(false);
		guardian_list.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickFrontView(int position) {
				super.onClickFrontView(position);
				// Tapping a row's front only closes any open rows.
				guardian_list.closeOpenedItems();
			}

			// Starting to open a row first closes rows that are already open, so another row's
			// buttons are not left showing.
			@Override
			public void onStartOpen(int position, int action, boolean right) {
				super.onStartOpen(position, action, right);
				guardian_list.closeOpenedItems();
			}
		});

		// The first load needs no clearing, because the adapter has just been created empty.
		sendData(false);
	}

	/**
	 * 刷新
	 * 
	 * @param isRemove
	 *            是否清除数据
	 */
	private void sendData(boolean isRemove) {
		// appData only appends, so clearing first keeps a reload from showing every guardian
		// twice.
		if (isRemove) {
			guardianAdapter.removeData();
		}
		VoA02050801In voA02050801In = new VoA02050801In();
		voA02050801In.setUserId(getMyLication().getUserInfo().getId());
		sendNetRequest("A02050801",
				JsonUtils.toJson(voA02050801In, VoA02050801In.class),
				GET_GUARDIAN_LIST);
	}

	@Override
	public void onSuccess(String resposeJson, int resposeCode) {
		super.onSuccess(resposeJson, resposeCode);
		switch (resposeCode) {
		case GET_GUARDIAN_LIST:
			BaseJsEntity<VoA02050801Out> voA02050801Out = BaseJsonParser
					.getBaseParser().parserDomain(resposeJson,
							VoA02050801Out.class);
			// Rows are appended only when the return code is "Y"; on any other code the list stays
			// as it is, which is empty if sendData(true) has just cleared it.
			if ("Y".equals(voA02050801Out.getReturnCode())) {
				List<GuardianDomain> guardianList = voA02050801Out
						.getSingleDomain().getGuardianList();

				guardianAdapter.appData(guardianList);
			}
			break;
		case REMOVE_GUARDIAN:
			BaseOutVo removeVo = BaseJsonParser.getBaseParser().parserDomain(
					resposeJson, BaseOutVo.class);
			// Set, remove and add all follow the same pattern: on "Y" a success toast is shown and
			// the list is cleared and fetched again; otherwise only a failure toast is shown.
			if ("Y".equals(removeVo.getReturnCode())) {
				showToast("删除监护人成功!");
				sendData(true);
			} else {
				showToast("删除监护人失败!");

			}
			break;
		case SETTING_GUARDIAN:
			BaseOutVo settingVo = BaseJsonParser.getBaseParser().parserDomain(
					resposeJson, BaseOutVo.class);
			if ("Y".equals(settingVo.getReturnCode())) {
				showToast("设置当前监护人成功!");
				sendData(true);
			} else {
				showToast("设置当前监护人失败!");

			}
			break;
		case ADD_GUARDIAN:
			BaseOutVo addVo = BaseJsonParser.getBaseParser().parserDomain(
					resposeJson, BaseOutVo.class);
			if ("Y".equals(addVo.getReturnCode())) {
				showToast("添加监护人成功!");
				sendData(true);
			} else {
				showToast("添加监护人失败!");

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Holds the guardian rows in graDomains. removeData and appData are the only methods here that
	 * change that list, and each calls notifyDataSetChanged so the list view redraws. The item id
	 * is simply the position.
	 */
	private class GuardianAdapter extends BaseAdapter {

		private List<GuardianDomain> graDomains = new ArrayList<GuardianDomain>();

		@Override
		public int getCount() {
			return graDomains.size();
		}

		public void removeData() {
			graDomains.clear();
			notifyDataSetChanged();
		}

		/**
		 * Adds the given guardians after the existing rows without replacing them; to reload,
		 * callers clear the rows first through removeData.
		 */
		public void appData(List<GuardianDomain> graDomains) {
			this.graDomains.addAll(graDomains);
			notifyDataSetChanged();
		}

		/**
		 * Returns the adapter's own list, which the jumpDialog Yes handler indexes by position.
		 */
		public List<GuardianDomain> getDatas() {
			return graDomains;
		}

		@Override
		public Object getItem(int position) {
			return graDomains.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// On a fresh inflate, ViewUtils.inject fills the adapter's three @ViewInject fields
			// from the new row, and those views are then copied into a new holder kept as the
			// row's tag. A recycled row takes its holder from the tag. The adapter fields are
			// overwritten on each inflate, so only the holder copies belong to one row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(HomeGuardian.this,
						R.layout.guardian_list_item, null);
				ViewUtils.inject(this, convertView);
				holder.guardian_mucare_ic = guardian_mucare_ic;
				holder.guardian_shouji = guardian_shouji;
				holder.guardian_name = guardian_name;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GuardianDomain guardianDomain = graDomains.get(position);
			holder.guardian_name.setText(guardianDomain.getRemark());
			holder.guardian_shouji.setText(guardianDomain.getGuardianMobile());
			ImageLoadTool.disPlay(guardianDomain.getGuardianImgUrl(),
					holder.guardian_mucare_ic, R.drawable.ic_launcher, 20);

			// The listeners are set again on every getView call, so a recycled row's buttons use
			// the position that row now shows. Both buttons check the network before asking for
			// confirmation and close the open rows either way.
			convertView.findViewById(R.id.id_setting).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (isNetworkConnected()) {
								settingItem(position);
							} else {
								showToast("当前无网络连接");
							}
							guardian_list.closeOpenedItems();
						}
					});
			convertView.findViewById(R.id.id_remove).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (isNetworkConnected()) {
								removeItem(position);
							} else {
								showToast("当前无网络连接");
							}
							guardian_list.closeOpenedItems();
						}
					});
			return convertView;
		}

		/**
		 * Targets for the ViewUtils.inject call in getView; they are read only right after that
		 * call and copied into the row's holder.
		 */
		@ViewInject(R.id.guardian_name)
		private TextView guardian_name;
		@ViewInject(R.id.guardian_shouji)
		private TextView guardian_shouji;
		@ViewInject(R.id.guardian_mucare_ic)
		private ImageView guardian_mucare_ic;

		class ViewHolder {
			TextView guardian_name;
			TextView guardian_shouji;
			ImageView guardian_mucare_ic;
		}

	}

	private void settingItem(final int position) {
		// Mode 1 makes the confirmation's Yes button send the set-current request; removeItem uses
		// mode 2 for delete.
		jumpDialog("是否确定设为当前监护人", 1, position);
	}

	private void jumpDialog(final String title,final int mode,final int position) {
		// Inflates the confirmation layout, sets its title and stores a new JumpDialog in the
		// field, which both button handlers dismiss. Mode 1 sends A02050803 with the user id and
		// the guardian's user id. Any other mode sends A02050804 with only the user-guardian id.
		View dialogView = View.inflate(this,
				R.layout.jump_logout_dialog, null);
		Button jump_hint_yes = (Button) dialogView
				.findViewById(R.id.jump_hint_yes);
		Button jump_hint_no = (Button) dialogView
				.findViewById(R.id.jump_hint_no);
		TextView jump_hint_title = (TextView) dialogView
				.findViewById(R.id.jump_hint_title);
		jump_hint_title.setText(title);
		jump_hint_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The guardian is looked up when Yes is tapped, using the position captured when
				// the row was bound.
				GuardianDomain guardianDomain = guardianAdapter.getDatas()
						.get(position);
				if (mode == 1) {
					showToast("setting");
					VoA02050803In voA02050803In = new VoA02050803In();
					voA02050803In.setUserId(getMyLication().getUserInfo()
							.getId());
					voA02050803In.setGuardianUserId(guardianDomain
							.getGuardianUserId());
					sendNetRequest("A02050803", JsonUtils.toJson(
							voA02050803In, VoA02050803In.class),
							SETTING_GUARDIAN);
				} else {
					showToast("remove");
					VoA02050804In voA02050804In = new VoA02050804In();
					voA02050804In.setUserGuardianId(guardianDomain
							.getUserGuardianId());
					sendNetRequest("A02050804", JsonUtils.toJson(voA02050804In,
							VoA02050804In.class), REMOVE_GUARDIAN);
				}
				jumpDialog.dismiss();
			}
		});
		jump_hint_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpDialog.dismiss();
			}
		});
		jumpDialog = new JumpDialog(this, dialogView);
		jumpDialog.show();
	}

	private void removeItem(int position) {
		jumpDialog("是否确定删除监护人", 2, position);

	}

}
