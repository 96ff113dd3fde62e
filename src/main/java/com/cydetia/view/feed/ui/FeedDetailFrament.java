/*
 * Shows one feed post with its comments below it. The post comes from the launching intent and is
 * built into three list headers: the feed view, a counts row, and a praise/readers row. Comments
 * are then paged into the same list, 20 per request, through the comment service. Bottom-bar
 * actions (comment, praise, favorite) and share-menu results (tip-off, forward, delete, recommend,
 * instructions) change the cached MFeed in place and call services asynchronously. Each change is
 * recorded as a type string in broadcastTypeList, and exit() sends the whole list in one "feed"
 * broadcast from onDestroy. A broadcast receiver reloads comments after a comment is sent and
 * rebinds the feed view when its range changes.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.adapter.CommentAdapter;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.feed.service.FavoriteService;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.im.model.FeedMessageContent;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.callback.SoundManager;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.view.wcy.R;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ShareUtils.IShare so the share panel can ask this fragment for a share message
 * through getShareMessage and hand menu choices back through shareOperate.
 */
public class FeedDetailFrament extends BaseFragment implements ShareUtils.IShare {

  /**
   * Footer states read by setNotification. WIFI shows the error view with its retry button,
   * REFRESH shows the loader, NULL shows the blank "no comment" view, and NO hides all three.
   */
  public static int NOTIFICATION_WIFI = 1;
  public static int NOTIFICATION_REFRESH = 2;
  public static int NOTIFICATION_NULL = 3;
  public static int NOTIFICATION_NO = 4;
  /**
   * Values read from the "mFrom" intent extra into category. FROM_COMMENT makes processLogic
   * scroll the list once so the counts header is at the top.
   */
  public static final int FROM_NORMAL = 0;
  public static final int FROM_COMMENT = 1;

  /**
   * Lives inside the footer inflated by initBottonView and stays null until then. setNotification
   * and setupNullView therefore work only after setFeed has built the footer.
   */
  protected BlankView blankView;
  /**
   * The fields ending in _head sit in the detailOperateView header. The matching fields without
   * the suffix sit in feedBottomView, the sticky bar. Both copies are filled together so they show
   * the same counts.
   */
  private TextView timeline_comments_num_head;
  private TextView timeline_forward_num_head;
  private TextView praise_num_head;
  private TextView read_num_head;
  private RelativeLayout praise_persons_ll;
  private TextView praise_persons;
  private RelativeLayout read_persons_ll;
  private TextView read_persons;
  private RelativeLayout feedBottomView;
  private CommentService commentService;
  private FeedService feedService;
  private MUListView commentListview;
  private CommentAdapter commentAdapter;
  private Button button_try_again;
  private RelativeLayout web_error;
  private RelativeLayout view_loader;
  /**
   * The same list instance is handed to CommentAdapter. Loads clear and refill it rather than
   * replace it, so the adapter sees new rows after notifyDataSetChanged.
   */
  private List<MComment> mCommentList;
  private View footer_listview;
  private Intent mIntent;
  private TextView timeline_comments_num;
  private TextView timeline_forward_num;
  private TextView praise_num;
  private RelativeLayout bottom_rl;
  private View bottom_comment_ll;
  private View bottom_praise_ll;
  private TextView bottom_praise_icon;
  private TextView bottom_praise_text;
  private View bottom_fav_ll;
  private TextView bottom_fav_icon;
  private TextView bottom_fav_text;
  /**
   * The feed being shown, or null when the intent carried none. It is changed in place by the
   * favorite, praise and comment-count handlers and is sent back to other screens by exit().
   */
  private MFeed mViewFeed;
  private View detailOperateView;
  private View detailPraiseView;
  private String mAccessToken;
  private String mUserID;
  private String mCommunityID;
  /**
   * Copied from mViewFeed in setFeed and onLoadMore. It is the object ID for comment requests and
   * the extra set on IM feed messages.
   */
  private String feedID;
  private SoundManager mSoundManager;
  /**
   * Holds the "mFrom" extra. processLogic resets it to FROM_NORMAL after its one scroll.
   */
  private int category;
  private CommentReceiver commentReceiver;

  private BaseFeedView headView;
  /**
   * One-based page of the last comment request. Load-more increments it before the request, a
   * failed load-more decrements it again, and full reloads set it back to 1.
   */
  private int curPage = 1;
  /**
   * Change types that exit() broadcasts. The favorite handlers remove one type and add the other,
   * so only the latest direction remains. "comment_insert" and "comment_delete" are added only
   * when absent. "feed_praise" and "feed_browse" are added every time their code runs.
   */
  private List<String> broadcastTypeList = new ArrayList<>();
  /**
   * Total page count from the last successful response; loadLvCommentData compares it with curPage
   * to decide whether load-more stays enabled.
   */
  private Integer totalPage;

  @Override
  protected int getContentView() {
    return R.layout.activity_feed_detail;
  }

  @Override
  protected void initData(Bundle bundle) {

    // The cached token, person ID and community ID are defaults. The community may be replaced
    // below by the argument or by the feed's own community.
    mAccessToken = DJCacheUtil.readToken();
    mUserID = DJCacheUtil.readPersonID();
    mCommunityID = DJCacheUtil.readCommunityID();
    mIntent = mActivity.getIntent();
    // Precedence for the community: a non-empty subMainPageCompanyID argument replaces the cached
    // ID, and a feed whose communityID differs replaces both. Example: cached "A", argument "B",
    // feed "C" gives "C".
    String subMainPageCompanyID = getArguments().getString("subMainPageCompanyID");
    if (StringUtil.isNotEmpty(subMainPageCompanyID)) {
      mCommunityID = subMainPageCompanyID;
    }
    mViewFeed = (MFeed) mIntent.getSerializableExtra("mFeed");
    if (mViewFeed != null && (!mViewFeed.getCommunityID().equals(mCommunityID))) {
      mCommunityID = mViewFeed.getCommunityID();
    }
    // Defaults to FROM_NORMAL when the extra is absent.
    category = mIntent.getIntExtra("mFrom", FROM_NORMAL);
    mCommentList = new ArrayList<>();
    commentService = ServiceFactory.getCommentService(mContext);
    feedService = ServiceFactory.getFeedService(mContext);
    // Registers the receiver only once per instance; onDestroy unregisters it and sets the field
    // back to null.
    if (commentReceiver == null) {
      commentReceiver = new CommentReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("comment");
      intentFilter.addAction("feedrange");
      // From API 33 a runtime receiver can be given an export flag; RECEIVER_NOT_EXPORTED means
      // broadcasts sent by other apps are not delivered to it. Older versions use the two-argument
      // form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        mContext.registerReceiver(commentReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
      } else {
        mContext.registerReceiver(commentReceiver, intentFilter);
      }
    }

