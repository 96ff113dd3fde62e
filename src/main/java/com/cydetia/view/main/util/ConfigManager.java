package com.cydetia.view.main.util;

import com.cydetia.view.app.model.PresetMenu;

import java.util.List;
import java.util.Map;

/**
 * The portal layout of the signed-in community held in memory: the bottom menus and the portal
 * configuration. Set to null when the person or the language changes, so they are loaded again.
 */
public class ConfigManager {

	public static List<PresetMenu> bottoms;

	public static Map<String, Object> config;
}
