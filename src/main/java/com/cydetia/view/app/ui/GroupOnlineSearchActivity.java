/*
 * Searches groups in the current community on the server by keyword and lists them, loading 20 per
 * request with load-more, and opens a group's detail screen when a row is tapped. loadLayout
 * builds the result list, the adapter and the service, and findView and setListener wire the
 * search box, keyboard and list. processLogic attaches the adapter and the item click handler,
 * then searches at once when the intent carries "searchKey". A new search clears mGroupList and
 * sets curPage to 1, while load-more raises curPage. The callback keeps only groups whose status
 * is 31 and appends them; returning from the detail screen with result 4098 reruns the search from
 * page 1 for the box's text.
 */
package com.cydetia.view.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.contact.adapter.AllGroupAdapter;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.wcy.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own item click listener; processLogic registers it on the result list.
 */
public class GroupOnlineSearchActivity extends CydetiaBaseActivity implements AdapterView.OnItemClickListener {

    private TextView button_back;

    private ImageView clear_input;

    private EditText search_et;

    private MUListView search_lv;

    private TextView noresult;

    private InputMethodManager inputManager;

    private AllGroupAdapter mGroupAdapter;

    private GroupService groupService;

    /**
     * Shared by reference with mGroupAdapter; it holds only the status-31 groups from every page
     * loaded for the current term.
     */
    private  List<MGroupMini> mGroupList;

    //搜索关键字
    private String curTerm = null;

