/*
 * Reads and writes the current person's preset menu rows for one community in a single local
 * table, through the base DAO. Each method builds its filter, either a PresetMenu or a condition
 * map, from the given community ID and the person ID cached in DJCacheUtil. list and
 * loadPresetMenuByID turn the base query's maps of string values back into PresetMenu objects, and
 * numeric flags default to 0 when a column is absent. deleteAndSave and the list form of update
 * each group their writes in one transaction, and deleteAndSave and updateUnreadCount both lock on
 * MainActivity.class.
 */
package com.cydetia.view.app.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.mobile.esn.model.topic.MTopicPresetMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Preset menus in table cydetia_preset_menu. Every read and write here is filtered by the current
 * person ID from DJCacheUtil plus the given community ID, so one user never sees or changes
 * another user's rows.
 */
public class TopicReceiveProviderDBImpl extends BaseDaoProvider<PresetMenu> implements TopicReceiveProvider {

	/**
	 * Table name, passed to the base constructor and used again for the column-level updates
	 * below.
	 */
	private static final String table = "cydetia_preset_menu";
	/**
	 * Sort clause for list, so menus come back in ascending seq order.
	 */
	private static final String orderBy = "seq ASC";

	/**
	 * Used by list to parse the stored topicPreset JSON a second time.
	 */
	private Gson gson = new Gson();

	public TopicReceiveProviderDBImpl (Context context) {
		super(context, table);
	}

	@Override
	public List<PresetMenu> list(String communityID) throws AppException {
		// The query example carries only userID and communityID, so every menu the person has in
		// that community matches.
		PresetMenu presetMenu = new PresetMenu();
		presetMenu.setUserID(DJCacheUtil.readPersonID());
		presetMenu.setCommunityID(communityID);
		List<Map<String, Object>> resultList = super.query(presetMenu, orderBy);
		// A null result from the base query is passed on as null, not as an empty list, so callers
		// must handle both.
		if (resultList == null) {
			return null;
		}
		List<PresetMenu> list = new ArrayList<PresetMenu>();
		for (Map<String, Object> item : resultList) {
			PresetMenu menu = new PresetMenu();
			// The topicPreset column holds JSON text, which is parsed into an MTopicPresetMini.
			MTopicPresetMini topicPreset = JSONUtil.parseJSON((String)item.get("topicPreset"), MTopicPresetMini.class);
			menu.setTopicPreset(topicPreset);
			menu.setCode((String)item.get("code"));
			menu.setContent((String)item.get("content"));
			menu.setIcon((String)item.get("icon"));

			// Numeric columns come back as strings: "3" becomes 3, an absent value becomes 0, and
			// non-numeric text would throw NumberFormatException.
			Object object = item.get("isNew");
			if (object != null) {
				menu.setIsNew(Integer.valueOf((String) object));
			} else {
				menu.setIsNew(0);
			}

			object = item.get("unReadNum");
			if (object != null) {
				menu.setUnReadNum(Integer.valueOf((String) object));
			} else {
				menu.setUnReadNum(0);
			}

			menu.setUnreadUpdateTime((String)item.get("unreadUpdateTime"));
			menu.setmID((String)item.get("mID"));
			menu.setmName((String)item.get("mName"));
			menu.setTopicPreset(gson.fromJson((String)item.get("topicPreset"), MTopicPresetMini.class));

			menu.setOpenType((String)item.get("openType"));

			object = item.get("accessControlType");
			if (object != null) {
				menu.setAccessControlType(Integer.valueOf((String) object));
			} else {
				menu.setAccessControlType(0);
			}

			menu.setDefaultEnter((String)item.get("defaultEnter"));

			menu.setSubMainPageCompanyID((String) item.get("subMainPageCompanyID"));
			object = item.get("showRedDot");
			if (object != null) {
				menu.setShowRedDot(Integer.valueOf((String) object));
			} else {
				menu.setShowRedDot(0);
			}

			// String.valueOf turns an absent value into the text "null", so these three fields are
			// never null references.
			menu.setIsCustomIcon(String.valueOf(item.get("isCustomIcon")));
			menu.setIconCdnAddr(String.valueOf(item.get("iconCdnAddr")));
			menu.setSelectedIconCdnAddr(String.valueOf(item.get("selectedIconCdnAddr")));

			list.add(menu);
		}
		return list;
	}

