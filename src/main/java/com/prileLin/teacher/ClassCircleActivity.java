/*
 * Shows a paged feed of class-circle posts for one of the teacher's classes and lets the user
 * like, comment on and add posts. Startup loads the user, then asks for the class list. The
 * GETDEPART_SUCCESS handler picks the first class and requests its first page. Every background
 * result arrives as an EventBase message on the main thread, where one handler updates the shared
 * post list and tells the adapter. The adapter builds each row from that same list. Its like
 * button writes indexStr and btnGood into the activity, and the ZAN_* handlers read them back.
 */
package com.prileLin.teacher;

import SelvoRo.GetClassCircleTask;
import SelvoRo.GetDeptInfoTask;
import SelvoRo.SendCircleCommentTask;

import Control.CircleImageView;
import Control.LoadingDialog;
import Control.NoScrollGridView;
import Control.TopNav;

import EventBus.EventBase;

import Helper.AppManager;
import Helper.Help_Dialog;
import Helper.TextHelper;

import Http.HttpHelper;
import Http.JsonList.HttpCirclePost;
import Http.JsonList.JP.HttpBaseJPList;
import Http.JsonModel.CirclePost;
import Http.JsonModel.Comment;

import Model.Depart;
import Model.User;
import Model.UserDao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class ClassCircleActivity extends Activity {

    /**
     * Singleton loader shared by the avatar and grid images; it is configured once in initView
     * before any row is drawn.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shows a stub while loading and a placeholder for an empty URI, caches in memory and on disk,
     * and scales exactly to the target view.
     */
    private DisplayImageOptions options;
    private LinearLayout topView;
    private TextView item_header_txt;
    private LoadingDialog mLoading;
    private ClassCircleAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so clearing or appending here followed by
     * notifyDataSetChanged is how the feed updates.
     */
    private List<CirclePost> listCirclePosts;

    private User user;
    private String selClassNO;
    private Context context;
    /**
     * Row position, as a string, of the post whose like is pending; set by btnGoodClick and read
     * by the ZAN_SUCCESS branch.
     */
    private String indexStr;
    /**
     * Like button that was pressed and disabled; the ZAN_* branches re-enable it.
     */
    private View btnGood;
    private PullToRefreshListView listView;
    private TopNav mTopNav;
    /**
     * Parallel to listclassNames: index i in the picker dialog maps to listclass.get(i).
     */
    List<Depart> listclass;
    private int classNoIndex;
    String[] listclassNames;
    /**
     * Page numbers sent to the server start at 1; onResume, pull-down and class selection reset
     * this to 1 before any request.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * True when the next successful result should replace the list rather than append to it.
     */
    boolean isFirstPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_circle);
        AppManager.getAppManager().addActivity(this);
        context = this;
        // Registration comes before initData so the handler below is already subscribed when the
        // class-list result is delivered.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, which replaces the list.
        isFirstPage = true;
        pageIndex = 1;
        // On the first resume selClassNO is still unset, so this does nothing; the first feed
        // request is made from the GETDEPART_SUCCESS branch.
        refreshData();
    }

    private void initView() {
        mTopNav = (TopNav) findViewById(R.id.ctrl_TopNav);
        mTopNav.setOnBtnAddClickListener(topNavBtnAddClick);
        //设置PullToRefreshListView
        listView = (PullToRefreshListView) findViewById(R.id.class_circle_listView);
        listCirclePosts = new ArrayList<CirclePost>();
        adapter = new ClassCircleAdapter(this, listCirclePosts);
        listView.setAdapter(adapter);
        // BOTH enables pull-down (reload page 1, replacing the list) and pull-up (fetch the next
        // page, appending).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageIndex = 1;
                isFirstPage = true;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Advanced before the request; the failure and empty-result branches roll it back
                // so a later pull-up retries the same page.
                pageIndex++;
                isFirstPage = false;
                refreshData();
            }
        });

        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.stub_image)
                .showImageForEmptyUri(R.drawable.image_for_empty_url)
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        topView = (LinearLayout) findViewById(R.id.TopLayout);
        topView.setOnClickListener(SelectedClick);
        item_header_txt = (TextView) findViewById(R.id.item_header_txt);
        mLoading = new LoadingDialog(this, getResources().getString(R.string.str_dataLoading), true);
    }

    /**
     * The department task is keyed by the stored user's ID; its list is handled in the
     * GETDEPART_SUCCESS branch.
     */
    private void initData() {
        UserDao userDao = new UserDao(this);
        user = userDao.getUser();
        GetDeptInfoTask task = new GetDeptInfoTask(context, user.getUserid());
        task.execute();
    }


    /**
     * Skips the request until a class is selected; size and page are sent as decimal strings, e.g.
     * pageSize 10 and pageIndex 2 become "10" and "2".
     */
    private void refreshData() {
        if (!TextHelper.isNullOrEmpty(selClassNO)) {
            GetClassCircleTask task = new GetClassCircleTask(context,
                    selClassNO,
                    String.format(Locale.getDefault(), "%d", pageSize),
                    String.format(Locale.getDefault(), "%d", pageIndex));
            task.execute();
        }
    }

    /**
     * One handler for every task result, told apart by the message string. Method name and
     * EventBus registration make it run on the main thread.
     */
    public void onEventMainThread(EventBase event) {
        String msg = event.getMsg();
        if (msg.equals("GETCLASSCIRCLE_SUCCESS")) {
            HttpCirclePost<CirclePost> result = (HttpCirclePost) event.getObj();
            // Clearing happens even when the returned page is empty, so reloading page 1 of a
            // class with no posts leaves the list empty.
            if (isFirstPage) {
                listCirclePosts.clear();
            }
            if (result.getPosts() != null && result.getPosts().size() > 0) {
                listView.onRefreshComplete();
                listCirclePosts.addAll(result.getPosts());
                adapter.notifyDataSetChanged();
            } else {
                HttpHelper.showToast("没有班级圈数据了", this);
                // An empty further page was not shown: the next pull-up asks for it again.
                if (!isFirstPage) pageIndex--;
                mLoading.dismiss();
                listView.onRefreshComplete();
            }
        } else if (msg.equals("GETCLASSCIRCLE_FIELD")) {
            // Same rollback as the empty-page case: only a pull-up page is undone, e.g. a failed
            // request for page 3 leaves pageIndex at 2.
            if (!isFirstPage) pageIndex--;
            listView.onRefreshComplete();
        } else if (msg.equals("ZAN_SUCCESS")) {
            //点赞成功
            CirclePost mess = listCirclePosts.get(Integer.parseInt(indexStr));
            // A local type-"0" comment with the user's name is appended, so the likers line shows
            // the new name without reloading the feed.
            Comment comm = new Comment();
            comm.setCommentType("0");
            comm.setCommentPerson(user.getTrueName());
            comm.setHeaderImage("");
            mess.getComments0().add(comm);
            adapter.notifyDataSetChanged();
            HttpHelper.showToast(getResources().getString(R.string.str_LoveSuccess), context);
            btnGood.setEnabled(true);
        } else if (msg.equals("ZAN_FIELD")) {
            HttpHelper.showToast(getResources().getString(R.string.str_LoveField), context);
            btnGood.setEnabled(true);
        } else if (msg.equals("GETDEPART_SUCCESS")) {
            HttpBaseJPList<Depart> result = (HttpBaseJPList<Depart>) event.getObj();
            listclass = result.getListTable();
            if (listclass != null && listclass.size() > 0) {
                // Names are copied in list order so the dialog's selected index lines up with
                // listclass.
                listclassNames = new String[listclass.size()];
                int i = 0;
                for (Depart dpt : listclass) {
                    listclassNames[i] = dpt.getName();
                    i++;
                }
                //默认选中第一个班级
                selClassNO = listclass.get(0).getID();
                item_header_txt.setText(listclass.get(0).getName());
                classNoIndex = 0;
                pageIndex = 1;
                // From here on, pages are requested 10 at a time instead of the initial 20.
                pageSize = 10;
                refreshData();
            } else {
                HttpHelper.showToast(getResources().getString(R.string.str_noData), context);
            }
        }
    }

    View.OnClickListener btnCommentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The tag holds the post ID, set in getView; it is passed under the "MENUID" key that
            // CommentActivity reads.
            String postId = v.getTag().toString();
            Intent itt = new Intent();
            itt.putExtra("MENUID", postId);
            itt.putExtra("UserID", user.getUserid());
            itt.putExtra("UserName", user.getTrueName());
            itt.setClass(ClassCircleActivity.this, CommentActivity.class);
            ClassCircleActivity.this.startActivity(itt);

        }
    };

    View.OnClickListener topNavBtnAddClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent itt = new Intent();
            // Passes the currently selected class ID so the new post goes to that class.
            itt.putExtra("ClassNO", selClassNO);
            itt.putExtra("UserName", user.getTrueName());
            itt.setClass(ClassCircleActivity.this, SpeakActivity.class);
            ClassCircleActivity.this.startActivity(itt);
        }
    };

    View.OnClickListener SelectedClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("班级");
            dialog.setIcon(android.R.drawable.ic_dialog_info);
            // classNoIndex pre-checks the current class; which indexes both listclassNames and
            // listclass.
            dialog.setSingleChoiceItems(listclassNames, classNoIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Depart classes = listclass.get(which);
                    selClassNO = classes.getID();
                    classNoIndex = which;
                    item_header_txt.setText(classes.getName());
                    // Switching class restarts at page 1 with size 10, and isFirstPage makes the
                    // result replace the old class's posts.
                    pageIndex = 1;
                    pageSize = 10;
                    isFirstPage = true;
                    refreshData();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    /**
     * Reads the activity's list directly; getItemId is the row position, so IDs are not stable
     * across list changes.
     */
    class ClassCircleAdapter extends BaseAdapter {
        private List<CirclePost> listCirclePosts;
        private Context context;
        private LayoutInflater mInflater;


        public ClassCircleAdapter(Context context, List<CirclePost> listCirclePosts) {
            this.listCirclePosts = listCirclePosts;
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listCirclePosts.size();
        }

        @Override
        public Object getItem(int position) {
            return listCirclePosts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup root) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_class_circle_list, null, false);
            }
            CirclePost circleMess = listCirclePosts.get(position);
            // The holder is stored on the view as its tag at the end of getView, so a recycled
            // view already carries one.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.tvPersonName = (TextView) convertView.findViewById(R.id.txt_item_personName);
                viewHolder.ImgHead = (CircleImageView) convertView.findViewById(R.id.img_item_head);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.txt_item_speakContent);
                viewHolder.mNoScrollGridView = (NoScrollGridView) convertView.findViewById(R.id.img_item_view);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.txt_item_time);
                viewHolder.btnGood = (ImageButton) convertView.findViewById(R.id.btn_item_good);
                viewHolder.btnComment = (ImageButton) convertView.findViewById(R.id.btn_item_commment);
                viewHolder.tvLoveperson = (TextView) convertView.findViewById(R.id.txt_item_lovePerson);
                viewHolder.layoutComment = (LinearLayout) convertView.findViewById(R.id.commentLayout);
            }
            LinearLayout layoutComment = viewHolder.layoutComment;
            // Rows are recycled, so comment views and liker text from a previous post are cleared
            // before this post is drawn.
            layoutComment.removeAllViews();
            layoutComment.setVisibility(View.VISIBLE);
            viewHolder.tvLoveperson.setText("");
            viewHolder.mNoScrollGridView = (NoScrollGridView) convertView.findViewById(R.id.img_item_view);
            //设置点赞按钮
            viewHolder.btnGood.setEnabled(true);
            viewHolder.btnGood.setOnClickListener(btnGoodClick);
            // The row position is stored as text; btnGoodClick parses it back to find the post in
            // listCirclePosts.
            viewHolder.btnGood.setTag(String.format("%d", position));
            //设置评论按钮
            viewHolder.btnComment.setOnClickListener(btnCommentClick);
            viewHolder.btnComment.setTag(circleMess.getID());
            //获取头像
            String txt = circleMess.getHeaderImage();
            // Default avatar first, so a recycled row never shows another post's face while the
            // real image loads or when there is none.
            viewHolder.ImgHead.setImageDrawable(context.getResources().getDrawable(R.drawable.default_avatar));
            if (!TextHelper.isNullOrEmpty(txt)) {
                // Server-relative avatar paths are prefixed with the configured head-image base
                // URL.
                txt = String.format("%s%s", context.getString(R.string.server_imgHeadUrl), txt);
                imageLoader.displayImage(txt, viewHolder.ImgHead, options,null);
            }
            viewHolder.tvPersonName.setText(circleMess.getParentName());

            txt = circleMess.getTextContent();
            viewHolder.tvContent.setText(TextHelper.isNullOrEmpty(txt) ? "" : txt);

            // The check for the zone URL inside imageContent means this join runs once per post;
            // after it, imageContent holds full URLs.
            if (circleMess.getImagePaths()!=null&&circleMess.getImagePaths().length>0&&!circleMess.getImageContent().contains(context.getString(R.string.server_imgZoneUrl))) {
                String imgContent="";
                for (int i=0;i<circleMess.getImagePaths().length;i++){
                    // Builds a comma-led string; for paths ["a.jpg","b.jpg"] and base U the result
                    // is ",Ua.jpg,Ub.jpg", and substring(1) drops the leading comma.
                    imgContent = String.format("%s,%s%s", imgContent,context.getString(R.string.server_imgZoneUrl),circleMess.getImagePaths()[i]);
                }
                circleMess.setImageContent(imgContent.substring(1));
            }

            if (viewHolder.mNoScrollGridView != null) {
                // The grid is given the raw path array when there is image content, otherwise an
                // empty list so a recycled row shows no stale images.
                if (circleMess.getImageContent() != null && !circleMess.getImageContent().equals("")) {
                    GridViewAdapter gridViewAdapter = new GridViewAdapter(context, Arrays.asList(circleMess.getImagePaths()));
                    viewHolder.mNoScrollGridView.setAdapter(gridViewAdapter);
                } else {
                    GridViewAdapter gridViewAdapter = new GridViewAdapter(context, new ArrayList<String>());
                    viewHolder.mNoScrollGridView.setAdapter(gridViewAdapter);
                }
            }
            viewHolder.mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View clickedView, int clickedPosition, long id) {
                    Intent intent = new Intent(ClassCircleActivity.this, ImageDetailActivity.class);
                    //传点击图片的position
                    intent.putExtra("imageposition", clickedPosition);
                    //传网络请求的图片url集合
                    intent.putExtra("images", circleMess.getImagePaths());
                    startActivity(intent);
                }
            });

            txt = circleMess.getCreateTimeText();
            viewHolder.tvTime.setText(txt);
            List<Comment> listComments0 = circleMess.getComments0();
            if (listComments0 != null && listComments0.size() > 0) {
                txt = "";
                for (int i = 0; i < listComments0.size(); i++) {
                    Comment comm = listComments0.get(i);
                    // Joins liker names; comments ["A","B"] give ",A,B", and substring(1) turns
                    // that into "A,B".
                    txt = String.format("%s,%s", txt, comm.getCommentPerson());
                }
                txt = txt.substring(1);
                viewHolder.tvLoveperson.setText(txt);
            } else {
                viewHolder.tvLoveperson.setText("");
            }
            List<Comment> listComments1 = circleMess.getComments1();
            // Type-1 comments appear as a name line (14sp, "name:") followed by an indented
            // content line (12sp); with none, the block is hidden.
            if (listComments1 != null && listComments1.size() > 0) {
                layoutComment.setVisibility(View.VISIBLE);
                for (int i = 0; i < listComments1.size(); i++) {
                    Comment comm = listComments1.get(i);

                    TextView txtViewName = new TextView(context);
                    txtViewName.setTextColor(context.getResources().getColor(R.color.circlePersonColor));
                    txtViewName.setTextSize(14);
                    txtViewName.setText(String.format("%s:", comm.getCommentPerson()));
                    layoutComment.addView(txtViewName);

                    TextView txtViewContent = new TextView(context);
                    txtViewContent.setTextColor(context.getResources().getColor(R.color.darkGray));
                    txtViewContent.setTextSize(12);
                    txtViewContent.setText(String.format("  %s", comm.getCommentContent()));
                    layoutComment.addView(txtViewContent);
                }
            } else {
                layoutComment.setVisibility(View.GONE);
            }
            convertView.setTag(viewHolder);
            return convertView;
        }

        /**
         * Belongs to the adapter but writes the activity's indexStr and btnGood, which the ZAN_*
         * handlers read when the result arrives.
         */
        View.OnClickListener btnGoodClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indexStr = v.getTag().toString();
                int index = Integer.parseInt(indexStr);
                boolean isHavenGood = false;
                CirclePost mess = listCirclePosts.get(index);
                btnGood = v;
                // Disabled so repeated taps cannot send several like requests; the ZAN_* handlers
                // turn it back on.
                btnGood.setEnabled(false);
                List<Comment> listComment = mess.getComments0();
                if (listComment != null && listComment.size() > 0) {
                    int count = listComment.size();
                    for (int i = 0; i < count; i++) {
                        Comment comm = listComment.get(i);
                        // A like by this user is detected by matching the liker's name to the
                        // user's true name, not by user ID.
                        if (comm.getCommentPerson().equals(user.getTrueName())) {
                            isHavenGood = true;
                            break;
                        }
                    }
                    if (isHavenGood) {
                        Help_Dialog.AlertMessage(context, "您已经点过赞！");
                        return;
                    }
                }
                SendCircleCommentTask task = new SendCircleCommentTask(context,
                        "0", "", mess.getID(), user.getUserid(), user.getTrueName());
                task.execute();
            }
        };

        private class GridViewAdapter extends BaseAdapter {
            private Context mContext;
            private List<String> mList;

            @Override
            public int getCount() {
                // A null list counts as empty, so a grid with no images draws nothing.
                return mList == null ? 0 : mList.size();
            }

            @Override
            public Object getItem(int position) {
                return mList == null ? null : mList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            public GridViewAdapter(Context mContext, List<String> mList) {
                this.mContext = mContext;
                this.mList = mList;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final ViewHolder hold;
                if (convertView == null) {
                    hold = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_weibo_img_gridview_item, null, false);
                    hold.img = (ImageView) convertView.findViewById(R.id.item_weibo_img_gridview_item_imgview);
                    convertView.setTag(hold);
                } else {
                    hold = (ViewHolder) convertView.getTag();
                }
                // Each cell loads with the shared options; the fade-in animation starts only after
                // the bitmap has loaded.
                imageLoader.displayImage(mList.get(position), hold.img, options,new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Animation anim = AnimationUtils.loadAnimation(
                                ClassCircleActivity.this, R.anim.fade_in);
                        hold.img.setAnimation(anim);
                        anim.start();
                    }
                });
                return convertView;
            }

            private class ViewHolder {
                ImageView img;
            }
        }


        /**
         * Caches the row's child views so findViewById runs only when a row is first built.
         */
        public final class ViewHolder {
            public CircleImageView ImgHead;
            public TextView tvPersonName;
            public TextView tvContent;
            public NoScrollGridView mNoScrollGridView;
            public TextView tvTime;
            public ImageButton btnGood;
            public ImageButton btnComment;
            public TextView tvLoveperson;
            public LinearLayout layoutComment;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so a destroyed activity no longer receives task
        // results.
        EventBus.getDefault().unregister(this);
    }
}