    // Created here, registered in onStart and unregistered in onStop.
    mSoundManager = new SoundManager(mContext);

  }

  @Override
  protected void findView() {

    // The sticky counts bar starts hidden. The scroll listener set in initHeadView shows it once
    // the first list item is scrolled out of view.
    feedBottomView = (RelativeLayout) findViewById(R.id.bottom_detail);
    feedBottomView.setBackgroundColor(getResources().getColor(R.color.color_white));
    feedBottomView.setVisibility(View.GONE);
    commentListview = (MUListView) findViewById(R.id.mulistview);
    // processLogic turns this off again; the first comment response then decides it from the page
    // totals.
    commentListview.setPullLoadEnable(true);
    bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
    bottom_comment_ll = findViewById(R.id.bottom_comment_ll);
    bottom_praise_ll = findViewById(R.id.bottom_praise_ll);
    bottom_praise_icon = (TextView) findViewById(R.id.bottom_praise_icon);
    bottom_praise_text = (TextView) findViewById(R.id.bottom_praise_text);
    bottom_fav_ll = findViewById(R.id.bottom_fav_ll);
    bottom_fav_icon = (TextView) findViewById(R.id.bottom_fav_icon);
    // When the app_code string resource equals this fixed value, the favorite button shows the
    // icon_read glyph instead of the layout's default glyph.
    if (mContext.getString(R.string.app_code).equals("088")) {
      bottom_fav_icon.setText(R.string.icon_read);
    }
    bottom_fav_text = (TextView) findViewById(R.id.bottom_fav_text);
  }

  @Override
  protected void setListener() {
    // bottom_praise_ll gets no listener here. setPraise gives it one, and only when the feed
    // carries praise data.
    bottom_comment_ll.setOnClickListener(this);
    bottom_fav_ll.setOnClickListener(this);
    commentListview.setXListViewListener(new MUListView.IXListViewListener() {
      @Override
      public void onLoadMore() {
        // Takes feedID from the feed when the feed has a non-empty ID; otherwise the value set
        // earlier by setFeed is kept.
        if (mViewFeed != null) {
          if (mViewFeed != null && !StringUtil.isEmpty(mViewFeed.getFeedID())) {
            feedID = mViewFeed.getFeedID();
          }

        }
        // The pre-increment requests the next page, so curPage 1 asks for page 2. Action 3 makes
        // the response append rows, and onError rolls curPage back on failure.
        loadLvCommentData(mAccessToken, mCommunityID, ++curPage, 20,
            feedID, "1", 3);
      }
    });
  }

  @Override
  public void onClickEvent(View view) {
    switch (view.getId()) {
      // 评论
      case R.id.bottom_comment_ll:
        // The action runs only when isVisitorNeedAccess returns false.
        if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
          Intent intent = new Intent(mContext, CommentActivity.class);
          // CATEGORY 0 sends only the feed; clickComment sends CATEGORY 1 together with the tapped
          // comment.
          intent.putExtra("CATEGORY", 0);
          intent.putExtra("mFeed", mViewFeed);
          startActivity(intent);
        }
        break;
      // 收藏
      case R.id.bottom_fav_ll:
        if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
          FavoriteService service = ServiceFactory.getFavoriteService(mContext);
          // Favoriting needs a feed; without one a toast is shown and nothing is sent.
          if (mViewFeed == null) {
            showShortToast(mContext.getResources().getString(R.string.feed_detail_no_net));
            break;
          }
          // A collStatus of 1 counts as favorited and sends a cancel; null or any other value
          // sends an add.
          if (mViewFeed.getCollStatus() != null && 1 == mViewFeed.getCollStatus()) {
            progressShow(
                mContext.getResources().getString(
                    R.string.feed_detail_cancel_collect),
                true);

            service.cancel(mViewFeed.getFeedID(),
                "1", mCommunityID,
                new DefaultDataCallbackHandler<Void, Void, Integer>() {
                  @Override
                  public void onSuccess(Integer collectionNum) {
                    // The model is updated from the server's count before the views. This way
                    // exit() broadcasts the new state even when the fragment is no longer visible.
                    mViewFeed.setCollStatus(0);
                    mViewFeed.setCollectionNum(collectionNum);

                    // Views are updated only while the fragment is visible; the model change above
                    // happens either way.
                    if (FeedDetailFrament.this.isVisible()) {
                      bottom_fav_icon.setTextColor(FeedDetailFrament.this.getResources().getColor(
                          R.color.color_666666));
                      bottom_fav_text.setTextColor(FeedDetailFrament.this.getResources().getColor(
                          R.color.color_666666));
                      bottom_fav_text.setText(mContext.getResources().getString(
                          R.string.btn_favorite));
                    }

                    // After add followed by cancel, the list holds only "feed_favorite_cancel", so
                    // listeners see the final state.
                    broadcastTypeList.add("feed_favorite_cancel");
                    broadcastTypeList.remove("feed_favorite");
                    super.onSuccess(collectionNum);
                  }

                  @Override
                  public void onError(AppException e) {
                    if (FeedDetailFrament.this.isVisible()) {
                      showShortToast(mContext.getResources().getString(
                          R.string.feed_detail_cancle_collect_failed));
                    }
                    super.onError(e);
                  }

                  @Override
                  public void onHandleFinal() {
                    // onHandleFinal closes the progress dialog on both success and error.
                    progressHide();
                    super.onHandleFinal();
                  }

                });

          } else {

            progressShow(
                mContext.getResources().getString(
                    R.string.processing_collecting),
                true);

            // The analytics event is logged only when adding, before the request is sent.
            MLogger.onEvent(mContext, "FeedCollect", "FeedDetail");

            service.add(mViewFeed.getFeedID(),
                "1", mCommunityID,
                new DefaultDataCallbackHandler<Void, Void, Integer>() {
                  @Override
                  public void onSuccess(Integer collectionNum) {
                    mViewFeed.setCollStatus(1);
                    mViewFeed.setCollectionNum(collectionNum);
                    if (FeedDetailFrament.this.isVisible()) {
                      bottom_fav_icon.setTextColor(FeedDetailFrament.this.getResources().getColor(
                          R.color.color_ff8833));
                      bottom_fav_text.setTextColor(FeedDetailFrament.this.getResources().getColor(
                          R.color.color_ff8833));
                      bottom_fav_text.setText(mContext.getResources().getString(
                          R.string.feed_detail_already_collect));
                    }
                    // Mirror of the cancel branch: after cancel followed by add, only
                    // "feed_favorite" remains.
                    broadcastTypeList.remove("feed_favorite_cancel");
                    broadcastTypeList.add("feed_favorite");
                    super.onSuccess(collectionNum);
                  }

                  @Override
                  public void onError(AppException e) {
                    if (FeedDetailFrament.this.isVisible()) {
                      showShortToast(mContext.getResources().getString(
                          R.string.feed_detail_collect_failed));
                    }
                    super.onError(e);
                  }

                  @Override
                  public void onHandleFinal() {
                    progressHide();
                    super.onHandleFinal();
                  }

                });

          }
        }
        break;
      case R.id.button_try_again:
        // Retry shows the loader and reloads curPage with action 1, which replaces the list.
        // curPage itself is unchanged.
        setNotification(NOTIFICATION_REFRESH);
        loadLvCommentData(mAccessToken, mCommunityID, curPage, 20,
            feedID,
            "1", 1);
        break;
      default:
        bottom_rl.setVisibility(View.VISIBLE);
        break;
    }
  }

  @Override
  protected void processLogic() {

    // The adapter receives the token, user and community values as they stand at this point.
    commentAdapter = new CommentAdapter(mContext, mCommentList, mAccessToken, mUserID,
        mCommunityID);
    commentAdapter.setCommentListener(new CommentAdapter.CommentListener() {

      @Override
      public void longClickComment(MComment comment) {
        if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
          if (comment == null) {
            return;
          }
          showDialog(comment);
        }
      }

      @Override
      public void clickComment(MComment comment) {
        // A tap opens CommentActivity to reply to that comment. It needs both the comment and the
        // feed.
        if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
          if (comment == null) {
            return;
          }
          if (mViewFeed == null) {
            return;
          }
          Intent intent = new Intent(mContext, CommentActivity.class);
          intent.putExtra("CATEGORY", 1);
          intent.putExtra("mFeed", mViewFeed);
          intent.putExtra("comment", comment);
          startActivity(intent);
        }
      }
    });

    // Load-more stays off until the first response reports how many pages exist.
    commentListview.setPullLoadEnable(false);

    setFeed();

    // Position 1 is the counts header, because the feed view was added first. Resetting category
    // keeps the scroll to this one time.
    if (FROM_COMMENT == category) {
      commentListview.setSelection(1);
      category = FROM_NORMAL;
    }

  }

  /**
   * Marks the feed read through BaseFeedOnClickListener.readFeed, then adds the headers and footer
   * and attaches the adapter. Headers and footers go in before setAdapter, which older ListView
   * versions require. Finally it resets to page 1 and starts a replacing load with the loader
   * visible.
   */
  public void setFeed() {
    if (mViewFeed != null) {
      feedID = mViewFeed.getFeedID();
      BaseFeedOnClickListener.readFeed(mViewFeed, mContext);
    }
    initHeadView();
    initBottonView();

    commentListview.setAdapter(commentAdapter);
    curPage = 1;
    // Needs the footer views created by initBottonView a few lines above.
    setNotification(NOTIFICATION_REFRESH);
    loadLvCommentData(mAccessToken, mCommunityID, curPage, 20,
        feedID,
        "1", 1);
  }

  /**
   * Ends the list's load-more spinner; called on every response that carries a page and on every
   * error.
   */
  private void onLoad() {
    commentListview.stopLoadMore();
  }

  /**
   * action selects how the response is merged: 1 is the first load or a retry, 2 is a reload after
   * a comment was sent, and 3 is load-more, which appends. Anything other than 3 replaces the
   * list.
   */
  private void loadLvCommentData(String token, String communityID, int page, int count,
      String objID, String simpleComment, final int action) {

    // Page and count are sent as strings, for example "2" and "20".
    commentService.getComments(communityID,
        page + "",
        count + "",
        objID, simpleComment,
        new DataCallbackHandler<Void, Void, MPageObject<MComment>>() {

          @Override
          public void onSuccess(MPageObject<MComment> mPageComment) {
            super.onSuccess(mPageComment);
            Long totalNum = null;
            if (mPageComment != null) {
              onLoad();
              totalNum = mPageComment.getTotalNumber();
              totalPage = mPageComment.getTotalPage();
              // A page past the total leaves the existing rows untouched and disables load-more.
              // Example: an empty result with totalPage 0 on page 1 shows the blank footer. Page 3
              // of 2 after load-more keeps the rows and hides the footer views.
              if (curPage > totalPage) {
                commentListview.setPullLoadEnable(false);
                resetNullView(mCommentList == null || mCommentList.size() == 0);
                return;
              }
              // With totalPage 3, pages 1 and 2 keep load-more on and page 3 turns it off.
              if (curPage == totalPage) {
                commentListview.setPullLoadEnable(false);
              } else {
                commentListview.setPullLoadEnable(true);
              }
              if (3 != action) {
                mCommentList.clear();
              }
              mCommentList.addAll(mPageComment.getContent());
              resetNullView(mCommentList == null || mCommentList.size() == 0);
              commentAdapter.notifyDataSetChanged();
              // The visible comment count is refreshed from totalNumber only on replacing loads;
              // appended pages leave it as it was.
              if (mCommentList != null && 3 != action) {
                setCommentNum((int) totalNum.longValue());
              }
            }


            // Syncs the feed's comment count with the server total when only one of them is null
            // or when both differ. Examples: 4 against 5 becomes 5, and 4 against a missing total
            // becomes 0. It then records "comment_insert" once and passes the feed to updateFeed,
            // even when the count did not change.
            if (mViewFeed != null) {
              Integer count = mViewFeed.getCommentsNum();
              if ((count == null && totalNum != null)
                  || (count != null && totalNum == null)
                  || (totalNum != null && count != null && count.intValue() != totalNum
                      .intValue())) {
                mViewFeed.setCommentsNum(totalNum != null ? (int) totalNum.longValue() : 0);
              }
              if (!broadcastTypeList.contains("comment_insert")) {
                broadcastTypeList.add("comment_insert");
              }
              FeedService feedService = ServiceFactory.getFeedService(mContext);
              feedService.updateFeed(mCommunityID, mViewFeed);
            }
          }

          @Override
          public void onError(AppException error) {
            super.onError(error);
            onLoad();
            // A failed load-more gives its page back, so the next one asks for it again.
            if (3 == action) {
              curPage--;
            }
            if (FeedDetailFrament.this.isVisible()) {
              ToastUtil.showMessage(
                  mContext,
                  mContext.getResources().getString(
                      R.string.feed_detail_server_busy));
            }
            // The error footer with its retry button appears only when no comments are shown. A
            // failed load-more over existing rows keeps them and only shows the toast.
            if (mCommentList != null && mCommentList.size() == 0) {
              setupNullView();
              setNotification(NOTIFICATION_WIFI);
            }
          }
        });
  }

  /**
   * Resizes the footer to the space left, then shows the blank view when the list is empty or
   * hides every footer state when it is not.
   */
  private void resetNullView(boolean isEmpty) {
    // 重置空页面
    setupNullView();
    if (isEmpty) {
      setNotification(NOTIFICATION_NULL);
    } else {
      setNotification(NOTIFICATION_NO);
    }
  }

  /**
   * Inflates the footer holding the blank, loader and error views and adds it to the list. It then
   * shows the bottom bar and colors the favorite button from the feed's collStatus.
   */
  private void initBottonView() {
    footer_listview = View.inflate(mContext, R.layout.footer_listview, null);
    blankView = (BlankView) footer_listview.findViewById(R.id.blankView);
    blankView.setBlankImageAndText(R.string.common_iconLeft26_share, R.string.no_comment2);

    view_loader = (RelativeLayout) footer_listview.findViewById(R.id.view_loader);
    web_error = (RelativeLayout) footer_listview.findViewById(R.id.webErrorView);
    button_try_again = (Button) web_error.findViewById(R.id.button_try_again);
    // Retry clicks go to onClickEvent, which reloads the current page.
    button_try_again.setOnClickListener(this);
    commentListview.addFooterView(footer_listview);

    // Without a feed the whole bottom action bar is hidden, so comment, praise and favorite cannot
    // be used.
    if (this.mViewFeed == null) {
      bottom_rl.setVisibility(View.GONE);
    } else {
      bottom_rl.setVisibility(View.VISIBLE);
      if (this.mViewFeed.getCollStatus() != null && 1 == this.mViewFeed.getCollStatus()) {
        bottom_fav_icon.setTextColor(FeedDetailFrament.this.getResources().getColor(
            R.color.color_ff8833));
        bottom_fav_text.setTextColor(FeedDetailFrament.this.getResources().getColor(
            R.color.color_ff8833));
        bottom_fav_text.setText(mContext.getResources().getString(
            R.string.feed_detail_already_collect));
      } else {
        bottom_fav_icon.setTextColor(FeedDetailFrament.this.getResources().getColor(
            R.color.color_666666));
        bottom_fav_text.setTextColor(FeedDetailFrament.this.getResources().getColor(
            R.color.color_666666));
        bottom_fav_text.setText(mContext.getResources().getString(R.string.btn_favorite));
      }
    }
  }

  /**
   * At most one of the three footer views is visible; any value other than NULL, WIFI or REFRESH
   * hides all of them. Example: NOTIFICATION_WIFI shows only web_error.
   */
  public void setNotification(int refresh) {

    blankView.setVisibility(NOTIFICATION_NULL == refresh ? View.VISIBLE : View.GONE);
    web_error.setVisibility(NOTIFICATION_WIFI == refresh ? View.VISIBLE : View.GONE);
    view_loader.setVisibility(NOTIFICATION_REFRESH == refresh ? View.VISIBLE : View.GONE);
  }

  /**
   * Stretches the footer content so the blank or error view fills what is left of the screen. The
   * height is the view height minus 44dp, minus the bottom bar, minus the list content, clamped at
   * 0. Example: 1800 − 132 (44dp at 3x) − 150 − 1200 = 318 pixels.
   */
  public void setupNullView() {
    final RelativeLayout contentRL =
        (RelativeLayout) footer_listview.findViewById(R.id.contentRL);
    final ViewGroup.LayoutParams params = contentRL.getLayoutParams();
    // A view height of 0 means layout has not happened yet, so the same calculation is deferred to
    // the next global layout pass.
    if (ScreenUtil.getViewHeight(mActivity) != 0) {
      int viewHeight =
          ScreenUtil.getViewHeight(mActivity)
              - PhoneUtil.dip2px(mContext, 44) - bottom_rl.getHeight()
              - FeedViewUtils.countPullLvHeight(commentListview);
      viewHeight = viewHeight <= 0 ? 0 : viewHeight;
      params.height = viewHeight;
      contentRL.setLayoutParams(params);
    } else {
      mActivity.getWindow().getDecorView().getViewTreeObserver()
          .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              int viewHeight =
                  ScreenUtil.getViewHeight(mActivity)
                      - PhoneUtil.dip2px(mContext, 44) - bottom_rl.getHeight()
                      - FeedViewUtils.countPullLvHeight(commentListview);
              viewHeight = viewHeight <= 0 ? 0 : viewHeight;
              params.height = viewHeight;
              contentRL.setLayoutParams(params);
              // The listener removes itself after its first run, so the resize happens once rather
              // than on every layout.
              mActivity.getWindow().getDecorView().getViewTreeObserver()
                  .removeGlobalOnLayoutListener(this);
            }
          });
    }
  }

  /**
   * The feed's view type chooses a BaseFeedView subclass. That subclass is built by reflection, so
   * it must declare a public (Context, GlobalApplication, Integer) constructor; it receives
   * FEED_VIEW_DETAIL. The list then gets three headers in order: the feed view, the counts row and
   * the praise/readers row.
   */
  private void initHeadView() {
    // 获取feed详情的头部
    Class<? extends BaseFeedView> headViewClazz =
        FeedViewUtils.viewTypeWithFeed(mViewFeed).viewClass();
    try {
      headView =
          headViewClazz.getConstructor(Context.class, GlobalApplication.class, Integer.class)
              .newInstance(mContext, mApplication, BaseFeedView.FEED_VIEW_DETAIL);
    } catch (Exception e) {
      e.printStackTrace();
    }
    headView.buildView();
    commentListview.addHeaderView(headView);

    headView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (mViewFeed != null) {
          // For infoType "5" with subType "0" a long press opens no dialog. Returning false leaves
          // the long click unconsumed in every case.
          if ("5".equals(mViewFeed.getInfoType())
              && "0".equals(mViewFeed.getSubType())) {
            return false;
          }
          showDialog(mViewFeed.getContent());
        }
        return false;
      }
    });

    detailOperateView = View.inflate(mContext, R.layout.footer_detail_operate, null);
    // This bottom_detail is the copy inside the counts header, separate from feedBottomView, which
    // is found in the fragment layout under the same ID.
    final View bottom_detail = detailOperateView.findViewById(R.id.bottom_detail);
    commentListview.addHeaderView(detailOperateView);
    detailPraiseView = View.inflate(mContext, R.layout.footer_detail_praise, null);
    final View detail_bottom_ll = detailPraiseView.findViewById(R.id.detail_bottom_ll);
    commentListview.addHeaderView(detailPraiseView);
    // Must run after both header layouts are inflated, because it looks up views inside them, and
    // before setupBottomView, which writes to them.
    findHeaderView();
    setupBottomView(mViewFeed);
    commentListview.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {}

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        // Once the feed view has scrolled off (first visible position above 0), the sticky bar
        // repeats the counts row at the bottom.
        if (firstVisibleItem > 0) {
          feedBottomView.setVisibility(View.VISIBLE);
        } else {
          feedBottomView.setVisibility(View.GONE);
        }
      }
    });

    headView.setOnFeedDeleteListener(new BaseFeedView.OnFeedDeleteListener() {

      @Override
      public void onDelete() {
        // After the feed is deleted from its view, every counts row is hidden. The scroll listener
        // is removed so the sticky bar cannot come back.
        bottom_detail.setVisibility(View.GONE);
        detail_bottom_ll.setVisibility(View.GONE);
        feedBottomView.setVisibility(View.GONE);
        commentListview.setOnScrollListener(null);
      }
    });

    // The MFeed is converted into the view model the feed view binds to; setFeed on the range
    // broadcast uses the same conversion.
    headView.setFeed(0, FeedViewUtils.feedToViewFeed(mViewFeed));
  }

  /**
   * Each count ID is looked up in two parents, the sticky bar and the counts header, giving two
   * views per count.
   */
  private void findHeaderView() {
    timeline_comments_num = (TextView) feedBottomView
        .findViewById(R.id.timeline_comments_num);
    timeline_forward_num = (TextView) feedBottomView
        .findViewById(R.id.timeline_forward_num);
    praise_num = (TextView) feedBottomView.findViewById(R.id.praise_num);

    timeline_comments_num_head = (TextView) detailOperateView
        .findViewById(R.id.timeline_comments_num);
    timeline_forward_num_head = (TextView) detailOperateView
        .findViewById(R.id.timeline_forward_num);
    praise_num_head = (TextView) detailOperateView.findViewById(R.id.praise_num);
    read_num_head = (TextView) detailOperateView.findViewById(R.id.read_num);

    praise_persons_ll = (RelativeLayout) detailPraiseView
        .findViewById(R.id.praise_persons_ll);
    praise_persons = (TextView) detailPraiseView.findViewById(R.id.praise_persons);
    read_persons_ll = (RelativeLayout) detailPraiseView.findViewById(R.id.read_persons_ll);
    read_persons = (TextView) detailPraiseView.findViewById(R.id.read_persons);
  }

  /**
   * A null feed hides both extra headers. Otherwise comment, forward, praise and reader data are
   * written into both copies.
   */
  public void setupBottomView(MFeed mFeed) {
    if (mFeed == null) {
      detailOperateView.setVisibility(View.GONE);
      detailPraiseView.setVisibility(View.GONE);
      return;
    }
    setCommentNum(mFeed.getCommentsNum());
    // The forward label and the number are joined with no space, unlike the comment and praise
    // labels.
    timeline_forward_num.setText(mContext.getResources().getString(R.string.btn_forward)
        + mFeed.getForwardNum());
    timeline_forward_num_head.setText(mContext.getResources().getString(R.string.btn_forward)
        + mFeed.getForwardNum());
    setPraise(mFeed);
    setFeedRead(mFeed);
  }

  /**
   * A null count shows as 0. Example: 12 shows as the label, a space and 12, in both the sticky
   * bar and the header.
   */
  private void setCommentNum(Integer count) {
    if (count == null) {
      count = 0;
    }
    timeline_comments_num.setText(
        mContext.getResources().getString(R.string.btn_recommend) + " " + count);
    timeline_comments_num_head.setText(
        mContext.getResources().getString(R.string.btn_recommend) + " " + count);
  }

  /**
   * The display mode comes from cached app data and defaults to MOBILE_SHOW_TYPE_VISIT. BROWSE
   * shows the browse count and records "feed_browse". NONE hides both count and readers row. Any
   * other mode shows the readers row only when the read count is above 0.
   */
  private void setFeedRead(final MFeed mFeed) {
    int mobileShowType =
        CacheAppData.readInt(mContext, "mobile.visit.show.type",
            BaseConstant.MOBILE_SHOW_TYPE_VISIT);
    if (mobileShowType == BaseConstant.MOBILE_SHOW_TYPE_BROWSE) {
      broadcastTypeList.add("feed_browse");
      read_num_head.setText(mContext.getResources().getString(R.string.btn_browse1) + " "
          + mFeed.getBrowseNum());
      read_persons_ll.setVisibility(View.GONE);
    } else if (mobileShowType == BaseConstant.MOBILE_SHOW_TYPE_NONE) {
      read_num_head.setVisibility(View.GONE);
      read_persons_ll.setVisibility(View.GONE);
    } else {
      if (mFeed.getRead() == null || mFeed.getRead().getCount() <= 0) {
        read_persons_ll.setVisibility(View.GONE);
      } else {
        // The readers row takes the place of the plain count, and tapping it opens
        // FeedReadActionActivity for this feed.
        read_num_head.setVisibility(View.GONE);
        read_persons_ll.setVisibility(View.VISIBLE);
        read_persons.setText(mFeed.getRead().getCount()
            + mContext.getResources().getString(R.string.feed_detail_readed));
        read_persons_ll.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            Intent intent = new Intent(mContext, FeedReadActionActivity.class);
            intent.putExtra("feed", mFeed);
            mContext.startActivity(intent);
          }

        });
      }
    }

  }

  /**
   * Called at setup, after each praise toggle and after each rollback. It refreshes the click
   * listener, the color and label, the count and the names row from the feed's current praise
   * data.
   */
  private void setPraise(final MFeed mFeed) {
    final MFeedAction praise = mFeed.getPraise();
    if (praise != null) {
      // A new listener holding this feed replaces the previous one on every call.
      bottom_praise_ll.setOnClickListener(new PraiseOnClickListener(mFeed));
      if (praise.isOperated()) {
        bottom_praise_icon.setTextColor(skinManager.getColorValue(R.color.color_fc667f));
        bottom_praise_text.setTextColor(skinManager.getColorValue(R.color.color_fc667f));
        bottom_praise_text.setText(mContext.getResources().getString(
            R.string.feed_detail_already_praise));
      } else {
        bottom_praise_icon.setTextColor(skinManager.getColorValue(R.color.color_666666));
        bottom_praise_text.setTextColor(skinManager.getColorValue(R.color.color_666666));
        bottom_praise_text.setText(mContext.getResources().getString(R.string.btn_praise));
      }

      Integer count = praise.getCount();
      if (null != count && 0 != count) {
        String countStr = "";
        // Counts above 99 show as "99+", and null or 0 shows as "0". Example: 150 gives "99+" and
        // 42 gives "42".
        if (count > 99) {
          countStr = "99+";
        } else {
          countStr = "" + count;
        }
        praise_num.setText(mContext.getResources().getString(R.string.btn_praise) + " "
            + countStr);
        praise_num_head.setText(mContext.getResources().getString(R.string.btn_praise) + " "
            + countStr);
      } else {
        praise_num.setText(mContext.getResources().getString(R.string.btn_praise) + " 0");
        praise_num_head.setText(mContext.getResources().getString(R.string.btn_praise) + " 0");
      }

      final List<MActionPerson> personList = praise.getPersonList();
      if (personList != null && personList.size() > 0) {

        praise_persons_ll.setVisibility(View.VISIBLE);

        // Names are joined with "、" and the loop stops once the text passes 30 characters, so the
        // last name can run past that. Example: two 20-character names give 41 characters and the
        // loop stops. Null or empty names still add a separator.
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i < personList.size(); i++) {
          MActionPerson person = personList.get(i);
          if (i != 0) {
            strbuf.append("、");
          }
          if (person != null && !StringUtil.isEmpty(person.getPersonName())) {
            strbuf.append(person.getPersonName());
          }
          if (strbuf.length() > 30) {
            break;
          }
        }

        praise_persons_ll.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // The full list screen receives the feed ID, the praise count and the same person
            // list.
            IntentUtil.openPraisePersonList(mContext, mFeed.getFeedID(), praise.getCount(),
                personList);
          }

        });

        praise_persons.setText(strbuf.toString());

      } else {
        praise_persons_ll.setVisibility(View.GONE);
      }
    } else {
      praise_persons_ll.setVisibility(View.GONE);
    }

  }

  /**
   * Handles two in-app broadcasts: "comment" with type "message_send_success" reloads the
   * comments, and "feedrange" rebinds the feed view after its range changes.
   */
  private class CommentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

      String action = intent.getAction();
      if ("comment".equals(action)) {
        String type = intent.getStringExtra("type");

        if ("message_send_success".equals(type)) {
          // A sent comment reloads from page 1 with action 2, which replaces the list. The feed's
          // ID is preferred and the stored feedID is used when there is no feed.
          curPage = 1;
          if (mViewFeed != null) {
            loadLvCommentData(mAccessToken, mCommunityID, curPage,
                20,
                mViewFeed.getFeedID(), "1",
                2);
          } else {
            loadLvCommentData(mAccessToken, mCommunityID, curPage,
                20,
                feedID, "1", 2);
          }
        }
      } else if ("feedrange".equals(action)) {
        MFeedRange range = (MFeedRange) intent.getSerializableExtra("range");
        List<MActionPerson> ps = range.getPersons();
        StringBuilder sb = new StringBuilder();
        StringBuilder sbNames = new StringBuilder();
        for (MActionPerson person : ps) {
          sb.append(person.getPersonID());
          sb.append(";");
          sbNames.append(person.getPersonName());
          sbNames.append(";");
        }
        // Drops the trailing ";" once at least one person was appended; IDs a and b give "a;b".
        if (sb.length() > 0) {
          sb.deleteCharAt(sb.length() - 1);
          sbNames.deleteCharAt(sbNames.length() - 1);
        }
        // The new persons are written into the feed's range before the head view is rebound from
        // the converted feed.
        mViewFeed.getRange().setPersons(ps);
        headView.setFeed(0, FeedViewUtils.feedToViewFeed(mViewFeed));
      }
    }
  }

  /**
   * Praise toggles optimistically: the feed's praise data and the views change first, and the
   * request follows. If the request fails, the change is undone and a "feed" broadcast carries the
   * restored feed.
   */
  class PraiseOnClickListener implements View.OnClickListener {

    private MFeed feed;

    public PraiseOnClickListener(MFeed feed) {
      super();
      this.feed = feed;
    }

    @Override
    public void onClick(View v) {
      if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
        // A feed without praise data cannot be toggled; a toast is shown instead.
        if (feed.getPraise() == null) {
          DJToastUtil.showMessage(mContext, mContext.getResources().getString(
              R.string.feed_detail_no_praise));
          return;
        }
        // Flips operated and moves the count by one. Example: count 3 and not praised becomes
        // praised with 4, with the current user inserted at index 0. Unpraising removes the first
        // entry whose ID matches the cached person ID.
        boolean operated = !feed.getPraise().isOperated();
        feed.getPraise().setOperated(operated);
        MFeedAction praise = feed.getPraise();
        int count = feed.getPraise().getCount();
        if (operated) {
          count++;
        } else {
          count--;
        }
        praise.setCount(count);
        if (operated) {
          MActionPerson person = new MActionPerson();
          person.setPersonID(mUserID);
          person.setPersonName(DJCacheUtil.read("personName"));
          // Inserting at index 0 is what the insert rollback below relies on when it removes index
          // 0.
          feed.getPraise().getPersonList().add(0, person);
        } else {
          if (feed.getPraise().getPersonList() != null) {
            for (int i = 0; i < feed.getPraise().getPersonList().size(); i++) {
              MActionPerson person = feed.getPraise().getPersonList().get(i);
              if (person != null) {
                if (DJCacheUtil.readPersonID().equals(person.getPersonID())) {
                  feed.getPraise().getPersonList().remove(i);
                  break;
                }
              }
            }
          }
        }

        // Recorded before the server answers, so the list keeps the entry even if the request then
        // fails.
        broadcastTypeList.add("feed_praise");
        setPraise(feed);

        if (operated) {
          MLogger.onEvent(mContext, "FeedPraise", "FeedDetail");
          feedService.insertPraise(feed.getFeedID(), mCommunityID,
              new DataCallbackHandler<Void, Void, Void>() {

                @Override
                public void onSuccess(Void data) {
                  super.onSuccess(data);
                }


                @Override
                public void onError(AppException error) {
                  super.onError(error);

                  // Undoes the optimistic praise: count − 1, not operated, and the entry inserted
                  // at index 0 removed. The broadcast is limited to this app's package.
                  feed.getPraise().setCount(feed.getPraise().getCount() - 1);
                  feed.getPraise().setOperated(false);
                  feed.getPraise().getPersonList().remove(0);
                  Intent intent = new Intent();
                  intent.setAction("feed");
                  intent.setPackage(mContext.getPackageName());
                  List<String> types = new ArrayList<String>();
                  types.add("feed_praise");
                  intent.putExtra("type", (Serializable) types);
                  intent.putExtra("feed", feed);
                  mContext.sendBroadcast(intent);

                  setPraise(feed);
                  DJToastUtil.showMessage(mContext, mContext.getResources().getString(
                      R.string.feed_detail_praise_failed));
                }

              });

        } else {
          feedService.deletePraise(feed.getFeedID(), mCommunityID,
              new DataCallbackHandler<Void, Void, Void>() {

                @Override
                public void onSuccess(Void data) {
                  super.onSuccess(data);
                }



                @Override
                public void onError(AppException error) {
                  super.onError(error);
                  // Undoes the optimistic unpraise by restoring the count and operated flag and
                  // putting the current user back at the front with the cached name.
                  feed.getPraise().setCount(feed.getPraise().getCount() + 1);
                  feed.getPraise().setOperated(true);
                  MActionPerson person = new MActionPerson();
                  person.setPersonID(mUserID);
                  person.setPersonName(DJCacheUtil.read("personName"));
                  feed.getPraise().getPersonList().add(0, person);
                  Intent intent = new Intent();
                  intent.setAction("feed");
                  intent.setPackage(mContext.getPackageName());
                  List<String> types = new ArrayList<String>();
                  types.add("feed_praise");
                  intent.putExtra("type", (Serializable) types);
                  intent.putExtra("feed", feed);
                  mContext.sendBroadcast(intent);

                  setPraise(feed);
                  DJToastUtil.showMessage(mContext, mContext.getResources().getString(
                      R.string.feed_detail_praise_failed));
                }
              });

        }

      }
    }

  }

  /**
   * Sends nothing when no change was recorded. Otherwise one broadcast, limited to this package,
   * carries every recorded type and the current feed. onDestroy calls it after unregistering the
   * receiver.
   */
  public void exit() {
    if (!broadcastTypeList.isEmpty()) {
      Intent intent = new Intent();
      intent.setAction("feed");
      intent.setPackage(mContext.getPackageName());
      intent.putExtra("type", (Serializable) broadcastTypeList);
      intent.putExtra("feed", mViewFeed);
      mContext.sendBroadcast(intent);
    }
  }

  /**
   * The menu has one item, copy all. Choosing it puts the plain text of the feed content, from
   * SpannableUtil.getText, on the clipboard.
   */
  private void showDialog(final String content) {

    List<String> langList = new ArrayList<>();
    langList.add(mContext.getResources().getString(R.string.feed_detail_copy_all));
    showAlert(mContext, mContext.getResources().getString(R.string.btn_operation), langList,
        new DialogUtil.OnDialogItemClickListener() {
          @Override
          public void onDialogItemClick(int index) {
            switch (index) {
              case 0:
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(
                    Context.CLIPBOARD_SERVICE);
                cmb.setText(SpannableUtil.getText(content));
                break;
            }
          }
        }, null);
  }

  /**
   * Copy is always offered. Delete is added as item 1 only when the current user wrote the comment
   * or wrote the feed, so index 1 can only be chosen in those cases.
   */
  private void showDialog(final MComment comment) {

    List<String> langList = new ArrayList<>();
    langList.add(mContext.getResources().getString(R.string.btn_copy));
    if (comment != null && mUserID.equals(comment.getAuthorID())) {
      langList.add(mContext.getResources().getString(R.string.btn_delete));
    } else {
      if (mViewFeed != null && mViewFeed.getAuthor() != null) {
        if (mUserID.equals(mViewFeed.getAuthor().getAuthID())) {
          langList.add(mContext.getResources().getString(R.string.btn_delete));
        }
      }
    }
    showAlert(mContext, mContext.getResources().getString(R.string.btn_operation), langList,
        new DialogUtil.OnDialogItemClickListener() {
          @Override
          public void onDialogItemClick(int index) {
            switch (index) {
              case 0:

                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(
                    Context.CLIPBOARD_SERVICE);
                cmb.setText(SpannableUtil.getText(comment.getMessage()));

                break;
              case 1:
                // Deleting is refused with a not-logged-in hint unless getMISEXP returns
                // ExpStateNo.
                if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                  DJToastUtil.showHintToast(mContext,
                      mContext.getResources().getString(R.string.prompt_nologin));
                  return;
                }
                showConfirmPrompt(mContext.getResources().getString(R.string.alert_title_propmpt),
                    mContext.getResources().getString(R.string.prompt_delete_reply),
                    mContext.getResources().getString(R.string.btn_cancel),
                    new DialogInterface.OnClickListener() {

                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                      }
                    }, mContext.getResources().getString(R.string.btn_submit),
                    new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // After confirmation the comment is deleted on the server. On success it is
                    // removed from the shared list, the footer is resized and the count is
                    // decremented.
                    commentService.deleteComment(comment.getCommentID(), comment.getObjID(),
                        Constants.C_iCommentSourceType_Feed,
                        mCommunityID, new DataCallbackHandler<Void, Void, Void>(errorHandler) {
                          @Override
                          public void onSuccess(Void arg0) {
                            super.onSuccess(arg0);
                            mCommentList.remove(comment);
                            resetNullView(mCommentList == null || mCommentList.size() == 0);
                            commentAdapter.notifyDataSetChanged();


                            if (mViewFeed != null) {
                              FeedService feedService =
                                  ServiceFactory.getFeedService(mContext);
                              // Example: 5 becomes 4, 0 becomes −1 and is clamped to 0, and null
                              // becomes 0. The new value is shown and stored in the feed through
                              // updateFeed.
                              int count =
                                  mViewFeed.getCommentsNum() == null ? 0 : mViewFeed
                                      .getCommentsNum() - 1;
                              count = count >= 0 ? count : 0;
                              setCommentNum(count);
                              mViewFeed.setCommentsNum(count);
                              feedService.updateFeed(mCommunityID, mViewFeed);
                            }
                            // Added once, however many comments are deleted.
                            if (!broadcastTypeList.contains("comment_delete")) {
                              broadcastTypeList.add("comment_delete");
                            }
                          }

                          @Override
                          public void onError(AppException e) {
                            super.onError(e);
                            onLoad();
                            if (FeedDetailFrament.this.isVisible()) {
                              showShortToast(mContext.getResources().getString(
                                  R.string.tips_get_failed));
                            }
                          }
                        });

                  }
                });
                break;
            }
          }
        }, null);
  }

  /**
   * Later requests use the new ID. The adapter got its community ID in processLogic, and this
   * setter does not pass the new value to it.
   */
  public void setmCommunityID(String mCommunityID) {
    this.mCommunityID = mCommunityID;
  }

  @Override
  public void getShareMessage(final ShareUtils shareUtils, final int platformType) {
    // ShareManager prepares the url, title, description and image; the progress dialog closes in
    // either callback. When platformType is 2 the description is also used as the title.
    progressShow(mContext.getResources().getString(R.string.processing_loading), false);
    new ShareManager().shareWeixin(mContext, mAccessToken, mCommunityID, mViewFeed,
        new ShareManager.OnShareListener() {

          @Override
          public void onPrepare(String url, String title, String description, Bitmap bitmap,
              String imageUrl) {
            progressHide();
            ShareMessage message = new ShareMessage();
            if (platformType == 2) {
              message.setTitle(description);
            } else {
              message.setTitle(title);
            }
            message.setDescription(description);
            message.setUrl(url);
            message.setImageUrl(imageUrl);
            shareUtils.shareMessage(bitmap, message);
          }

          @Override
          public void onError(int type, String message) {
            progressHide();
            DJToastUtil.showMessage(mContext, message);
          }
        });
  }

  @Override
  public void getShareMessageForWeb(final ShareUtils shareUtils, final int platformType,
      JSShowOptMenuParam menu) {

  }

  @Override
  public void shareOperate(int type) {
    switch (type) {
      case ShareUtils.RESULT_TIPOFF:
        // Tip-off needs a feed. It opens WebActivity with category 14 and the configured tip-off
        // URL, and a TipoffParam names the feed ID with message type "1".
        if (mViewFeed == null) {
          ToastUtil.showMessage(mContext, mContext.getResources().getString(
              R.string.feed_detail_informs_inexistence));
          break;
        }
        Intent webIntent = new Intent(mContext, WebActivity.class);
        webIntent.putExtra("category", 14);
        String url = Configuration.getWebUrl(mContext, R.string.url_gototipoff);
        webIntent.putExtra("web_url", url);
        webIntent.putExtra("title", mContext.getResources().getString(R.string.btn_tipoff));
        TipoffParam tipoffParam = new TipoffParam();
        tipoffParam.setTipoffedMsgID(mViewFeed.getFeedID());
        tipoffParam.setTipoffedMsgType("1");
        webIntent.putExtra("tipoff", tipoffParam);
        startActivity(webIntent);
        break;
      case ShareUtils.RESULT_TRANFORM:
        // When the im_switch feature is off, forwarding goes straight to NewActivity. Otherwise a
        // menu offers post, private chat and, when enabled, group chat.
        if (!Configuration
            .isSupport(mContext, R.string.im_switch)) {
          MLogger.onEvent(mContext, mCommunityID, "FeedFWD");
          Intent goForward = new Intent(mContext, NewActivity.class);
          goForward.putExtra("from", 1);
          goForward.putExtra("feed", mViewFeed);
          goForward.putExtra("mFeed", mViewFeed);
          goForward.putExtra("subMainPageCompanyID", getArguments().getString(
              "subMainPageCompanyID"));

          mContext.startActivity(goForward);
          break;
        }
        List<String> langList = new ArrayList<>();
        langList.add(mContext.getResources().getString(R.string.btn_msg));
        langList.add(mContext.getResources().getString(R.string.btn_private_chat));
        if (ConnectRongUtils.isGroupChatEnable(mContext)) {
          langList.add(mContext.getResources().getString(R.string.btn_group_chat));
        }

        DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.btn_operation),
            langList, mContext.getString(R.string.btn_cancel),
            new DialogUtil.OnDialogItemClickListener() {
              @Override
              public void onDialogItemClick(int index) {
                // Index 0 forwards as a new post. Indexes 1 and 2 open ScopeOptionActivity with
                // request code 23, category 2 for one person or 3 for one group; onActivityResult
                // picks up the choice.
                switch (index) {
                  case 0:
                    MLogger.onEvent(mContext, mCommunityID, "FeedFWD");
                    Intent goForward = new Intent(mContext, NewActivity.class);
                    goForward.putExtra("from", 1);
                    goForward.putExtra("feed", mViewFeed);
                    goForward.putExtra("subMainPageCompanyID", getArguments().getString(
                        "subMainPageCompanyID"));
                    mContext.startActivity(goForward);
                    break;
                  case 1:

                    Intent privateScope = new Intent(mContext, ScopeOptionActivity.class);
                    privateScope.putExtra("isPersonSupportMuti", false);
                    privateScope.putExtra("category", 2);
                    startActivityForResult(privateScope, 23);
                    break;
                  case 2:
                    Intent groupScope = new Intent(mContext, ScopeOptionActivity.class);
                    groupScope.putExtra("isGroupSupportMuti", false);
                    groupScope.putExtra("category", 3);
                    startActivityForResult(groupScope, 23);
                    break;
                }
              }
            }, null);
        break;
      case ShareUtils.RESULT_DELETE:
        // Same login check as comment deletion.
        if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
          DJToastUtil.showHintToast(mContext,
              mContext.getResources().getString(R.string.prompt_nologin));
          return;
        }
        showConfirmPrompt(mContext.getResources().getString(R.string.alert_title_propmpt),
            mContext.getResources().getString(R.string.prompt_feed_detail_message),
            mContext.getResources().getString(R.string.btn_cancel),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            }, mContext.getResources().getString(R.string.btn_submit),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                progressShow(
                    mContext.getResources().getString(R.string.processing_deleting),
                    false);
                // On success the feed is removed from the local store and the change list is
                // replaced by "feed_delete" alone. Finishing the activity leads to onDestroy,
                // whose exit() broadcasts the deletion.
                feedService.deleteFeed(mViewFeed.getFeedID(), mCommunityID,
                    new DataCallbackHandler<Void, Void, MError>(errorHandler) {
                      @Override
                      public void onSuccess(MError data) {
                        super.onSuccess(data);
                        progressHide();
                        FeedService feedService =
                            ServiceFactory.getFeedService(mContext);
                        feedService.removeFeed(mCommunityID, mViewFeed.getFeedID());
                        broadcastTypeList.clear();
                        broadcastTypeList.add("feed_delete");
                        mActivity.finish();
                      }

                      @Override
                      public void onError(AppException e) {
                        super.onError(e);
                        progressHide();
                        if (FeedDetailFrament.this.isVisible()) {
                          showShortToast(mContext.getResources().getString(
                              R.string.tips_get_failed));
                        }
                      }
                    });
              }
            });
        break;
      case ShareUtils.RESULT_RECOMMEND:
        // After confirmation UploadService is started with MESSAGE_RECOMMEND and the feed; the
        // request goes through that service rather than through this fragment.
        DialogUtil.showAlert(getActivity(), getActivity().getResources().getString(
            R.string.message_recommend), getActivity().getResources().getString(
                R.string.btn_cancel),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            }, getActivity().getResources().getString(R.string.btn_share_recommend),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(mContext, UploadService.class);
                i.putExtra("messageType", UploadService.MESSAGE_RECOMMEND);
                i.putExtra("mFeed", mViewFeed);
                mContext.startService(i);
                dialog.dismiss();
              }
            }, false);
        break;
      case ShareUtils.RESULT_INSTRUCTIONS:
        // Opens NewActivity in instructions mode for this feed and passes the subMainPageCompanyID
        // argument as it is, even when it is empty.
        Intent intent = new Intent(mContext, NewActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("feed", mViewFeed);
        intent.putExtra("isInstructions", true);
        String subMainPageCompanyID = getArguments().getString("subMainPageCompanyID");
        if (StringUtil.isNotEmpty(subMainPageCompanyID)) {

        }
        intent.putExtra("subMainPageCompanyID", subMainPageCompanyID);

        startActivity(intent);
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    MContactPerson resultPerson = null;
    MGroup resultGroup = null;
    /**
     * resultCode 2 为单选人 3 为单选群组 返回的json字符串中有且只有一条数据，而且为key-value格式。
     * key与json中的对应的项要一直，但是不是常量 value为要传递的bean对应的json
     */
    try {
      switch (requestCode) {
        case 23:
          String dataResult = null;
          if (data != null) {
            dataResult = data.getStringExtra("result");
          }
          switch (resultCode) {
            case 2:
              if (!StringUtil.isEmpty(dataResult)) {
                HashMap<String, MContactPerson> personResultMap =
                    JSONUtil.parseJSON(dataResult,
                        new TypeToken<HashMap<String, MContactPerson>>() {}.getType());
                // Takes the first value of the parsed map. An empty map makes index 0 throw, which
                // the surrounding catch absorbs, so nothing is shared.
                resultPerson =
                    personResultMap != null && personResultMap.values() != null ? personResultMap
                        .values().toArray(new MContactPerson[] {})[0] : null;
              }
              break;
            case 3:
              if (!StringUtil.isEmpty(dataResult)) {
                HashMap<String, MGroup> groupResultMap =
                    JSONUtil.parseJSON(dataResult,
                        new TypeToken<HashMap<String, MGroup>>() {}.getType());
                resultGroup =
                    groupResultMap != null && groupResultMap.values() != null ? groupResultMap
                        .values().toArray(new MGroup[] {})[0] : null;
              }
              break;
          }
          break;
      }
      // Nothing is sent unless a person or a group was parsed, for example when the picker was
      // cancelled.
      if (resultGroup != null || resultPerson != null) {
        final MGroup resultGroupFinal = resultGroup;
        final MContactPerson resultPersonFinal = resultPerson;
        new ShareManager().shareWeixin(mContext, mAccessToken, mCommunityID, mViewFeed,
            new ShareManager.OnShareListener() {
              @Override
              public void onPrepare(String url, String title, String description, Bitmap bitmap,
                  String imageUrl) {
                progressHide();
                Message message = new Message();
                FeedMessageContent contentModel =
                    FeedMessageContent.obtain(title, description, imageUrl);
                // 设置路由参数
                contentModel.setExtra(feedID);
                message.setContent(contentModel);
                String privateOrGroupId;
                String privateOrGroupName;
                Conversation.ConversationType conversationType;
                // A group wins over a person. Groups use their gID as the target, while a person's
                // ID is converted to an IM user ID through IMUserUtil.
                if (resultGroupFinal != null) {
                  privateOrGroupId = resultGroupFinal.getgID();
                  privateOrGroupName = resultGroupFinal.getgName();
                  conversationType = Conversation.ConversationType.GROUP;
                  message.setTargetId(resultGroupFinal.getgID());
                  message.setConversationType(conversationType);
                } else {
                  privateOrGroupId = IMUserUtil.convertPIDToIMUserID(resultPersonFinal.getpID());
                  privateOrGroupName = resultPersonFinal.getpName();
                  conversationType = Conversation.ConversationType.PRIVATE;
                  message.setTargetId(privateOrGroupId);
                  message.setConversationType(conversationType);
                }

                // The conversation screen is opened before the message is sent, so the user lands
                // in the chat that receives the feed.
                RongIM.getInstance().startConversation(mContext, conversationType,
                    privateOrGroupId, privateOrGroupName);

                RongIM.getInstance().sendMessage(message, "", null,
                    new IRongCallback.ISendMessageCallback() {

                      @Override
                      public void onAttached(Message message) {
                        // 消息已存入本地数据库回调
                      }

                      @Override
                      public void onSuccess(Message message) {

                      }

                      @Override
                      public void onError(Message message,
                          RongIMClient.ErrorCode errorCode) {

                      }
                    });
              }

              @Override
              public void onError(int type, String message) {
                progressHide();
                DJToastUtil.showMessage(mContext, message);
              }
            });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The base class gets the result after this handling, including when parsing threw.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onStart() {
    // The listener is registered on each start and removed in onStop, so it is active only while
    // the fragment is started.
    mSoundManager.registerListener();
    super.onStart();
  }

  @Override
  public void onResume() {
    // When the cached status differs from curStatus, the current user is searched for in the
    // praise list and, if present, praise is marked as operated. A feed without praise is skipped.
    // It only ever sets operated to true.
    if (curStatus != DJCacheUtil.readStatusInt(mContext) && mViewFeed != null
        && mViewFeed.getPraise() != null) {
      curStatus = DJCacheUtil.readStatusInt(mContext);
      List<MActionPerson> nps = mViewFeed.getPraise().getPersonList();
      for (MActionPerson np : nps) {
        // setPraise runs once for each list entry matching the current user.
        if (np.getPersonID().equals(DJCacheUtil.readPersonID())) {
          mViewFeed.getPraise().setOperated(true);
          setPraise(mViewFeed);
        }
      }
    }
    super.onResume();
  }

  @Override
  public void onStop() {
    // Stopping the shared player in onStop keeps audio from playing on after the screen is left.
    DJPlayer.player().stop();
    mSoundManager.unregisterListener();
    super.onStop();
  }

  @Override
  public void onDestroy() {
    // Unregistering first stops reloads or rebinds from starting while exit() sends the final
    // broadcast.
    if (commentReceiver != null) {
      mContext.unregisterReceiver(commentReceiver);
      commentReceiver = null;
    }
    exit();
    super.onDestroy();
  }

  @Override
  public String getPageID() {
    // The same label is used as the source in this fragment's analytics events.
    return "FeedDetail";
  }



}
