package com.cydetia.view.other.component.attach.provider;

import java.io.File;

public interface FileProvider {

	/** Saves what url answers as dir/fileName (synchronous); null when it fails. */
	File downloadFile(String url, String dir, String fileName);
}
