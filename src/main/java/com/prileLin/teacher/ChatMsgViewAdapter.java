/*
 * Draws chat messages, choosing a left or a right bubble layout by whether the message's student
 * id matches the current user. Titles marked as links get a clickable tail that opens the message
 * page in a web view screen.
 */
package com.prileLin.teacher;

import Model.ReceiveMessage;
import Model.User;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 消息详情适配器
 */
public class ChatMsgViewAdapter extends BaseAdapter {
    private List<ReceiveMessage> coll;// 消息对象数组
    private LayoutInflater mInflater;
    private Context context ;
    /**
     * Two layouts: left bubbles for others and right bubbles for the current user.
     */
    private static final int VIEW_TYPE_COUNT = 2;// 消息类型的数量
    private User user;

    public ChatMsgViewAdapter(Context context, List<ReceiveMessage> coll,User user) {
        this.coll = coll;
        mInflater = LayoutInflater.from(context);
        this.context=context;
        this.user=user;
    }

    @Override
    public int getCount() {
        return coll.size();
    }

    @Override
    public Object getItem(int position) {
        return coll.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ReceiveMessage entity = coll.get(position);
        // Type 1 matches the right layout in getView and type 0 the left one.
        return entity.getStudentid().equals(user.getUserid())?1:0;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReceiveMessage entity = coll.get(position);
        View view;
        // A new view is inflated on each call and convertView is not reused, so a view of one
        // layout is never given to a row of the other.
        if(!entity.getStudentid().equals(user.getUserid()))
            view=mInflater.inflate(R.layout.item_chat_text_left,null);
        else
            view=mInflater.inflate(R.layout.item_chat_text_right,null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvSendTime = (TextView) view.findViewById(R.id.sendtime_chat_item);
        viewHolder.tvContent = (TextView) view.findViewById(R.id.txtcontent_chat_item);
        viewHolder.tvSendTime.setText(entity.getCreatetime());

        // The tail " 点击查看" is added to the title, and the span covers only its last four
        // characters: a title of length 2 gives a 7-character string and a span from 3 to 7,
        // leaving the space out.
        String content=entity.getTitle() +" 点击查看";
        SpannableString msp = new SpannableString(content);
        URLSpan span = new URLSpan(entity.getPageurl());
        msp.setSpan(span, entity.getTitle().length()+1, content.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.tvContent.setText(entity.getTitle());
        // The styled text is shown only when isurl is "1"; otherwise the plain title stays.
        if(entity.getIsurl().equals("1")){viewHolder.tvContent.setText(msp);}

        // The click handler is set only for link messages with a non-empty page url; it reads the
        // message from the tag and opens WebViewActivity on that url with a fixed title.
        if(entity.getIsurl().equals("1") && entity.getPageurl()!=null && !entity.getPageurl().equals("")){
            viewHolder.tvContent.setTag(entity);
            viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ReceiveMessage rm=(ReceiveMessage)v.getTag();
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("URL", rm.getPageurl());
                    intent.putExtra("Title", "消息详情");
                    context.startActivity(intent);
                }
            });
        }
        return view;
    }

    static class ViewHolder {
        public String isFlag;
        public TextView tvSendTime;
        public TextView tvUserName;
        public TextView tvContent;
    }

}
