package com.cydetia.mobile.esn.im.util;

/** IM accounts of the app's people. */
public class IMUserUtil {

	/** The IM user of a person: people are registered with IM under their person ID. */
	public static String convertPIDToIMUserID(String personID) {
		return personID;
	}
}
