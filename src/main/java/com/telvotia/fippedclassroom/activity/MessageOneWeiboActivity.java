/*
 * Shows one post from the message list with its paged comments, and lets the user like the post,
 * like or delete comments, open replies, chat with the author and browse the post's pictures.
 * onCreate builds the title bar and a header view from the WeiboEntity passed in the intent.
 * onStart clears the comment list and loads page 1 through get(). Pull-to-refresh and load-more
 * call get() again, and it either replaces or appends rows in the shared list that backs the
 * adapter. The delete and like requests change that same list, or the entity objects in it, and
 * then notify the adapter.
 */
package com.telvotia.fippedclassroom.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ab.activity.AbActivity;
import com.ab.bitmap.AbImageDownloader;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.ab.view.titlebar.AbTitleBar;
import com.alibaba.fastjson.JSON;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.adapter.ChildImageGridViewAdapter;
import com.telvotia.fippedclassroom.adapter.MessageWeiboCommentListAdapter;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.model.CommentEntity;
import com.telvotia.fippedclassroom.model.CommentListPojo;
import com.telvotia.fippedclassroom.model.PicpathList;
import com.telvotia.fippedclassroom.model.WeiboEntity;
import com.telvotia.fippedclassroom.utils.ListViewUtil;
import com.telvotia.fippedclassroom.utils.Log;
import com.telvotia.fippedclassroom.view.NoScrollGridView;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 消息栏单条微博详情页
 *
 */