	@Override
	public boolean save(String communityID, PresetMenu presetMenu) throws AppException {
		// A blank _id gets a new long UUID, so a fresh menu is stored under a generated key while
		// an existing _id is kept.
		if (StringUtil.isBlank(presetMenu.get_id())) {
			presetMenu.set_id(UUIDUtil.LongUUID());
		}
		// Community and user are overwritten, so the stored row always belongs to the given
		// community and the cached person, whatever the object held before.
		presetMenu.setCommunityID(communityID);
		presetMenu.setUserID(DJCacheUtil.readPersonID());
		return super.save(presetMenu);
	}

	/**
	 * 保存主页的预设菜单
	 *
	 * @param communityID		community ID
	 * @param list	PresetMenu list
	 * @return	影响的记录数
	 * @throws AppException
	 */
	@Override
	public Integer deleteAndSave(String communityID, List<PresetMenu> list) throws AppException {
		// Shares its lock with updateUnreadCount, so an unread update cannot run between the
		// delete and the re-inserts.
		synchronized (MainActivity.class) {
			int count = 0;
			// If an exception escapes before setTransactionSuccessful, the finally block ends the
			// transaction without marking it successful.
			super.beginTransaction();
			try {
				// An empty menuID adds no mID filter, so this removes all of the person's menus in
				// the community.
				this.delete(communityID,"");
				for (PresetMenu presetMenu : list) {
					// Only saves that return true are counted; five menus with one failed save
					// give 4, and an empty list deletes everything and returns 0.
					if (this.save(communityID, presetMenu)) {
						count++;
					}
				}
				super.setTransactionSuccessful();
			} finally {
				super.endTransaction();
			}
			return count;
		}
	}

	/**
	 *
	 * @param communityID		community ID
	 * @return	影响的记录数
	 * @throws AppException
	 */
	@Override
	public Integer delete(String communityID, String menuID) throws AppException {
		PresetMenu presetMenu = new PresetMenu();
		presetMenu.setCommunityID(communityID);
		presetMenu.setUserID(DJCacheUtil.readPersonID());
		// With a blank menuID the filter is community plus user only, which deletes all matching
		// rows.
		if(StringUtil.isNotBlank(menuID)){
			presetMenu.setmID(menuID);
		}
		return super.delete(presetMenu);
	}

	@Override
	public Integer update(String communityID, List<PresetMenu> list) throws AppException {
		int count = 0;
		super.beginTransaction();
		try {
			for (PresetMenu presetMenu : list) {
				// Each item is stamped with the cached person and the given community before the
				// base update matches it.
				presetMenu.setUserID(DJCacheUtil.readPersonID());
				presetMenu.setCommunityID(communityID);
				if (super.update(presetMenu)) {
					count++;
				}
			}
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
		}
		return count;
	}

