/*
 * Composes one text message and sends it either to picked contacts or to picked groups, showing
 * each successful send as a chat row. The same picker, SelDepartActivity, runs in group or contact
 * mode according to isDeart. Its result returns through onActivityResult into fillData, which
 * stores the list and writes the joined names into the read-only recipient field. send uses the
 * same flag to choose SendMsgTask or SendMsgGroupTask and disables the send button. The outcome
 * arrives as an EventBus event in onEventMainThread, which appends a local row and re-enables the
 * button.
 */
package com.prileLin.teacher;

import SelvoRo.SendMsgGroupTask;
import SelvoRo.SendMsgTask;

import Control.TopNav;

import EventBus.EventBase;

import Helper.Flags;
import Helper.Help_Dialog;

import Http.HttpHelper;

import Model.Contact;
import Model.Depart;
import Model.ReceiveMessage;
import Model.User;
import Model.UserDao;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import de.greenrobot.event.EventBus;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ManyPeopleMsgActivity extends Activity
{
	/**
	 * Backing list for mAdapter: rows are appended by send-success and picture events, and the
	 * list is emptied whenever a new recipient selection arrives.
	 */
	private List<ReceiveMessage> mDataArrays = new ArrayList<>();
	private PullToRefreshListView mListView;
	private ChatMsgViewAdapter mAdapter;
	private EditText mEditText;
	private EditText mEditTextContent;
	// 是否是群组
	private boolean isDeart;
	private Button mBtnSend;
	/**
	 * Contacts chosen in contact mode; the same list is handed back to the picker as its
	 * preselection and to the picture screen.
	 */
	private ArrayList<Contact> sendContactList;
	private ArrayList<Depart> sendGroupList;
	private User user;
	/**
	 * Not reassigned in this class, so both stay empty; they are passed to SendMsgTask and copied
	 * into the locally shown message.
	 */
	private String PICBase64 = "";
	private String picName = "";
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manypeople_msg);
		// The user must be loaded before init, because the adapter and the click handlers read it.
		UserDao userDao = new UserDao(this);
		user = userDao.getUser();
		context = this;
		init();
		// Paired with unregister in onDestroy; until then onEventMainThread receives the send
		// results.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes match those passed in showSelectWindow.
		boolean isContactAct = (requestCode == Flags.FLAG_SELECT_CONTACT_ACTIVITY);
		boolean isGroupAct = (requestCode == Flags.FLAG_SELECT_GROUP_ACTIVITY);
		if (data != null
				&& (isContactAct || (isGroupAct && resultCode == Activity.RESULT_OK)))
		{
			Bundle bl = data.getExtras();
			// Raw list; fillData casts the items using isDeart, which still holds the mode that
			// was set before the picker opened.
			ArrayList list = bl.getParcelableArrayList("selectarray");
			fillData(list);
		}
	}
	
	/**
	 * Stores the picked list in the field for the current mode, clears the shown chat and the
	 * recipient text, then appends the names joined by ';'.
	 */
	private void fillData(ArrayList list)
	{
		if (isDeart)
		{
			sendGroupList = list;
		}
		else
		{
			sendContactList = list;
		}
		if (list != null)
		{
			resetShowData();
			String names = "";
			for (Object item : list)
			{
				if (isDeart)
				{
					Depart dpt = (Depart) item;
					names = String.format(Locale.CHINA, "%s;%s", names,
							dpt.getName());
				}
				else
				{
					Contact cont = (Contact) item;
					names = String.format(Locale.CHINA, "%s;%s", names,
							cont.getName());
				}
			}
			if (names.length() > 0)
			{
				// names starts empty, so each item adds a leading ';': groups A and B build
				// ";A;B", and substring(1) appends "A;B"; an empty list leaves names "" and
				// nothing is appended.
				mEditText.append(names.substring(1));
			}
		}
		
	}
	
	private void init()
	{
		TopNav nav = (TopNav) findViewById(R.id.ctrl_TopNav);
		// The secondary nav button opens the message search screen for this user.
		nav.setOnBtn2ClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent itt = new Intent();
				itt.setClass(context, MsgSearchActivity.class);
				itt.putExtra("UserID", user.getUserid());
				startActivity(itt);
			}
		});
		// The primary nav button switches to group mode before the picker is opened.
		nav.setOnBtnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				isDeart = true;
				showDepartOrC();
				
			}
		});
		// 接收短信的人
		ImageButton mImgbtnShowPeople = (ImageButton) findViewById(R.id.btn_show_people_box);
		
		mImgbtnShowPeople.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				isDeart = false;
				showDepartOrC();
			}
		});
		mEditText = (EditText) findViewById(R.id.manypeople_send_student_txt);
		// Display-only field; its text changes only through fillData and resetShowData.
		mEditText.setFocusable(false);
		mEditText.setCursorVisible(false);
		mEditText.setFocusableInTouchMode(false);
		mListView = (PullToRefreshListView) findViewById(R.id.list_chat);
		// Pull-to-refresh is off; rows come only from events received while this screen is open.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays, user);
		mListView.setAdapter(mAdapter);
		
		mBtnSend = (Button) findViewById(R.id.button_chat_send);
		mBtnSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				send();
			}
		});
		Button btnSendPic = (Button) findViewById(R.id.button_chat_add);
		// Hidden button; its handler would pass the current contact selection to
		// ChatSendPicActivity.
		btnSendPic.setVisibility(View.GONE);
		btnSendPic.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent itt = new Intent();
				itt.putParcelableArrayListExtra("selectarray",
						sendContactList);
				itt.setClass(context, ChatSendPicActivity.class);
				startActivity(itt);
			}
		});
		mEditTextContent = (EditText) findViewById(R.id.edittext_chat);
		// Both fields are null at this point, so empty lists are created; showOption and onDestroy
		// later call clear() on them.
		if (sendContactList == null)
		{
			sendContactList = new ArrayList<>();
		}
		if (sendGroupList == null)
		{
			sendGroupList = new ArrayList<>();
		}
		
	}
	
	/**
	 * Called after the mode flag is set. Example: contacts are already picked and the group button
	 * is pressed, so isDeart is true and sendContactList is non-empty, and showOption asks before
	 * the picker opens.
	 */
	private void showDepartOrC()
	{
		// 切换组/联系人时若另一类已有选择，先确认清空
		if ((isDeart && (sendContactList != null && sendContactList.size() > 0))
				|| (!isDeart && (sendGroupList != null && sendGroupList.size() > 0)))
		{
			showOption();
		}
		else
		{
			showSelectWindow();
		}
	}
	
	private void showSelectWindow()
	{
		Intent intent = new Intent(this, SelDepartActivity.class);
		intent.putExtra("UserID", user.getUserid());
		// The picker reads FLAG_IS_GROUP to choose its mode and gets the current selection under a
		// mode-specific key; the request code tells onActivityResult which case returned.
		intent.putExtra("FLAG_IS_GROUP", isDeart);
		if (isDeart)
		{
			intent.putParcelableArrayListExtra("FLAG_SELECTED_GROUP",
					sendGroupList);
			startActivityForResult(intent, Flags.FLAG_SELECT_GROUP_ACTIVITY);
		}
		else
		{
			intent.putParcelableArrayListExtra("FLAG_SELECTEDA_CONTACT",
					sendContactList);
			startActivityForResult(intent, Flags.FLAG_SELECT_CONTACT_ACTIVITY);
		}
	}
	
	private void showOption()
	{
		String s = isDeart ? "选择组操作会清空当前选择联系人，确认继续吗？"
				: "选择联系人操作会清空当前已选组，确认继续吗？";
		// Confirming clears both lists and then opens the picker; cancelling only dismisses the
		// dialog.
		Help_Dialog.DialogYN(context, "提示", s,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						sendContactList.clear();
						sendGroupList.clear();
						showSelectWindow();
					}
				}, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * Empty text gets an alert; otherwise the mode flag picks the contact or group path. Text that
	 * is only spaces counts as non-empty.
	 */
	private void send()
	{
		String contString = mEditTextContent.getText().toString();
		if (contString.length() > 0)
		{
			if (!isDeart)
			{
				sendToContacts(contString);
			}
			else
			{
				sendToGroups(contString);
			}
		}
		else
		{
			Help_Dialog.AlertMessage(this, "不能发送空消息");
		}
	}
	
	private void sendToContacts(String contString)
	{
		String MobilePhone = "";
		// 单条消息群发
		if (sendContactList != null && sendContactList.size() > 0)
		{
			for (Contact item : sendContactList)
			{
				// Builds ",p1,p2", and substring(1) removes the leading comma, so phones 111 and
				// 222 give "111,222".
				MobilePhone = String.format("%s,%s", MobilePhone,
						item.getPhone());
			}
			// Stays disabled until onEventMainThread sees a success or failure event.
			mBtnSend.setEnabled(false);
			SendMsgTask sendMsgTask = new SendMsgTask(context,
					MobilePhone.substring(1), contString, PICBase64, picName,
					user.getUserid());
			sendMsgTask.execute();
		}
		else
		{
			Help_Dialog.AlertMessage(this, "请选择联系人信息");
		}
	}
	
	private void sendToGroups(String contString)
	{
		if (sendGroupList != null && sendGroupList.size() > 0)
		{
			mBtnSend.setEnabled(false);
			// Groups are passed as the list itself rather than as joined text.
			SendMsgGroupTask sendMsgGroupTask = new SendMsgGroupTask(context,
					user.getUserid(), sendGroupList, contString);
			sendMsgGroupTask.execute();
		}
		else
		{
			Help_Dialog.AlertMessage(this, "请选择组信息");
		}
	}
	
	/**
	 * Clears the recipient text and chat rows so the shown history belongs to the new selection
	 * only.
	 */
	private void resetShowData()
	{
		mEditText.setText("");
		mDataArrays.clear();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Delivered on the main thread by EventBus, so the adapter and views can be touched directly
	 * here.
	 */
	public void onEventMainThread(EventBase event)
	{
		String msg = event.getMsg();
		if (msg.equals("FLAG_CHATSENDPIC"))
		{
			ReceiveMessage aitem = (ReceiveMessage) event.getObj();
			mListView.getRefreshableView().setSelection(
					mListView.getRefreshableView().getCount() - 1);
			mDataArrays.add(aitem);
			mAdapter.notifyDataSetChanged();
		}
		else if (msg.equals("SENDONEMSG_SUCCESS")
				|| msg.equals("SENDGROUPMSG_SUCCESS"))
		{
			mListView.getRefreshableView().setSelection(
					mListView.getRefreshableView().getCount() - 1);
			// The local row copies the current input text, so it must be built before the field is
			// cleared below; the timestamp is device time in yyyy-MM-dd HH:mm:ss.
			ReceiveMessage msgModel = new ReceiveMessage();
			SimpleDateFormat dformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			msgModel.setCreatetime(dformat.format(new Date()));
			msgModel.setIsurl("0");
			msgModel.setProductcode("P00179");
			msgModel.setProductname("发送信息");
			msgModel.setTitle(mEditTextContent.getText().toString());
			msgModel.setLoginuserid(user.getUserid());
			msgModel.setUserid(user.getUserid());
			msgModel.setStudentid(user.getUserid());
			msgModel.setPic(PICBase64);
			msgModel.setPicname(picName);
			mDataArrays.add(msgModel);
			mAdapter.notifyDataSetChanged();
			HttpHelper.showToast("发送成功", this);
			// Clearing and re-enabling here close the cycle that sendToContacts or sendToGroups
			// started by disabling the button.
			mEditTextContent.setText("");
			mBtnSend.setEnabled(true);
		}
		else if (msg.equals("SENDONEMSG_FIELD")
				|| msg.equals("SENDGROUPMSG_FIELD"))
		{
			// On failure only the button is re-enabled, and the typed text stays for a retry.
			mBtnSend.setEnabled(true);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the bus from delivering events to this destroyed activity.
		EventBus.getDefault().unregister(this);
		sendContactList.clear();
		sendGroupList.clear();
	}
	
}
