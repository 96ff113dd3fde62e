package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.app.model.PresetMenu;

import java.util.List;

/**
 * The signed-in person's preset menus of each community, kept on the device.
 */
public interface TopicReceiveProvider {

	List<PresetMenu> list(String communityID) throws AppException;

	boolean save(String communityID, PresetMenu presetMenu) throws AppException;

	/** Replaces all menus of the community with the list; the number saved. */
	Integer deleteAndSave(String communityID, List<PresetMenu> list) throws AppException;

	/** Deletes one menu, or all of the community's with a blank menuID; the number deleted. */
	Integer delete(String communityID, String menuID) throws AppException;

	/** Writes each menu over its stored row; the number updated. */
	Integer update(String communityID, List<PresetMenu> list) throws AppException;

	/** Writes the menu's isNew flag. */
	boolean update(String communityID, PresetMenu presetMenu) throws AppException;

	boolean updateUnreadCount(String communityID, String tagId, Integer unreadCount, String expectTime) throws AppException;

	boolean updateUnreadTime(String communityID, String expectTime) throws AppException;

	PresetMenu loadPresetMenuByID(String communityID, String tagID) throws AppException;
}
