/*
 * A loading indicator made of an endlessly spinning image and a caption. init inflates the layout
 * and takes the caption from the loadingText attribute when one is given. It then starts the
 * rotation at once, so no separate start call is needed. setParam replaces the caption later.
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
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prileLin.teacher.R;

public class Loading extends LinearLayout {
    private ImageView mImageView;
    private TextView mTextView;


    private Animation mRotateAnimation = null;

    public Loading(Context context) {
        super(context);
        init(context, null);
    }

    public Loading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.ctrl_loading, null, false);
        mImageView = (ImageView) view.findViewById(R.id.ctrl_loading_img);
        mTextView = (TextView) view.findViewById(R.id.ctrl_loading_text);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Loading);
        // When the caption is absent, the layout's own text remains.
        String strTitle = a.getString(R.styleable.Loading_loadingText);
        a.recycle();

        if (strTitle != null) {
            mTextView.setText(strTitle);
        }
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // One full turn around the image's centre, because both pivots are half of its own size.
        mRotateAnimation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(1000);
        // With INFINITE and RESTART, each pass runs from 0 to 360 degrees and jumps back to 0.
        // Since 360 equals 0, the turn looks continuous, one revolution per second.
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        mImageView.startAnimation(mRotateAnimation);

    }

    public void setParam(String strTitle) {
        mTextView.setText(strTitle);
    }
}