public class MessageOneWeiboActivity extends AbActivity  implements MessageWeiboCommentListAdapter.OnMessageOneWeiboClickListener {
    private static final String TAG = MessageOneWeiboActivity.class.getSimpleName();
    private WeiboEntity weiboEntity;
    private TextView tvName,tvTime,tvContent,tvType,tvComment;
    private TextView tv_comment,tv_star;
    private ImageView ivAvatar;
    private AbHttpUtil mAbHttpUtil = null;
    private AbPullListView mAbPullListView = null;
    private MessageWeiboCommentListAdapter mMessageWeiboCommentListAdapter;
    /**
     * Rows behind mMessageWeiboCommentListAdapter; get(), deleteCom and the context menu all index
     * into this one list.
     */
    private List<CommentEntity> list;
    private Context mContext;
    /**
     * Comment count that the server reports with page 1. onLoadMore uses it to decide whether
     * another page exists, and the header's count label shows it after each load.
     */
    private int total = 0;
    /**
     * Rows requested per page, sent as the "pageSize" parameter.
     */
    private int pageSize = 8;
    /**
     * One-based page index sent as "page"; refresh and onStart reset it to 1 and load-more
     * increments it.
     */
    private int currentPage = 1;
    private CommentListPojo pojo = null;
    /**
     * Read by get() to choose between appending the new page (true) and replacing the list
     * (false).
     */
    @SuppressWarnings("unused")
	private boolean isLoadmore = false;// 是不是上拉加载数据
    private FLApplication application;
    private AbImageDownloader mAbImageDownloader;
    /**
     * Progress area inside the header view; get()'s onFinish hides it once the first request ends,
     * whether it succeeded or failed.
     */
    private LinearLayout ll_pb;
    private NoScrollGridView lv_gridView;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.message_one_weibo_detail);
        application = (FLApplication) getApplicationContext();
        mAbImageDownloader = FLApplication.imageDownloader;
        // Options for the avatar: placeholder images for an empty URI or a failed load, disk
        // caching, and RGB_565 decoding, which uses two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_no).showImageOnFail(R.drawable.image_error)
                .resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
        imageLoader = ImageLoader.getInstance();
        // initView must run before fillData because it assigns mContext and mAbPullListView, and
        // fillData uses both.
        initView();
        fillData();
        // Assigned here, before onStart, because onStart calls get(), which posts through
        // mAbHttpUtil.
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        tv_comment.setOnClickListener(new MyOnClickListener());
        tv_star.setOnClickListener(new MyOnClickListener());
    }

    @Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v,
			android.view.ContextMenu.ContextMenuInfo menuInfo) {
        if(v.getId()==R.id.mlistview) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // Position 0 is the pull-refresh header and position 1 is the post header, so comment
            // i sits at position i + 2; footer positions fall past list.size() and also get no
            // menu.
            if (info.position < 2 || info.position - 2 >= list.size()) return; // 只有评论行有菜单(头部和尾部没有)
            // Menu item ids are the array indexes, and onContextItemSelected switches on them: 0
            // opens the reply screen, 1 deletes.
            String[] menuItems = getResources().getStringArray(R.array.reply_memu);
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int menuItemIndex = item.getItemId();
		// 减去下拉刷新头和微博头部两个header
		final CommentEntity commentEntity = list.get(info.position - 2);
		switch (menuItemIndex) {
		case 0:
			Bundle pBundle = new Bundle();
			pBundle.putSerializable("commentEntity", commentEntity);
			openActivity(MessageReplyWeiboActivity.class, pBundle);
			break;
		case 1:
			// The logged-in user's id, stored under "id"; only the comment's author gets to the
			// delete request, and everyone else sees a permission toast.
			int userid = FLApplication.dbsp.getInteger("id");
			int authorId = commentEntity.getUserid();
            com.telvotia.fippedclassroom.utils.Log.d(TAG, "userid+"+userid+"-=="+authorId);
			if (userid == authorId) {
				deleteCom(commentEntity);
				break;
			} else {
				Toast.makeText(mContext, "抱歉，您没有这个权限。", Toast.LENGTH_SHORT)
						.show();
                break;
			}
		default:
			break;
		}
		return true;
	}

	@SuppressWarnings("static-access")
	private void deleteCom(final CommentEntity commentEntity) {
		String url = "https://classroom.example/reverse/deleteSingleComment.action?";
		AbRequestParams params = new AbRequestParams();
		params.put("commentid", String.valueOf(commentEntity.getId()));
		params.put("blogid", String.valueOf(commentEntity.getBlogid()));
		String cookie = new DBSharedPreferences(mContext).getString("cookie");
		if (cookie != null) {
			params.putHeader("Cookie", cookie);
		}
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					// When "result" is false the method returns early, so the comment stays in the
					// list.
					if (!json.getBoolean("result")) {
						Toast.makeText(mContext, R.string.error_data, Toast.LENGTH_SHORT).show();
						return;
					}
					// The server's new reply count for the post is written to the header's count
					// label.
					int mReply = json.getInt("mreply");
					tvComment.setText(String.valueOf(mReply));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(mContext, R.string.delete_sucess, Toast.LENGTH_SHORT).show();
				// The comment is removed by object identity from the shared list, and the adapter
				// is then told to redraw.
				list.remove(commentEntity);
                mMessageWeiboCommentListAdapter.notifyDataSetChanged();

			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast.makeText(mContext, R.string.error_data, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Sets up the title bar and the pull list, enabling both pull-to-refresh and load-more; it
	 * also stores mContext, which the rest of the class uses.
	 */
	public void initView() {
        AbTitleBar mAbTitleBar = this.getTitleBar();
        mAbTitleBar.setTitleText(R.string.weibo_title);
        mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
        mAbTitleBar.setLogo(R.drawable.button_selector_back);
        mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
        mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        mAbTitleBar.clearRightView();
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_star = (TextView) findViewById(R.id.tv_star);
        mContext = this;
        mAbPullListView = (AbPullListView) findViewById(R.id.mlistview);
        mAbPullListView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullListView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullListView.setPullRefreshEnable(true);
        mAbPullListView.setPullLoadEnable(true);


    }

    @SuppressWarnings("deprecation")
    public void fillData(){
        // The post comes from the intent extra "weiboEntity"; every later step in this class reads
        // it, so the extra is required.
        weiboEntity = (WeiboEntity) getIntent().getSerializableExtra("weiboEntity");

        list = new ArrayList<CommentEntity>();
        mMessageWeiboCommentListAdapter = new MessageWeiboCommentListAdapter(mContext, list);
        mMessageWeiboCommentListAdapter.setMessageOneWeiboClickListener(this);
        // Recomputes the list height from the adapter; get() repeats this after each load because
        // the row count changes.
        ListViewUtil.setListViewHeightBaseOnItem(mAbPullListView, mMessageWeiboCommentListAdapter);

        View headView = View.inflate(mContext, R.layout.weibo_detail_headview, null);

        ivAvatar=(ImageView) headView.findViewById(R.id.ivAvatar);
        tvName=(TextView) headView.findViewById(R.id.tvName);
        tvTime=(TextView) headView.findViewById(R.id.tvTime);
        tvContent=(TextView) headView.findViewById(R.id.tvContent);
        tvType=(TextView) headView.findViewById(R.id.tvType);
        tvComment=(TextView) headView.findViewById(R.id.tv_comment_count);
        ll_pb = (LinearLayout) headView.findViewById(R.id.ll_pb);
        imageLoader.displayImage(weiboEntity.getMinImageURL(), ivAvatar, options);//加载用户头像


        tvName.setText(weiboEntity.getNickname());
        // Maps the author's role to a label; any role other than teacher, student or leader is
        // shown as parent.
        int role = weiboEntity.getRole();
        if(role == Constant.TEACHER){
            tvType.setText("老师");
        }else if(role == Constant.STUDENT){
            tvType.setText("学生");
        }else if(role == Constant.LEADER){
            tvType.setText("校领导");
        }else{
            tvType.setText("家长");
        }
        // Replaces the "T" separator of an ISO-style timestamp with a space, so that date and time
        // read as two words.
        String replacetime = weiboEntity.getCreatetime().replace("T", " ");
        tvTime.setText(replacetime);
        String blogcontent = weiboEntity.getBlogcontent();
        // Turns the post's HTML into plain text, which drops tags and decodes entities before
        // display.
        blogcontent =  Html.fromHtml(blogcontent).toString();
        tvContent.setText(blogcontent);
        tvComment.setText(String.valueOf(weiboEntity.getMreply()));

        /***************已赞*****************/
        Drawable drawable;
        if(weiboEntity.isIszan()){
            drawable = mContext.getResources().getDrawable(R.drawable.zan_ed);
        }else {
            drawable = mContext.getResources().getDrawable(R.drawable.zan);
        }
        // setCompoundDrawables draws a drawable using its own bounds, so the bounds are set to the
        // drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_star.setCompoundDrawables(drawable, null, null, null);
        /**************end*********************/

        //图片
        lv_gridView = (NoScrollGridView) headView.findViewById(R.id.lv_gridView);

        // Must run after lv_gridView is assigned above, since initPic sets its adapter.
        initPic(weiboEntity);

        // The header is added before setAdapter, and it becomes position 1 after the pull-refresh
        // header, which explains the offset of 2 used by the context menu code.
        mAbPullListView.addHeaderView(headView);
        mAbPullListView.setAdapter(mMessageWeiboCommentListAdapter);
        this.registerForContextMenu(mAbPullListView);
        ivAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens a chat with the post's author; CLEAR_TOP brings an existing ChatActivity
				// to the front and drops the activities above it in the task.
				Intent chatIntent = new Intent(mContext, ChatActivity.class);
				chatIntent.putExtra("userId", weiboEntity.getUserid()+"");
				chatIntent.putExtra("userNick", weiboEntity.getNickname()+"");
				chatIntent.putExtra("avatar", weiboEntity.getMinImageURL()+"");
				chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(chatIntent);
			}
		});


    }


    @Override
    public void onStart() {
        super.onStart();
        // The listener is set again on every start, so its callbacks always see the current
        // fields.
        mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				isLoadmore = false;
				currentPage = 1;
				get();
			}
			@Override
			public void onLoadMore() {
				isLoadmore = true;
				// Fetches another page only while rows remain. With total 20 and pageSize 8, page
				// 1 gives 8 < 20, so page 2 loads; then 16 < 20, so page 3 loads; then 24 is not
				// below 20, so loading stops.
				if (currentPage* pageSize < total) {
					currentPage += 1;
					get();
				} else {
					mAbPullListView.stopLoadMore();
				}
			}
		});

		// Each start reloads from page 1 with an empty list, so returning from the comment or
		// reply screens shows fresh data.
		currentPage = 1;
		list.clear();
		mMessageWeiboCommentListAdapter.notifyDataSetChanged();
		get();
	}
    /**
     *
     * 获取回复
     */
    private void get() {
        String url = "https://classroom.example/reverse/getFriendReplyInfo.action?";
        AbRequestParams params = new AbRequestParams();
        // Request filters sent together with the post id; the server decides their meaning.
        params.put("hottype", "1");
        params.put("page", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("blogid", String.valueOf(weiboEntity.getId()));
        params.put("viewcommenttype", String.valueOf(2));
        String cookie = new DBSharedPreferences(mContext).getString("cookie");
        if (cookie != null) {
            params.putHeader("Cookie", cookie);
        }
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    Log.d("RESULT", content);
                    pojo = JSON.parseObject(content,
                            CommentListPojo.class);
                    // The total is only taken from the first page, so later pages do not change
                    // the count that load-more compares against.
                    if(currentPage == 1 && pojo != null){
                        total = pojo.total;
                    }
                    if(pojo != null ){
                        if(isLoadmore)
                        {
                            // A load-more response adds its rows after the ones already shown.
                            for(CommentEntity entity:pojo.rows){
                                list.add(entity);
                            }
                        }else {
                            // A refresh or a first load replaces all rows with page 1.
                            list.clear();

                            for(CommentEntity entity:pojo.rows){
                                list.add(entity);
                            }
                        }
                        tvComment.setText(String.valueOf(total));
                        mMessageWeiboCommentListAdapter.notifyDataSetChanged();
						ListViewUtil.setListViewHeightBaseOnItem(mAbPullListView, mMessageWeiboCommentListAdapter);
                    }
                }catch (Exception e){
                    Toast.makeText(mContext, R.string.exception_data, Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                Toast.makeText(mContext, R.string.error_data, Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onFinish() {
                mAbPullListView.stopLoadMore();
                mAbPullListView.stopRefresh();
                ll_pb.setVisibility(View.GONE);
            }
        });
    }
    public void initPic(WeiboEntity weiboEntity){
        // Picture paths come back relative; each is prefixed with the host so the grid and the
        // pager get full URLs, and a null list yields an empty grid.
        List<PicpathList> picpathList=weiboEntity.getPicpathLists();
        final List<String> picpaths = new ArrayList<String>();

        if(picpathList!=null){
            for(int i=0;i<picpathList.size();i++){
                picpaths.add("http://classroom.example/"+picpathList.get(i).getPicpath());
            }
        }
        ChildImageGridViewAdapter adapter = new ChildImageGridViewAdapter(mContext, picpaths);
        lv_gridView.setAdapter(adapter);
        lv_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Passes every picture URL plus the tapped index, so the pager opens on that image
                // and can page through the others.
                String[] array = picpaths.toArray(new String[picpaths.size()]);
                imageBrowser(position, array);
            }
        });
    }

    /**
     * Likes a single comment by posting its post id and comment id. On success it marks the
     * comment liked, adds one to its count and swaps its star icon, but only when it was not
     * already liked.
     */
    public void commentStar(final TextView tv_comment_star,final CommentEntity mCommentEntity) {
        String url = "https://classroom.example/reverse/isBlogZan.action?";
        AbRequestParams params = new AbRequestParams();
        params.put("blogid", String.valueOf(mCommentEntity.getBlogid()));
        params.put("commentid", String.valueOf(mCommentEntity.getId()));
        String cookie = new DBSharedPreferences(mContext).getString("cookie");
        if (cookie != null) {
            params.putHeader("Cookie", cookie);
        }
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    Log.d("RESULT", content);
                    // The like flag is an int here, where 1 means liked; an already liked comment
                    // is left unchanged, so repeated taps never count twice on the client.
                    if (mCommentEntity.getIszan() != 1) {
                        mCommentEntity.setIszan(1);
                        mCommentEntity.setZancount(mCommentEntity.getZancount() + 1);
                        Drawable drawable = mContext.getResources().getDrawable( R.drawable.zan_ed);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_comment_star.setCompoundDrawables(drawable, null, null, null);
                        mMessageWeiboCommentListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, R.string.exception_data, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                Toast.makeText(mContext, R.string.error_data, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }
    /**
     * Handles the two action buttons below the header: comment opens the comment screen, and star
     * likes the post.
     */
    public class MyOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_comment://评论
                    // The comment screen reads the post from this shared static field, not from
                    // the intent.
                    Constant.currentCommentWeibo = weiboEntity;
                    openActivity(MessageWeiboCommentActivity.class);
                    break;
                case R.id.tv_star://点赞
                    star(tv_star,weiboEntity);
                    break;
            }
        }
    }
    /**
     * Likes the post itself by posting its id. On success it sets the liked flag, adds one to the
     * like count and shows the filled star, unless the post was already liked.
     */
    private void star(final TextView view,final WeiboEntity weibo){
        String url = "https://classroom.example/reverse/isBlogZan.action?";
        AbRequestParams params = new AbRequestParams();
        params.put("blogid", String.valueOf(weibo.getId()));
        String cookie = new DBSharedPreferences(mContext).getString("cookie");
        if (cookie != null) {
            params.putHeader("Cookie", cookie);
        }
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    Log.d("RESULT", content);
                    // An already liked post keeps its state and count, so the request leaves no
                    // visible change on the client.
                    if(!weibo.isIszan()){
                        weibo.setIszan(1);
                        weibo.setZancount(weibo.getZancount()+1);
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.zan_ed);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_star.setCompoundDrawables(drawable, null, null, null);
                    }

                }catch (Exception e){
                    Toast.makeText(mContext, R.string.exception_data, Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                Toast.makeText(mContext, R.string.error_data, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // JPush reports resume and pause for each activity, so the two calls are paired in
        // onResume and onPause.
        JPushInterface.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Opens the full-screen pager with the URL array under "image_urls" and the starting index
     * under "image_index".
     */
    private void imageBrowser(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

    @Override
    public void onStarClick(TextView tv_comment_star,final CommentEntity mCommentEntity) {
        commentStar(tv_comment_star,mCommentEntity);
    }
}