	@Override
	public boolean update(String communityID, PresetMenu presetMenu) throws AppException {
		// The filter is community, person and menu ID, and only the isNew column is written.
		Map<String, String> conditionMap = new HashMap<String, String>();
		conditionMap.put("communityID", communityID);
		conditionMap.put("userID", DJCacheUtil.readPersonID());
		conditionMap.put("mID", presetMenu.getmID());
		ContentValues cv = new ContentValues();
		cv.put("isNew", presetMenu.getIsNew());
		int count = super.update(table, cv, conditionMap);
		// True only when exactly one row changed; zero or several matches give false.
		if (count == 1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean updateUnreadCount(String communityID, String tagId, Integer unreadCount, String expectTime) throws AppException {
		synchronized (MainActivity.class) {
			Map<String, String> conditionMap = new HashMap<String, String>();
			conditionMap.put("communityID", communityID);
			conditionMap.put("userID", DJCacheUtil.readPersonID());
			conditionMap.put("mID", tagId);
			ContentValues cv = new ContentValues();
			cv.put("unReadNum", unreadCount);
			// An empty expectTime leaves unreadUpdateTime untouched, so only the count changes.
			if (StringUtil.isNotEmpty(expectTime)) {
				cv.put("unreadUpdateTime", expectTime);
			}
			int count = super.update(table, cv, conditionMap);
			if (count == 1) {
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public boolean updateUnreadTime(String communityID, String expectTime) throws AppException {
		// No mID is set, so every menu of this person in the community gets the new time and a
		// zero unread count.
		Map<String, String> conditionMap = new HashMap<String, String>();
		conditionMap.put("communityID", communityID);
		conditionMap.put("userID", DJCacheUtil.readPersonID());
		ContentValues cv = new ContentValues();
		cv.put("unreadUpdateTime", expectTime);
		cv.put("unReadNum", 0);
		int count = super.update(table, cv, conditionMap);
		// With three matching menus all three are updated, but count is 3, so this returns false.
		if (count == 1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public PresetMenu loadPresetMenuByID(String communityID, String tagID) throws AppException {
		PresetMenu model = new PresetMenu();
		model.setUserID(DJCacheUtil.readPersonID());
		model.setCommunityID(communityID);
		model.setmID(tagID);
		// No sort order is given, and only the first matching row is used.
		List<Map<String, Object>> resultList = super.query(model);
		if (resultList != null && resultList.size() > 0) {
			Map<String, Object> item = resultList.get(0);
			PresetMenu loadmodel = new PresetMenu();
			MTopicPresetMini topicPreset = JSONUtil.parseJSON((String)item.get("topicPreset"), MTopicPresetMini.class);
			loadmodel.setTopicPreset(topicPreset);
			loadmodel.setCode((String)item.get("code"));
			loadmodel.setContent((String)item.get("content"));
			loadmodel.setIcon((String)item.get("icon"));

			// Unlike the flags below, status gets no default and is left unset when the column is
			// absent.
			Object status = item.get("status");
			if (status != null) {
				loadmodel.setStatus(Integer.valueOf((String) status));
			}

			Object object = item.get("isNew");
			if (object != null) {
				loadmodel.setIsNew(Integer.valueOf((String) object));
			} else {
				loadmodel.setIsNew(0);
			}

			object = item.get("unReadNum");
			if (object != null) {
				loadmodel.setUnReadNum(Integer.valueOf((String) object));
			} else {
				loadmodel.setUnReadNum(0);
			}

			loadmodel.setUnreadUpdateTime((String)item.get("unreadUpdateTime"));
			loadmodel.setmID((String)item.get("mID"));
			loadmodel.setmName((String)item.get("mName"));

			loadmodel.setOpenType((String)item.get("openType"));

			object = item.get("accessControlType");
			if (object != null) {
				loadmodel.setAccessControlType(Integer.valueOf((String) object));
			} else {
				loadmodel.setAccessControlType(0);
			}

			loadmodel.setDefaultEnter((String)item.get("defaultEnter"));

			loadmodel.setSubMainPageCompanyID((String) item.get("subMainPageCompanyID"));
			object = item.get("showRedDot");
			if (object != null) {
				loadmodel.setShowRedDot(Integer.valueOf((String) object));
			} else {
				loadmodel.setShowRedDot(0);
			}

			loadmodel.setIsCustomIcon(String.valueOf(item.get("isCustomIcon")));
			loadmodel.setIconCdnAddr(String.valueOf(item.get("iconCdnAddr")));
			loadmodel.setSelectedIconCdnAddr(String.valueOf(item.get("selectedIconCdnAddr")));

			return loadmodel;
		} else {
			// Null when no row matches the community, person and menu ID.
			return null;
		}
	}

}
