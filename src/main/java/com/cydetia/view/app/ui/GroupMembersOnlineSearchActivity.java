/*
 * Lets the user search the members of one group on the server and shows the matches in a list that
 * grows by load-more, 20 rows per request. loadLayout builds the empty result list, the adapter
 * and the service, and reads the group ID from the intent. findView and setListener wire the
 * search box, keyboard and list. processLogic needs the adapter built first: it attaches it and,
 * when the intent carries "searchKey", searches at once. A new search clears the list and sets
 * curPage to 1, while load-more raises curPage; loadLvGroupData's callback then appends the rows,
 * decides whether load-more stays on, and switches between the list and the no-result text.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.contact.adapter.GroupUserAdapter;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.wcy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线（服务上）查找成员界面
 * <p>
 * Server-side search over the members of one group. Results arrive 20 per page and are
 * appended to mGroupPersonList.
 */

public class GroupMembersOnlineSearchActivity extends CydetiaBaseActivity {
    private TextView button_back;

    private ImageView clear_input;

    private EditText search_et;

    private MUListView search_lv;

    private TextView noresult;

    private InputMethodManager inputManager;

    private GroupUserAdapter mGroupAdapter;

    private GroupService groupService;

    /**
     * The same list object is handed to mGroupAdapter, so adding to it or clearing it and then
     * calling notifyDataSetChanged is how the view updates; it holds every page loaded for the
     * current term.
     */
    private List<MGroupPerson> mGroupPersonList;

    /**
     * Read from the "mGroupID" intent extra and passed unchanged to every request; it is null when
     * the extra is absent.
     */
    private String mGroupID;

    //搜索关键字
    private String curTerm = null;

    // （刷新）加载到第几页
    private int curPage = 1;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_contact_onlinesearch);
        mGroupPersonList = new ArrayList<MGroupPerson>();
        // The adapter also receives the token, person ID and community ID read from DJCacheUtil at
        // creation time.
        mGroupAdapter = new GroupUserAdapter(mContext, DJCacheUtil.readToken(), DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), mGroupPersonList);
        groupService = ServiceFactory.getGroupService(mContext);
        mGroupID = getIntent().getStringExtra("mGroupID");

        super.setCanLog(false);
    }

    @Override
    protected void findView() {

        button_back = (TextView) super.findViewById(R.id.button_back);

        clear_input = (ImageView) super.findViewById(R.id.clear_input);
        search_et = (EditText) super.findViewById(R.id.search_et);
        search_et.setHint(mContext.getResources().getString(R.string.hint_search_group_member));
        inputManager = (InputMethodManager) search_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        search_lv = (MUListView) super.findViewById(R.id.search_lv);

        noresult = (TextView) super.findViewById(R.id.noresult);

        // toggleSoftInput flips the keyboard's current shown or hidden state when the screen is
        // set up.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_SEARCH and IME_NULL (hardware Enter) both count as submit and are
                // consumed even when the box is empty, in which case nothing is searched; other
                // actions return false so default handling runs.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_NULL)) {
                    String content = search_et.getEditableText().toString();
                    if (StringUtil.isNotEmpty(content)) {
                        // Starting over for the new term keeps its rows from mixing with pages of
                        // the old one; load-more stays off until page 1's callback checks the page
                        // count.
                        mGroupPersonList.clear();
                        curPage = 1;
                        curTerm = content;

                        progressShow("搜索中");

                        search_lv.setPullLoadEnable(false);

                        loadLvGroupData(curPage, 20, mGroupID, DJCacheUtil.readCommunityID(), curTerm);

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
                // curPage is raised before the request and lowered again in onError if that page
                // fails. The request pages curTerm, the last submitted term, so text typed but not
                // yet submitted does not change which term is paged.
                ++curPage;
                loadLvGroupData(curPage, 20, mGroupID, DJCacheUtil.readCommunityID(), curTerm);
            }
        });
    }

    @Override
    public void onClickEvent(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.button_back:
                // The result code is set before finish so the calling screen receives it.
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(4098);
            // The later setResult replaces the earlier code, so the caller sees 16665; the key
            // event is still passed on to super afterwards.
            setResult(16665);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void processLogic() {
        search_lv.setAdapter(mGroupAdapter);
        // Load-more starts off and is turned on only by a successful callback.
        search_lv.setPullLoadEnable(false);

        Intent intent = this.getIntent();
        String content = intent.getStringExtra("searchKey");
        if (StringUtil.isNotEmpty(content)) {
            curTerm = content;
            curPage = 1;
            // Filling the box fires afterTextChanged, which shows the clear button for the preset
            // term.
            search_et.setText(content);
            loadLvGroupData(curPage, 20, mGroupID, DJCacheUtil.readCommunityID(), curTerm);
        }

    }

    /**
     * A null or empty list hides the list view; the no-result text appears only if a term was
     * searched, so before any search neither shows. For example, zero rows for the term "li" show
     * the no-result text, while any rows show the list and hide the text.
     */
    public <T> void resetNullNotification(List<T> tlist, String term) {
        if (tlist == null || tlist.size() == 0) {
            search_lv.setVisibility(View.GONE);
            if (StringUtil.isEmpty(term))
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
    protected void addCutomeViews() {
        super.addCutomeViews();
        // Registers the back button for theming with the "titleColor" theme color, using
        // topbar_blue as the fallback.
        customViews.add(new CustomView(button_back, 1, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));

    }

    /**
     * term is final so the callback can pass it to resetNullNotification. Only page 1 shows the
     * progress dialog; later pages rely on the list's own load-more footer.
     */
    private void loadLvGroupData(int page, int pageSize, String groupID, String comID, final String term) {
        if (page == 1) {
            progressShow(getResources().getString(R.string.processing_searching), false);
        }
        groupService.searchMembersFormGroup(page, pageSize, groupID, comID, term, new DataCallbackHandler<Void, Void, MPageObject<MGroupPerson>>(errorHandler) {

            @Override
            public void onSuccess(MPageObject<MGroupPerson> result) {
                // Rows are appended, never replaced. Load-more stays on while curPage, read when
                // the callback runs, is below totalPage: page 2 of 3 keeps it on, page 3 of 3
                // turns it off. A null result leaves that setting as it was but still hides
                // progress and refreshes the views.
                if (result != null) {

                    List<MGroupPerson> persons = result.getContent();
                    if ((persons != null) && (persons.size() > 0)) {
                        for (MGroupPerson memberEntity : persons) {
                            mGroupPersonList.add(memberEntity);
                        }
                    }
                    search_lv.setPullLoadEnable((curPage < result.getTotalPage()));
                }
                progressHide();
                resetNullNotification(mGroupPersonList, term);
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
    public void setStatusBar() {
        // From API 23 the window draws its own status bar in color_edeef2; setStatusBarColor takes
        // effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent flag cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_edeef2));
            setStatusTextColor(true);
        }
    }

}
