package com.cydetia.view.app.model;

import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopicPresetMini;

import java.io.Serializable;

/**
 * A preset menu (an app entry of the portal): its id, name, icon and the code of the screen it
 * opens. Stored per user and community in the table cydetia_preset_menu, one column per field
 * (so every field is a reference, null when unset), in the order of seq.
 */
public class PresetMenu extends MPresetMenuMini implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mID;
	private String mName;
	private String icon;
	private String code;
	private String _id;
	private String userID;
	private String communityID;
	/** The page (sub portal) or template the menu opens. */
	private String content;
	private Integer status;
	private Integer isNew;
	private Integer unReadNum;
	private String unreadUpdateTime;
	private MTopicPresetMini topicPreset;
	private String openType;
	private Integer accessControlType;
	private String defaultEnter;
	/** The company whose portal the menu's page shows, when not the current community. */
	private String subMainPageCompanyID;
	private Integer showRedDot;
	private String isCustomIcon;
	private String iconCdnAddr;
	private String selectedIconCdnAddr;
	private Integer seq;

	public String getmID() {
		return mID;
	}

	public void setmID(String mID) {
		this.mID = mID;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getIsNew() {
		return isNew;
	}

	public void setIsNew(Integer isNew) {
		this.isNew = isNew;
	}

	public Integer getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(Integer unReadNum) {
		this.unReadNum = unReadNum;
	}

	public String getUnreadUpdateTime() {
		return unreadUpdateTime;
	}

	public void setUnreadUpdateTime(String unreadUpdateTime) {
		this.unreadUpdateTime = unreadUpdateTime;
	}

	public MTopicPresetMini getTopicPreset() {
		return topicPreset;
	}

	public void setTopicPreset(MTopicPresetMini topicPreset) {
		this.topicPreset = topicPreset;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	public Integer getAccessControlType() {
		return accessControlType;
	}

	public void setAccessControlType(Integer accessControlType) {
		this.accessControlType = accessControlType;
	}

	public void setDefaultEnter(String defaultEnter) {
		this.defaultEnter = defaultEnter;
	}

	public String getSubMainPageCompanyID() {
		return subMainPageCompanyID;
	}

	public void setSubMainPageCompanyID(String subMainPageCompanyID) {
		this.subMainPageCompanyID = subMainPageCompanyID;
	}

	public void setShowRedDot(Integer showRedDot) {
		this.showRedDot = showRedDot;
	}

	public void setIsCustomIcon(String isCustomIcon) {
		this.isCustomIcon = isCustomIcon;
	}

	public void setIconCdnAddr(String iconCdnAddr) {
		this.iconCdnAddr = iconCdnAddr;
	}

	public void setSelectedIconCdnAddr(String selectedIconCdnAddr) {
		this.selectedIconCdnAddr = selectedIconCdnAddr;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}
}
