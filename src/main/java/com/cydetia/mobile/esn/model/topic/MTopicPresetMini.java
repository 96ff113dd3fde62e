package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * The feed template (topic preset) a preset menu posts with: its id and name.
 */
public class MTopicPresetMini implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tID;
	private String tName;
}
