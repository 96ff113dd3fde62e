package com.cydetia.view.feed.ui;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.wcy.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A new feed that passes another on. Extras: "from" 1 with "feed", a feed (linked as type 1, its
 * page), or 7 with "transformCard", a card (linked as the card's type, its data the URL);
 * "isInstructions", instructions on it; "subMainPageCompanyID", the sub portal community it goes
 * to. The text may stay empty: the feed then reads as the screen's title.
 */
public class NewActivity extends BaseNewActivity {

	private int titleRes;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_new);
		super.loadLayout();
		titleRes = getIntent().getBooleanExtra("isInstructions", false) ? R.string.title_instructions : R.string.title_forward;
		String subMainPageCompanyID = getIntent().getStringExtra("subMainPageCompanyID");
		if (StringUtil.isNotEmpty(subMainPageCompanyID)) {
			mUploadFeedBean.communityID = subMainPageCompanyID;
		}
		MFeedWeb web = new MFeedWeb();
		MFeed feed = (MFeed) getIntent().getSerializableExtra("feed");
		TransformCard card = (TransformCard) getIntent().getSerializableExtra("transformCard");
		if (getIntent().getIntExtra("from", 0) == 1 && feed != null) {
			web.setType(1);
			web.setTitle(feed.getText() != null ? feed.getText().getTitle() : StringUtil.getLimitLengthString(feed.getContent(), 40));
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("feedID", feed.getFeedID());
			params.put("communityID", feed.getCommunityID());
			web.setUrl(UrlUtil.appendParams(Configuration.getWebUrl(this, R.string.weixin_feed_path), params));
			webList.add(web);
		} else if (card != null) {
			web.setType(card.getType());
			web.setTitle(card.getTitle());
			web.setUrl(card.getData());
			webList.add(web);
		}
	}

	@Override
	protected void processLogic() {
		setTitle(getString(titleRes));
	}

	@Override
	public void setupUploadText() {
		super.setupUploadText();
		if (StringUtil.isBlank(mUploadFeedBean.feed.getContent())) {
			mUploadFeedBean.feed.setContent(getString(titleRes));
		}
	}

	@Override
	public boolean checkCondition() {
		return !webList.isEmpty() || super.checkCondition();
	}

	@Override
	public String getPageID() {
		return "New";
	}
}
