/*
 * Downloads an image from a URL in the background behind a loading dialog and posts the bitmap on
 * the default EventBus under an event name chosen by the caller.
 */
package SelvoRo;

import Control.LoadingDialog;

import EventBus.EventBase;

import Http.HttpHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.prileLin.teacher.R;

import de.greenrobot.event.EventBus;

public class LoadHeadImgTask extends AsyncTask<String, Integer, Bitmap> {
    LoadingDialog mLoading;
    Context context;
    String url;
    String flag;

    public LoadHeadImgTask(Context context, String url, String flag) {
        this.context = context;
        this.url = url;
        this.flag = flag;
    }

    @Override
    protected void onPreExecute() {

        mLoading = new LoadingDialog(context, context.getString(R.string.str_dataSubmiting), true);
        mLoading.show();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return HttpHelper.getHttpBitmap(url);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        mLoading.dismiss();
        // The bitmap is posted as returned, with no success check, so subscribers matching on flag
        // must handle whatever getHttpBitmap produced.
        EventBus.getDefault().post(new EventBase(flag, result));
    }
}
