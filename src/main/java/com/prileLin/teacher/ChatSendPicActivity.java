/*
 * Lets the logged-in user write a text message, attach pictures in a grid, and send them to the
 * contacts passed in under "selectarray". The grid is backed by datalist, whose last entry is kept
 * as the add button; camera, gallery and detail-screen results insert a picture before it or
 * remove one by position. On send, the text and the Base64 of the last picture are copied into one
 * ReceiveMessage per contact, and SendMsgTask posts them one by one off the main thread. Only when
 * every post succeeds are the messages stored locally, an event posted and the screen finished
 * with RESULT_OK.
 */
package com.prileLin.teacher;

import Control.LoadingDialog;
import Control.TopNav;

import EventBus.EventBase;

import Helper.AppManager;
import Helper.Flags;
import Helper.TextHelper;

import Http.HttpHelper;
import Http.HttpRequest;
import Http.JsonList.Base.HttpBase;

import Model.Contact;
import Model.ReceiveMessage;
import Model.ReceiveMessageDao;
import Model.SendMessageUser;
import Model.SendMessageUserDao;
import Model.User;
import Model.UserDao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatSendPicActivity extends Activity
{
	private Context context;
	private TopNav mTopNav = null;
	private EditText mEditText = null;
	private GridView mGridView = null;

	/**
	 * Indices of the picture-source dialog items, in the order the items array lists them: camera,
	 * gallery, cancel.
	 */
	public final static int SELECT_PIC_BY_TACK_PHOTO = 0;
	public final static int SELECT_PIC_BY_PICK_PHOTO = 1;
	public final static int SELECT_PIC_BY_CANCEL = 2; 
	
	private LoadingDialog loadingDialog;
	
	 /**
	  * Grid model: entries before the last are chosen pictures and the last is the add button, so
	  * the picture count is size() - 1. A new picture takes the button's slot and the button is
	  * appended again.
	  */
	 private List<WeiboImage> datalist = null;
	 private int idCousor = 0;
	 private UserDao userDao=null;
	 private User user = null;
	 private MyAdapter adapter = null;
	 /**
	  * The top bar's clicked view, captured on each send click so send() and SendMsgTask can
	  * disable it during a send and enable it again afterwards.
	  */
	 private View sendButton=null;
	 /**
	  * Grid positions at or above this are hidden: with 9 pictures at positions 0 to 8 the add
	  * button moves to position 9 and disappears, so no tenth picture can be picked from the grid.
	  */
	 private int maxPictureCount=9;  
	 
	 private SendMessageUserDao msgDao;
	 private ReceiveMessageDao rmsgDao; 
	 
	 /**
	  * Recipients passed by the caller; when null or empty, send() shows a toast instead of
	  * sending.
	  */
	 private ArrayList<Contact> sendContactList = null;
	 
	 
	 public final String Tag = "ChatSendPicActivity";
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState)  
	 {
	    super.onCreate(savedInstanceState); 
	    setContentView(R.layout.activity_chat_send_pic); 
		AppManager.getAppManager().addActivity(this);
		
		context = this;
		
		sendContactList = this.getIntent().getParcelableArrayListExtra("selectarray");
	    userDao=new UserDao(this); 
		// The logged-in user, whose id goes into every message and every request.
		user = userDao.getUser();		
		
        // 实例化发消息的数据库操作类
        msgDao = new SendMessageUserDao(this);
        rmsgDao = new ReceiveMessageDao(this);    
        
		// Must run before init(), which binds the adapter to the list built here.
		initData();
		
		init();
		
	}

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebuilds the adapter each time the screen comes back, so the grid rebinds to datalist
        // after the picker or detail screens return.
        adapter = new MyAdapter(context, datalist);
        mGridView.setAdapter(adapter);  
    }	
    
    /**
     * Base64 of the picture to attach, set on each send click; null when no picture is chosen, and
     * shared by every message built in send().
     */
    private String PicBase64;

    private void initData()
    {

        datalist = new ArrayList<WeiboImage>(); 
        // 默认只显示添加按钮
        WeiboImage model = new WeiboImage();
        model.setButton(true);
        model.setImage(BitmapFactory.decodeResource(getResources(),
                R.drawable.create_weibo_img_add));
        model.id = idCousor++;
        datalist.add(model);
    }

    private void init()
    {
    	loadingDialog = new LoadingDialog(context, getResources().getString(R.string.str_dataSubmiting), true);
		
		// Leaving without a successful send reports RESULT_CANCELED to the caller; only
		// SendMsgTask changes it to RESULT_OK.
		this.setResult(Activity.RESULT_CANCELED);
		
		mTopNav = (TopNav)this.findViewById(R.id.ctrl_TopNav);
		mTopNav.setOnBtnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(final View v) {
				sendButton=v;

                // Blocks the click only when there is no picture (the button alone gives size 1)
                // and no text; send() still refuses empty text, so a picture without text is not
                // sent.
                if(datalist.size() <= 1 && (mEditText .getText()
                        .toString() == null || mEditText .getText()
                        .toString().equals(""))){
                    
                    HttpHelper.showToast(getResources().getString(R.string.str_speakPlease), context);
                    
                }else{

					List<Bitmap> list = new ArrayList<Bitmap>();
					// Stops before the last entry, which is the add button.
					for (int j = 0; j < datalist.size() - 1; j++) {
						WeiboImage array_element = datalist.get(j);
						list.add(array_element.getImage());
					}
					// The last picture left in the grid is the one sent; none when the grid is empty.
					PicBase64 = list.isEmpty() ? null : HttpHelper.bitmapToBase64(
							HttpHelper.resizeImage(list.get(list.size() - 1), 100, 100));
					// send() reads PicBase64, so it has to be set before this call.
					send();
                }
                
            }
		});
		
		mGridView = (GridView) this.findViewById(R.id.chat_send_gridView);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				WeiboImage img = datalist.get(position);
				// The add button opens the source chooser; a picture opens its detail screen,
				// which may return a request to remove it.
				if (img.isButton()) {
					AddImageView();

					return;
				}
				View v = view.findViewById(R.id.item_create_weibo_imgview);
				OpenImageDetail(v, position);
			}
		});
		
		mEditText = (EditText) this.findViewById(R.id.chat_send_editText);
		
		adapter = new MyAdapter(context, datalist);
        mGridView.setAdapter(adapter);  
	}
    
    private void OpenImageDetail(View v, int position)
    {
       // Reads the bitmap back from the cell's ImageView, so v must be the item's ImageView
       // holding a BitmapDrawable.
       Bitmap bitmap = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();   //得到bitmap图片
      	
    	Intent intent = new Intent(context,
                SpeakImgActivity.class);   
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();  
           // PNG is lossless, so the quality argument of 100 has no effect and the detail screen
           // gets the full pixels.
           bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
           byte[] bitmapByte = baos.toByteArray();  
           intent.putExtra("bitmap", bitmapByte);  
           // The position comes back as extra "id" when the detail screen returns RESULT_OK, and
           // that entry is then removed from datalist.
           intent.putExtra("id", position);
           startActivityForResult(intent, Flags.FLAG_TO_WEIBO_IMGDETAIL_ACTIVITY);
   	    
        
    }

    private void AddImageView()
    {

        CharSequence[] items = {
                getResources().getString(R.string.str_photo),
                getResources().getString(R.string.str_selectPhotos),
                getResources().getString(R.string.str_cancel) };
        new AlertDialog.Builder(context)
                .setTitle(
                        getResources().getString(R.string.str_picturesResources))
                .setItems(items, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Log.i(Tag, "select picture resources" + which);
                        // which is the index of the tapped item, matched against the SELECT_PIC_BY
                        // constants.
                        switch (which)
                        {
                        case SELECT_PIC_BY_TACK_PHOTO: // 拍照
                        	
                        	// Without an output Uri the camera returns only a small thumbnail in
                        	// the "data" extra, which onActivityResult reads.
                        	Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
        					startActivityForResult(openCameraIntent, Flags.FLAG_TO_SELECT_CAMER_ACTIVITY); 
        					break;
                        case SELECT_PIC_BY_PICK_PHOTO: // 图库

                        	Intent pickIntent = new Intent(Intent.ACTION_PICK, null);  
                            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
                            startActivityForResult(Intent.createChooser(pickIntent, getResources().getString(R.string.str_selectPhotos)), Flags.FLAG_TO_SELECT_PHOTO_ACTIVITY);
                            
                            break;
                        case SELECT_PIC_BY_CANCEL:
                            dialog.cancel();
                            break;
                        }
                    }
                }).create().show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        //照相
        if(requestCode==Flags.FLAG_TO_SELECT_CAMER_ACTIVITY)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                Bundle extras = data.getExtras();  
                Bitmap bitmap = (Bitmap) extras.get("data");  
               
                // Keep the add button, put the picture in its slot, then append the button again
                // so it stays last: [A, +] becomes [A, B, +].
                WeiboImage lastItem = datalist.get(datalist.size() - 1);
                
                WeiboImage newItem = new WeiboImage();
                newItem.setImage(bitmap);
                newItem.setButton(false);
                
                datalist.set(datalist.size() - 1,newItem);
                
                datalist.add(lastItem);
                
                adapter.notifyDataSetChanged();
                
            }
            else
            {
                Toast.makeText(context,getResources().getString(R.string.str_selPhotosTwo), Toast.LENGTH_SHORT).show();
            }
        } 
        
        if(requestCode==Flags.FLAG_TO_WEIBO_IMGDETAIL_ACTIVITY)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // Falls back to 0 when the extra is missing, which removes the first picture.
                int id =  data.getIntExtra("id", 0);
              
                // Later positions shift down by one; the adapter binds by position, so the grid
                // follows after the notify.
                datalist.remove(id);
                
                adapter.notifyDataSetChanged();
                
            }
           
        }
       //从相册
        if (requestCode == Flags.FLAG_TO_SELECT_PHOTO_ACTIVITY) 
        {
        	if(resultCode==Activity.RESULT_OK)
        	{
	        	Uri uri = data.getData();
	        	ContentResolver cr = this.getContentResolver(); 
	        	Bitmap bmp = null;
	        	
	        	BitmapFactory.Options bitmapOptions = new BitmapFactory.Options(); 
	 
		        //按1/4采样解码图片
	 
		       bitmapOptions.inSampleSize = 4; 
		        
	        	// try-with-resources closes the stream whether decoding succeeds or throws.
	        	try (InputStream in = cr.openInputStream(uri))
	        	{
	        		
	        		
	        		bmp = BitmapFactory.decodeStream(in,null,bitmapOptions);
	        		
	        		
	        	} 
	        	catch (IOException e) 
	        	{
	        	e.printStackTrace();
	        	} 
	        	// A file that cannot be opened or decoded adds no picture.
	        	if (bmp == null)
	        	{
	        		Toast.makeText(context,getResources().getString(R.string.str_selPhotosTwo), Toast.LENGTH_SHORT).show();
	        		return;
	        	}
	        	
	        	// Same insert-before-the-button step as the camera branch.
	        	WeiboImage lastItem = datalist.get(datalist.size() - 1);
	                
	               WeiboImage newItem = new WeiboImage();
	               newItem.setImage(bmp);
	               newItem.setButton(false);
	                
	               datalist.set(datalist.size() - 1,newItem);          
	               datalist.add(lastItem);
        	
	                adapter.notifyDataSetChanged();
            
        	}
        	else
        	{
        		Toast.makeText(context,getResources().getString(R.string.str_selPhotosTwo), Toast.LENGTH_SHORT).show();
        	}    		
        }
    }
    
    public static class WeiboImage
    {
        private int id;

        private Bitmap image;

        private boolean isButton;

        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public Bitmap getImage()
        {
            return image;
        }

        public void setImage(Bitmap image)
        {
            this.image = image;
        }

        public boolean isButton()
        {
            return isButton;
        }

        public void setButton(boolean isButton)
        {
            this.isButton = isButton;
        }
    }

  /**
   * Binds the list to grid cells by position; it holds the same list object as datalist, so
   * changes there show after notifyDataSetChanged().
   */
  public class MyAdapter extends BaseAdapter
   {

      private List<WeiboImage> data = null;

      private Context context = null;

      private LayoutInflater inflater = null;

      public MyAdapter(Context context, List<WeiboImage> data)
      {
          this.data = data;
          this.context = context;
          inflater = LayoutInflater.from(context);
      }

      public int getCount()
      {
          return data.size();
      }

      public Object getItem(int position)
      {
          // Returns the position itself rather than the WeiboImage; the click handlers read
          // datalist directly.
          return position;
      }

      public long getItemId(int position)
      {
          return position;

      }

      @SuppressLint("InflateParams")
      public View getView(final int position, View convertView, ViewGroup parent)
      {

          ViewHolder holder = null;

          // A recycled cell reuses its ViewHolder; only the image and visibility are bound again
          // on each call.
          if (convertView == null)
          {
              convertView = inflater.inflate(R.layout.item_create_weibo_imgitem, null, false);
              holder = new ViewHolder();
              holder.img = (ImageView) convertView.findViewById(R.id.item_create_weibo_imgview);
              holder.btnDel = (ImageButton) convertView
                      .findViewById(R.id.item_create_weibo_imgDelBtn);
              
              // Set only when the cell is first inflated, so a recycled cell keeps the id of
              // whichever item created it.
              holder.id = data.get(position).id;

              convertView.setTag(holder);
          }
          else
          {
              holder = (ViewHolder) convertView.getTag();
          }
          WeiboImage model = data.get(position);
          holder.img.setImageBitmap(model.getImage());

          // The else branch matters: a recycled cell that was hidden at a high position would
          // otherwise stay hidden when reused lower down.
          if (position >= maxPictureCount)
          {
              convertView.setVisibility(View.GONE);
          }
          else
          {
              convertView.setVisibility(View.VISIBLE);
          }
          return convertView;

      }

      private final class ViewHolder
      {
          public int id = 0;

          public ImageView img = null;

          public ImageButton btnDel = null;
      }

  }
    private void send()
    {
        String contString = mEditText.getText().toString();
        // Text is required even when a picture is attached.
        if (contString.length() > 0)
        {
        	if(sendContactList != null && sendContactList.size() > 0)
        	{        		
        		loadingDialog.show();
        		sendButton.setEnabled(false);
        		
    			List<ReceiveMessage> rlist = new ArrayList<ReceiveMessage>();
    			
    			for(Contact item : sendContactList)
    			{
    				ReceiveMessage msgModel = new ReceiveMessage();					
    				
    				// Every message is stamped with the local time at the moment it is built.
    				SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    				msgModel.setCreatetime(dformat.format(new Date()));
    			    msgModel.setIsurl("0");	
                    msgModel.setProductcode("P00179");
                    msgModel.setProductname("发送信息");                                        
                    msgModel.setTitle(contString);
                    msgModel.setUserid(item.getUserId());
                    // The contact's user id fills both the user and student fields.
                    msgModel.setStudentid(item.getUserId());
                    msgModel.setLoginuserid(user.getUserid());        
                    
                    msgModel.setReadState("1");
                    
                    msgModel.setUsermobilephone(item.getPhone());

                    msgModel.setUsername(item.getName());

                    // Every recipient gets the same picture and a file name built from the current
                    // time stamp.
                    msgModel.setPic(PicBase64);
                    msgModel.setPicname(String.format("%s.jpeg", TextHelper.getTimeStamp(null)));
                   
                    rlist.add(msgModel);
    			}
    			// The network calls run in SendMsgTask; the loading dialog and the disabled button
    			// stay until onPostExecute.
    			SendMsgTask task = new SendMsgTask(rlist);
    			task.execute();
            }else{
                HttpHelper.showToast("选择学生消息", context);
            }
        }else{
            HttpHelper.showToast("不能发送空消息", context);
        }
    }
    
	/**
	 * Posts each message in order and stops at the first failure; the HttpBase handed to
	 * onPostExecute is that failing response, or null when all succeed. errlist and trueList are
	 * created in doInBackground and read in onPostExecute.
	 */
	private class SendMsgTask extends AsyncTask<String, Integer, HttpBase>
	{
		private List<ReceiveMessage> rmModel;
		
		private List<ReceiveMessage> errlist;
		private List<ReceiveMessage> trueList;
		
		public SendMsgTask(List<ReceiveMessage> model)
		{
			this.rmModel = model;
		}
		
		@Override
		protected HttpBase doInBackground(String... params) 
		{
			errlist = new ArrayList<ReceiveMessage>();
			trueList = new ArrayList<ReceiveMessage>();
			
			if(rmModel != null && rmModel.size() > 0)
			{
				for(ReceiveMessage item : rmModel)
				{	
					String strUrl = HttpHelper.getServerUrlBase(context);
					String TeacherUserID = user.getUserid();
					String MobilePhone =item.getUsermobilephone();
					String Content =item.getTitle();
					
					String picBase64 =item.getPic();
					String picName =item.getPicname();
					
					HttpBase base =HttpRequest.ExcuteTeacherSendMsg(
							strUrl,//urlStr
                            TeacherUserID,//老师用户ID
                            MobilePhone,//手机号码
                            Content,//发送内容
                            picBase64,//图片Base64编码
                            picName//文件名字
							);
					
					// Success needs a non-null response whose result equals FLAG_RESULT_TRUE.
					if(base != null && base.getResult().equals(HttpRequest.FLAG_RESULT_TRUE))
					{
						trueList.add(item);
					}				
					else
					{	
						errlist.add(item);
						
						// Clearing trueList makes local storage all or nothing: with three
						// contacts where the second fails, the first was already delivered but
						// nothing is saved and the error is shown.
						trueList.clear();
						
						return base;
					}					
				}
			}
			
			// null here means every message succeeded, or there was none to send.
			return null;
		}

		@Override
		protected void onPostExecute(HttpBase result) 
		{
			super.onPostExecute(result);
			
			loadingDialog.dismiss();
			
			// A non-empty trueList means every message succeeded, since any failure clears it.
			if(trueList.size() > 0)
			{				
				ReceiveMessage firstSent = null;
				for(ReceiveMessage item : trueList)
				{
					if(firstSent == null)
					{
						firstSent = item;
					}
					
					SendMessageUser smodel = new  SendMessageUser();
	                    
	                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	                Date date = new Date(System.currentTimeMillis());
	                smodel.setCreatetime(format.format(date));
	                smodel.setTitle(item.getTitle());
	                smodel.setUsermobilephone(item.getUsermobilephone());
	                smodel.setUsername(item.getUsername());
	                smodel.setUserid(item.getUserid());		                    
					
	                // Each delivered message is stored through the ReceiveMessageDao.
	                rmsgDao.add(item);
				}				
				
				setResult(Activity.RESULT_OK);
				sendButton.setEnabled(true);
				HttpHelper.showToast("发送成功", context);				
				// Posted before finish with the first sent message, which the group screen adds to its list.
				EventBus.getDefault().post(new EventBase("FLAG_CHATSENDPIC", firstSent));				
				ChatSendPicActivity.this.finish();
			}
			else
			{
				// Starts with the generic failure text; a null response (the request failed, or
				// nothing was sent) shows the network error instead, and a FALSE result carrying a
				// message shows the server's message.
				String errorStr = getResources().getString(R.string.str_sendField);
				
				if(result == null)
				{
					errorStr = getResources().getString(R.string.str_wiFiError);
				}
				else if(result.getResult().equals(HttpRequest.FLAG_RESULT_FALSE) && !TextHelper.isNullOrEmpty(result.getMessage()))
				{
					errorStr = result.getMessage();
				}						
						
				sendButton.setEnabled(true);
				HttpHelper.showToast(errorStr, context);
			}
		}	
	}	
}