    // （刷新）加载到第几页
    private int curPage = 1;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_contact_onlinesearch);
        mGroupList = new ArrayList<MGroupMini>();
        mGroupAdapter = new AllGroupAdapter(mContext, mGroupList);
        groupService = ServiceFactory.getGroupService(mContext);

        super.setCanLog(false);
    }

    @Override
    protected void findView() {

        button_back = (TextView) super.findViewById(R.id.button_back);

        clear_input = (ImageView) super.findViewById(R.id.clear_input);
        search_et = (EditText) super.findViewById(R.id.search_et);
        search_et.setHint(mContext.getResources().getString(R.string.hint_search_group));
        inputManager = (InputMethodManager) search_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        search_lv = (MUListView) super.findViewById(R.id.search_lv);

        noresult = (TextView) super.findViewById(R.id.noresult);

        // toggleSoftInput flips the keyboard's current shown or hidden state when the screen is
        // set up.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_SEARCH and IME_NULL (hardware Enter) both submit and are consumed
                // even on an empty box, which searches nothing; other actions return false for
                // default handling.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_NULL)) {
                    String content = search_et.getEditableText().toString();
                    if (StringUtil.isNotEmpty(content)) {
                        // Clearing the list and resetting curPage to 1 keeps the new term's rows
                        // apart from the old pages; load-more waits for page 1's callback.
                        mGroupList.clear();
                        curPage = 1;
                        curTerm = content;

                        progressShow("搜索中");

                        search_lv.setPullLoadEnable(false);

                        loadLvGroupData(curPage, 20, curTerm, DJCacheUtil.readCommunityID());

                        // 隐藏键盘
                        inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    return true;
                }
                return false;
            }
        });

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box holds text.
                if (StringUtil.isEmpty(s.toString()))
                    clear_input.setVisibility(View.GONE);
                else
                    clear_input.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void setListener() {
        button_back.setOnClickListener(this);
        clear_input.setOnClickListener(this);

        search_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Only the start of a finger drag hides the keyboard; idle and fling do
                    // nothing.
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // 隐藏键盘
                        inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        break;
                    case OnScrollListener.SCROLL_STATE_IDLE:

                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        search_lv.setXListViewListener(new MUListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // curPage is raised before the request and restored in onError when the page
                // fails. curTerm, not the box's current text, is paged.
                ++curPage;
                loadLvGroupData(curPage, 20, curTerm, DJCacheUtil.readCommunityID());
            }
        });
    }

    @Override
    public void onClickEvent(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.button_back:
                // The result code is set before finish so the caller receives it.
                setResult(4098);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.clear_input://点击按钮清理你所有的录入框信息
                search_et.setText("");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key also returns 4098 and finishes, then passes the event on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(4098);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void processLogic() {
        search_lv.setAdapter(mGroupAdapter);
        search_lv.setOnItemClickListener(this);
        search_lv.setPullLoadEnable(false);

        Intent intent = this.getIntent();
        String content = intent.getStringExtra("searchKey");
        if (StringUtil.isNotEmpty(content)) {
            curTerm = content;
            curPage = 1;
            // Setting the text fires afterTextChanged, which shows the clear button.
            search_et.setText(content);
            loadLvGroupData(curPage, 20, curTerm, DJCacheUtil.readCommunityID());
        }
    }

    /**
     * A null or empty list hides the list view, and the no-result text shows only if a term was
     * given. Any rows show the list and hide the text.
     */
    public <T> void resetNullNotification(List<T> tlist, String term) {
        if(tlist == null || tlist.size() == 0) {
            search_lv.setVisibility(View.GONE);
            if(StringUtil.isEmpty(term))
                noresult.setVisibility(View.GONE);
            else
                noresult.setVisibility(View.VISIBLE);
        } else {
            search_lv.setVisibility(View.VISIBLE);
            noresult.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPageID() {
        return null;
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
    }

    @Override
    protected void addCutomeViews(){
        super.addCutomeViews();
        // Themes the back button with "titleColor", using topbar_blue as the fallback.
        customViews.add(new CustomView(button_back, 1, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));

    }


    /**
     * Takes the term before the community ID. Only page 1 shows a progress dialog; term is final
     * for use in the callback.
     */
    private void loadLvGroupData(int page, int pageSize, final String term, String comID) {
        if (page == 1) {
            progressShow(getResources().getString(R.string.processing_searching), false);
        }
        groupService.searchGroup(page, pageSize, term, comID, new DataCallbackHandler<Void, Void, MPageObject<MGroup>>(errorHandler) {

            @Override
            public void onSuccess(MPageObject<MGroup> result) {
                super.onSuccess(result);
                if(result != null) {
                    List<MGroup> groups = result.getContent();
                    if((groups != null) && (groups.size() > 0)) {
                        for(MGroup group : groups) {
                            // getStatus returns an Integer, so it is checked for null before
                            // comparing with 31 to avoid an unboxing NullPointerException. Because
                            // of this filter a page can add fewer than 20 rows, or none.
                            Integer status = group.getStatus();
                            // 只显示状态为31的圈子
                            if((status != null) && (status == 31))
                                mGroupList.add(group);
                        }
                    }
                    // totalPage counts server pages before filtering. With curPage 1 and totalPage
                    // 2, load-more stays on even if every group on page 1 was filtered out.
                    search_lv.setPullLoadEnable((curPage < result.getTotalPage()));
                }
                progressHide();
                resetNullNotification(mGroupList, term);
                mGroupAdapter.notifyDataSetChanged();
                super.onSuccess(result);
            }

            @Override
            public void onError(AppException error) {
                super.onError(error);
                progressHide();
                // A failed later page gives its number back and ends the load, so the next
                // load-more asks for it again.
                if (page > 1) {
                    curPage--;
                    search_lv.stopLoadMore();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition resolves the row through the list view's adapter, so position needs no
        // manual adjustment for header views. The tapped group's ID goes to GroupActivity as
        // "groupID", with "from" set to 2.
        MGroupMini group = (MGroupMini) parent.getItemAtPosition(position);
        Intent intent = new Intent(mContext, GroupActivity.class);
        intent.putExtra("groupID", group.getgID());
        intent.putExtra("from", 2);
        // Request code 16664 is what onActivityResult matches to recognise the return from this
        // screen.
        startActivityForResult(intent, 16664);
        // Reports the row click to the Sensors Data analytics SDK.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * Only a return from the detail screen with result 4098 reloads. It then reruns the search for
     * the box's current text from page 1, even if that text was never submitted. An empty box
     * reloads nothing, and progress comes only from loadLvGroupData's page-1 dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 16664) {//从圈子详情返回
            if(resultCode == 4098) {
                String content = search_et.getEditableText().toString();
                if (StringUtil.isNotEmpty(content)) {
                    mGroupList.clear();
                    curPage = 1;
                    curTerm = content;

                    search_lv.setPullLoadEnable(false);

                    loadLvGroupData(curPage, 20, curTerm, DJCacheUtil.readCommunityID());

                    // 隐藏键盘
                    inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    @Override
    public void setStatusBar() {
        // From API 23 the window draws its own status bar in color_edeef2; setStatusBarColor needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucency cleared to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_edeef2));
            setStatusTextColor(true);
        }
    }

}
