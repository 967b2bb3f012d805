/*
 * Lists the signed-in user's messages with unread ones first and opens a message in
 * MessageDetailActivity. Messages are deleted either from a row's delete icon or when the detail
 * screen reports a delete. getData fills the shared list once, on creation; every later change
 * goes through notifyDataSetChanged, which recomputes the stored message count from the list
 * before refreshing the adapter. The adapter tags each row and delete icon with its index so
 * onClick knows which message was touched. The position field carries a pending delete's index to
 * deleteNetCallback.
 */
package com.u2u.yousheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.apdater.MyBaseAdapter;
import com.u2u.yousheng.model.Message;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.OathLoginUtil;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MessageListActivity extends BaseActivity {
	public static final String		TAG				= "MessageListActivity";

	private ListView				listView;
	private List<Message>			list;
	private Adapter					adapter;

	private int						position;
	// 未读消息排到前面
	Comparator<Message>				comparator		= new Comparator<Message>() {
														@Override
														public int compare(
																Message lhs,
																Message rhs) {
															// Status strings are parsed as integers, so under
															// Collections.sort's ascending order "0" (unread)
															// comes before "1" (read); for example, statuses 1,
															// 0, 1 become 0, 1, 1. Equal statuses return 0, and
															// because that sort is stable, messages with the
															// same status keep their server order.
															int readStatus1 = Integer
																	.parseInt(lhs
																			.getMessageReadStatus());
															int readStatus2 = Integer
																	.parseInt(rhs
																			.getMessageReadStatus());
															if (readStatus1 > readStatus2)
																return 1;
															else if (readStatus1 == readStatus2) {

																return 0;
															} else
																return -1;
														}
													};
	// 删除某一条消息的回调对象
	NetCallback						deleteNetCallback	= new NetCallback() {
															@Override
															public void response(
																	NetResult httpResult) {
																lodingDialog
																		.dismiss();
																if (httpResult != null) {
																	if (httpResult
																			.getCode() == 2) {
																		// The loop removes the element at the stored
																		// position only when that index is inside the
																		// current list; the list view is hidden once the
																		// list becomes empty.
																		for (int k = 0; k < list
																				.size(); k++) {
																			if (k == position) {
																				list.remove(position);
																				notifyDataSetChanged();
																				break;
																			}
																		}
																		if (list.size() != 0) {
																			listView.setVisibility(View.VISIBLE);
																		} else {
																			listView.setVisibility(View.GONE);
																		}

																	} else {
																		ToastUtil
																				.showToast_s(
																						MessageListActivity.this,
																						getString(R.string.net_errer1));
																	}
																}
															}
														};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_messagelist);
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		list = new ArrayList<Message>();
		adapter = new Adapter(this, list);
		listView.setAdapter(adapter);

		initTopBar(R.drawable.topbar_left, "消息", 0);
		getData();
	}

	private void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// This needs a login result for the ticket; an empty "messstate" is sent along with it.
		params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
		params.put("messstate", "");
		lodingDialog.show();
		NetUtil.post(HttpURL.getallumessage, params,
				new NetCallback() {
					@Override
					public void response(NetResult httpResult) {
						lodingDialog.dismiss();
						if (httpResult != null) {
							// Every non-null response clears the list first. Code 5 then refills
							// it, and code 6 (no messages) leaves it empty and sets the stored
							// count to zero.
							list.clear();
							if (httpResult.getCode() == 5) {
								List<Message> tempList = httpResult
										.getList(Message.class);
								list.addAll(tempList);

								// 排序
								Collections.sort(list, comparator);
								adapter.notifyDataSetChanged();
								OathLoginUtil.saveMsgNum(
										MessageListActivity.this, tempList);
							} else if (httpResult.getCode() == 6) {
								SharedPreferencesUtils.saveMsgNum(
										MessageListActivity.this, 0);
								adapter.notifyDataSetChanged();
							} else {
								ToastUtil
										.showToast_s(
												MessageListActivity.this,
												getString(R.string.net_errer1));
							}
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.item_messagelist_listview: {
			// getView stored this index under the row's id; it goes to the detail screen, which
			// sends it back as "position".
			int position = (Integer) view
					.getTag(R.id.item_messagelist_listview);
			// 跳转到消息详情界面
			Intent intent = new Intent(this, MessageDetailActivity.class);
			intent.putExtra("message", list.get(position));
			intent.putExtra("position", position);
			startActivityForResult(intent, 1);
			break;
		}
		case R.id.imgDel: {
			// 删除消息
			int position = (Integer) view.getTag(R.id.imgDel);
			delMsg(position);
			break;
		}
		case R.id.topbarLeft: {
			finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			// -1 means the extra is absent, in which case no message is looked up.
			int position = data.getIntExtra("position", -1);
			int flag = data.getIntExtra("flag", -1);
			Message selected = null;
			if (position != -1) {
				// 设置某一条消息为已读
				selected = list.get(position);
				selected.setMessageReadStatus("1");
				// Re-sorting moves the message that is now read behind all unread ones.
				Collections.sort(list, comparator);
				notifyDataSetChanged();
			}

			if (flag == 2) {
				// 删除了该条消息（排序后下标可能已变化，按对象删除）
				list.remove(selected);
				notifyDataSetChanged();
			}
		}
	}

	public void notifyDataSetChanged() {
		// Every list change passes through here, so the saved count always follows the current
		// list contents.
		OathLoginUtil.saveMsgNum(MessageListActivity.this, list);
		adapter.notifyDataSetChanged();
	}

	class Adapter extends MyBaseAdapter<Message> {

		public Adapter(Context context, List<Message> data) {
			super(context, data);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HolderView holderView;

			// A row view is inflated only when none is recycled. The holder sits in the untagged
			// slot, and the index lives in the keyed tags set below, so neither overwrites the
			// other.
			if (convertView == null) {
				holderView = new HolderView();
				convertView = layoutInflater.inflate(
						R.layout.item_messagelist_listview, null);
				holderView.imgState = (ImageView) convertView
						.findViewById(R.id.imgState);
				holderView.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holderView.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);
				holderView.tvDate = (TextView) convertView
						.findViewById(R.id.tvDate);
				holderView.imgDel = (ImageView) convertView
						.findViewById(R.id.imgDel);
				// Clicks on a row and on its delete icon both reach the activity's onClick, which
				// tells them apart by view id.
				holderView.imgDel.setOnClickListener(MessageListActivity.this);
				convertView.setTag(holderView);
				convertView.setOnClickListener(MessageListActivity.this);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			Message msg = getItem(position);

			if ("0".equals(msg.getMessageReadStatus())) {
				// 未读消息
				holderView.imgState.setVisibility(View.VISIBLE);
			} else {
				// 已读消息
				holderView.imgState.setVisibility(View.INVISIBLE);
			}
			holderView.tvTitle.setText(msg.getMessageTitle());
			holderView.tvContent.setText(msg.getMessageText());
			holderView.tvDate.setText(msg.getmDate());

			// The tags are reset on every bind because a recycled view may have carried another
			// row's index.
			convertView.setTag(R.id.item_messagelist_listview, position);
			holderView.imgDel.setTag(R.id.imgDel, position);

			return convertView;
		}
	}

	class HolderView {
		ImageView	imgState;
		TextView	tvTitle;
		TextView	tvContent;
		TextView	tvDate;
		ImageView	imgDel;
	}

	/**
	 * 删除一条消息
	 */
	private void delMsg(final int position) {
		// The server call happens only after confirmation, and cancel does nothing. The index is
		// stored in the position field just before posting, so deleteNetCallback removes the same
		// row.
		new AlertDialog(this).builder().setMsg("您是否删除该信息？")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("mid", list.get(position).getId());
						params.put("userTicket", DoLoginActivity.doLoginResult
								.getTicket());
						lodingDialog.show();
						MessageListActivity.this.position = position;
						NetUtil.post(
								HttpURL.delumbycode,
								params, deleteNetCallback);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}
}
