package com.cydetia.view.other.util;

/** Shared constant values. */
public class Constants {

	/** The type of a feed as a commented object (and as a favourite, "1"). */
	public static final int C_iCommentSourceType_Feed = 1;
}
