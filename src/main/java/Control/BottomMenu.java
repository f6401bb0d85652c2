/*
 * A selectable bottom-bar item that inflates an icon, a label and a background container, then
 * switches between a checked and an unchecked look. A click replays the look for the current state
 * and then tells the listener. The click never changes mIsChecked itself, so the owner must call
 * setParam or setChecked to move the state. The grow and shrink animations are built once in init,
 * and showImg reuses them when it also swaps the background drawable.
 */
package Control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prileLin.teacher.R;

public class BottomMenu extends FrameLayout {
    private ImageView mImg;
    private TextView txt;
    private RelativeLayout mLayout;
    /**
     * Read by showImg. It starts false, so a click before any setParam or setChecked plays the
     * shrink animation.
     */
    private boolean mIsChecked;


    public BottomMenu(Context context) {
        super(context);
        init(context, null);
    }

    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View mView = LayoutInflater.from(context).inflate(R.layout.ctrl_bottom_menu, null);
        mImg = (ImageView) mView.findViewById(R.id.ctrl_bottom_menu_img);
        txt = (TextView) mView.findViewById(R.id.ctr_bottom_menu_txt);
        mLayout= (RelativeLayout) mView.findViewById(R.id.ctrl_bottom_menu_ll);

        // The one-argument constructor passes null attrs, so no value is found and the hb_info
        // default is used.
        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.BottomMenu);
        // Without a label resource the label falls back to hb_info.
        int intTxt = b.getResourceId(R.styleable.BottomMenu_menuText, R.string.hb_info);
        b.recycle();
        txt.setText(intTxt);

        addView(mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                showImg();
                // The listener is optional. It receives this BottomMenu as the clicked view.
                if (mOnBottomMenuListener != null) {
                    mOnBottomMenuListener.onChanged(view);
                }
            }
        });


        // The icon scales from half size to full size around its centre over 500 ms.
        mGrowAnimation = new ScaleAnimation(0.5f,1.0f,0.5f,1.0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        mGrowAnimation.setDuration(500);
        mGrowAnimation.setInterpolator(new LinearInterpolator());

        // The icon shrinks from full size to nothing around its centre. No fill-after is set, so
        // it is drawn at normal size again once the animation ends.
        mShrinkAnimation = new ScaleAnimation(1.0f,0f,1.0f,0.0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        mShrinkAnimation.setDuration(500);
        mShrinkAnimation.setInterpolator(new LinearInterpolator());
    }

    public void setImg(int resId) {
        mImg.setImageResource(resId);
    }

    public void setParam(Boolean isChecked) {
        this.mIsChecked = isChecked;
        showImg();
    }

    /**
     * An owner can pass one id to every item. Only the item whose view id matches updates; all
     * others return unchanged.
     */
    public void setChecked(int id, Boolean isChecked) {
        if (getId() != id) {
            return;
        }
        this.mIsChecked = isChecked;
        showImg();
    }


    private void showImg() {
        if (mIsChecked) {
            mImg.startAnimation(mGrowAnimation);
            mLayout.setBackgroundResource(R.drawable.nav_enum_button_select);
        } else {
            mImg.startAnimation(mShrinkAnimation);
            mLayout.setBackgroundResource(R.drawable.nav_enum_button);
        }
    }


    private onBottomMenuListener mOnBottomMenuListener;
    private ScaleAnimation mGrowAnimation;
    private ScaleAnimation mShrinkAnimation;

    /**
     * Passing null keeps the listener that was set before.
     */
    public void setOnBottomMenuListener(onBottomMenuListener listener) {
        if (listener != null) {
            mOnBottomMenuListener = listener;
        }
    }

    public interface onBottomMenuListener {
        void onChanged(View view);
    }

}
