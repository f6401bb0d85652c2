/*
 * A home-screen tile that shows an icon, a title and a hidden badge text. The main constructor
 * inflates the tile and picks the icon by treating the id as a string-resource id in
 * getDrawableId. It then adds the inflated view with the given size and margins, and keeps the id
 * for getHomeTag. The attribute constructor inflates straight into this view and binds only
 * imgView and textView, which the image and text setters use.
 */
package Control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prileLin.teacher.R;

public class Home_Button extends RelativeLayout {

    /**
     * Set only by the main constructor. The other constructors leave it at 0.
     */
    private int tag;
    private ImageView imgView;
    private TextView textView;

    private RelativeLayout relativeLayout;
    private TextView textCircleView;

	/**
	 * title is shown as given. layoutWidth and layoutHeight go into the child's LayoutParams.
	 * paddings must hold at least four values.
	 */
	public Home_Button(Context context,String title,int id,int layoutWidth,int layoutHeight,int[] paddings) {
		super(context);
        tag = id;
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.home_button, null);

        relativeLayout= (RelativeLayout) v.findViewById(R.id.layoutImg);
		imgView = (ImageView) relativeLayout.findViewById(R.id.imgHBView);
        textCircleView= (TextView) v.findViewById(R.id.txtReadNoNum);
        // The badge stays hidden until setTextCircleView is called with true.
        textCircleView.setVisibility(View.GONE);
		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.style_bg_home));
        int imgId=getDrawableId(id);
        if(imgId>0) {
            imgView.setImageDrawable(getResources().getDrawable(imgId));
        }
        TextView txtTitle= (TextView) v.findViewById(R.id.txtHBTitle);
		txtTitle.setText(title);
        txtTitle.setTextColor(getResources().getColor(R.color.darkGray));
        RelativeLayout.LayoutParams params = new LayoutParams(layoutWidth, layoutHeight);
        params.width=layoutWidth;
        params.height=layoutHeight;
        // The paddings become margins of the inflated child in left, top, right, bottom order. For
        // example, {8,4,8,4} gives 8 px left and right margins and 4 px top and bottom margins.
        params.setMargins(paddings[0],paddings[1],paddings[2],paddings[3]);
        addView(v,params);


	}

    /**
     * Maps a string-resource id to an icon. For example, hb_bank gives the bank drawable, and any
     * id not listed keeps the info default. hb_AttRoomCount and hb_changePwd both map to the
     * changepwd icon.
     */
    private int getDrawableId(int id){
        int drawableId=R.drawable.info;
        switch (id){
            case R.string.hb_AttRoomCount:
                drawableId=R.drawable.changepwd;
                break;
            case R.string.hb_askLeave:
                drawableId=R.drawable.askleave;
                break;
            case R.string.hb_baoGuo:
                drawableId=R.drawable.baoguo;
                break;
            case R.string.hb_bank:
                drawableId=R.drawable.bank;
                break;
            case R.string.hb_classcircle:
                drawableId=R.drawable.classcircle;
                break;
            case R.string.hb_contactAddress:
                drawableId=R.drawable.contactaddress;
                break;
            case R.string.hb_fix:
                drawableId=R.drawable.fix;
                break;
            case R.string.hb_homework:
                drawableId=R.drawable.homework;
                break;
            case R.string.hb_info:
                drawableId=R.drawable.info;
                break;
            case R.string.hb_moneyDetial:
                drawableId=R.drawable.moneydetial;
                break;
            case R.string.hb_more:
                drawableId=R.drawable.more;
                break;
            case R.string.hb_personInfo:
                drawableId=R.drawable.personinfo;
                break;
            case R.string.hb_safeSchool:
                drawableId=R.drawable.safeschool;
                break;
            case R.string.hb_schedule:
                drawableId=R.drawable.schedule;
                break;
            case R.string.hb_studyScore:
                drawableId=R.drawable.stydescore;
                break;
            case R.string.hb_changePwd:
                drawableId=R.drawable.changepwd;
                break;
            case R.string.hb_schoolintro:
                drawableId=R.drawable.schoolintro;
                break;
            case R.string.hb_contactUs:
                drawableId=R.drawable.contactus;
                break;
            default:
                break;
        }
        return drawableId;
    }

    /**
     * Nothing is inflated here, so imgView, textView and textCircleView stay null and no setter
     * can be used on a tile built this way.
     */
    public Home_Button(Context context) {  
        super(context);  
    }


    /**
     * attachToRoot is true, so the layout's children become children of this view. textCircleView
     * is not bound, so setTextCircleView needs the main constructor.
     */
    public Home_Button(Context context, AttributeSet attributeSet) {  
        super(context, attributeSet);  
        LayoutInflater inflater = LayoutInflater.from(context);  
        inflater.inflate(R.layout.home_button, this, true);  
        imgView = (ImageView) findViewById(R.id.imgHBView);  
        textView = (TextView) findViewById(R.id.txtHBTitle);
    }  
    
	public int getHomeTag() {
		return tag;
	}

    public void setImgResource (int resourceID) {  
        this.imgView.setImageResource(resourceID);
    }  
    public void setText(String text) {  
        this.textView.setText(text);  
    }  
    public void setTextColor(int color) {  
        this.textView.setTextColor(color);  
    }  
    public void setTextSize(float size) {  
    	this.textView.setTextSize(size);  
    }

    /**
     * The text is set even when the badge is hidden, so it is already in place when the badge is
     * shown later.
     */
    public void setTextCircleView(boolean isVisible,String txt){
        textCircleView.setVisibility(isVisible?VISIBLE:GONE);
        textCircleView.setText(txt);
    }



}
