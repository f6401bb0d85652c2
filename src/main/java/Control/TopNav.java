/*
 * Builds a header bar by inflating the ctrl_top_nav layout, reading a title, two button labels and
 * five show flags from the view's XML attributes, hiding views to match, and adding the layout as
 * a child. By default the forward image button and the back key both finish the hosting Activity,
 * and the setters afterwards swap click handlers, visibility and texts. Both finish paths cast the
 * context, so the bar must be built with an Activity.
 */
package Control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prileLin.teacher.R;

public class TopNav extends LinearLayout{

	private ImageButton mBtnForward;
	private LinearLayout mBtnAdd;
	private TextView mTitle;
	private Context mContext;
	private LinearLayout mButton;
	private LinearLayout mButton2;
	private LinearLayout mBtnRefresh;
	private TextView mBtnTxt;
	private TextView mBtn2Txt;

	public TopNav(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TopNav(Context context) {
		super(context);
		init(context, null);
	}
	/**
	 * Inflating with a null root drops the layout parameters declared on the layout's root, so the
	 * bar supplies its own fill-parent parameters when it adds the view below.
	 */
	@SuppressLint("InflateParams")
	private void init(Context context, AttributeSet attrs)
	{
		
		this.mContext = context;
		
		// The inflated tree is not attached here, so each findViewById below searches only this
		// detached layout, which joins the bar only at the addView call.
		View mTopLayout = LayoutInflater.from(context).inflate(R.layout.ctrl_top_nav, null, false);
		// 初始化顶部导航控件以及标题信息
		this.mTitle = (TextView) mTopLayout.findViewById(R.id.tx_ctrl_top_nav_title);
		this.mBtnForward = (ImageButton) mTopLayout.findViewById(R.id.imgBtn_ctrl_top_nav_forward);
		this.mBtnRefresh = (LinearLayout) mTopLayout.findViewById(R.id.imgBtn_ctrl_top_nav_refresh);
		this.mBtnAdd = (LinearLayout) mTopLayout.findViewById(R.id.imgBtn_ctrl_top_nav_add);
		this.mButton = (LinearLayout) mTopLayout.findViewById(R.id.btn_ctrl_top_nav_submit);
		this.mButton2  = (LinearLayout) mTopLayout.findViewById(R.id.btn_ctrl_top_nav_submit1);
		
		this.mBtnTxt = (TextView)mTopLayout.findViewById(R.id.btn_ctrl_submit_text);
		this.mBtn2Txt = (TextView)mTopLayout.findViewById(R.id.btn_ctrl_submit_text1);
		// 通过attrs来获取相关的属性
		TypedArray xmlattrs = context.obtainStyledAttributes(attrs,
				R.styleable.TopNav);
		// 获取标题信息
		String strTitle = xmlattrs.getString(R.styleable.TopNav_navTitle);
		// 第一个按钮文字
		String strText = xmlattrs.getString(R.styleable.TopNav_navBtnText);
		// 第二个按钮文字
		String strText2 = xmlattrs.getString(R.styleable.TopNav_navBtn2Text);
		// The defaults show forward, refresh and add but hide both text buttons.
		boolean boolIsShowForward = xmlattrs.getBoolean(R.styleable.TopNav_navShowForward, true);
		boolean boolIsShowRefresh = xmlattrs.getBoolean(R.styleable.TopNav_navShowRefresh, true);
		boolean boolIsShowButton = xmlattrs.getBoolean(R.styleable.TopNav_navShowButton,false);
		boolean boolIsShowAdd = xmlattrs.getBoolean(R.styleable.TopNav_navShowAdd, true);
		boolean boolIsShowButton2 = xmlattrs.getBoolean(R.styleable.TopNav_navShowButton2, false);
		// Every attribute is read before recycle, since the TypedArray must not be used once it is
		// returned to the pool.
		xmlattrs.recycle();
		// Button labels change only when their attribute is present, so the layout's own label
		// text stays otherwise.
		if (strText != null)
			this.mBtnTxt.setText(strText);
		
		if (strText2 != null)
			this.mBtn2Txt.setText(strText2);
		// With no navTitle attribute, strTitle is null and the title shows empty text.
		this.mTitle.setText(strTitle);
		
		if (!boolIsShowForward)
			this.mBtnForward.setVisibility(View.GONE);
		if (!boolIsShowRefresh)
			this.mBtnRefresh.setVisibility(View.GONE);
		if(!boolIsShowAdd)
			this.mBtnAdd.setVisibility(View.GONE);
		if (!boolIsShowButton)
			this.mButton.setVisibility(View.GONE);
		// Showing the text button always hides refresh, whatever navShowRefresh says:
		// navShowButton true with navShowRefresh true still ends with refresh gone.
		if(boolIsShowButton)
			this.mBtnRefresh.setVisibility(View.GONE);
		if(!boolIsShowButton2)
			this.mButton2.setVisibility(View.GONE);
		
		this.addView(mTopLayout, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		
		this.mBtnForward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast throws ClassCastException when the bar was built from a context that is
				// not an Activity.
				Activity activity = (Activity) mContext;

				if (activity != null)
					activity.finish();
			}
		});
		
		
	}
	// / <summary>
	// / 设置顶端文本
	// / </summary>
	public void setTopText(String text) {
		this.mTitle.setText(text);
	}
	// / 设置第二个按钮文本
	public void setButton2Text(String text) {
		this.mBtn2Txt.setText(text);;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of back finishes the Activity and returns false; the key-up and all
		// other keys go to the normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Activity activity = (Activity) mContext;

			if (activity != null)
				activity.finish();
		} else {
			return super.dispatchKeyEvent(event);
		}
		return false;

	}

	public void setOnBtnForwardClickListener(android.view.View.OnClickListener listener)
	{
		// A null listener is ignored, so this method can only replace the default finish handler,
		// never clear it.
		if (listener != null) 
		{ 
			this.mBtnForward.setOnClickListener(null);
		    this.mBtnForward.setOnClickListener(listener); 
		}
		
	}
	
	/**
	 * Unlike the forward setter, this one and the three below pass null through, which removes the
	 * current handler.
	 */
	public void setOnBtnRefreshClickListener(android.view.View.OnClickListener listener)
	{
		this.mBtnRefresh.setOnClickListener(listener);
	}
	
	public void setOnBtnClickListener(android.view.View.OnClickListener listener)
	{
		this.mButton.setOnClickListener(listener);
	}
	
	public void setOnBtnAddClickListener(android.view.View.OnClickListener listener)
	{
		this.mBtnAdd.setOnClickListener(listener);
	}
	
	public void setOnBtn2ClickListener(android.view.View.OnClickListener listener)
	{
		this.mButton2.setOnClickListener(listener);
	}
	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE; none of these four setters touches refresh,
	 * so a refresh button hidden in init stays hidden through them.
	 */
	public void setBtnForwardVisible(int visibility)
	{
		this.mBtnForward.setVisibility(visibility);
	}
	
	public void setBtnAddVisible(int visibility)
	{
		this.mBtnAdd.setVisibility(visibility);
	}
	
	public void setBtnVisible(int visibility)
	{
		this.mButton.setVisibility(visibility);
	}
	
	public void setBtn2Visibility(int visibility)
	{
		this.mButton2.setVisibility(visibility);
	}
}
