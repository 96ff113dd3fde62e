/*
 * Measures the first File passed, falling back to 0 when none is given or the measuring throws.
 * onPostExecute adds the stored download-folder size and shows the total only when it is positive.
 */
package com.cydetia.view.im.util;

import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;

import java.io.File;

/**
 * Shows the cache size through its own CydeTiaMobileSetting instance, whose text view is bound
 * lazily in setCacheText.
 */
public class FileSizeTask extends AsyncTask<File, Void, Long> {

    private CydeTiaMobileSetting mSetting ;

    public FileSizeTask(CydetiaBaseActivity activity, GlobalApplication globalApplication) {
        mSetting = new CydeTiaMobileSetting(activity, globalApplication);
    }

    @Override
    protected Long doInBackground(File... params) {
        if (params.length <= 0)
            return 0L;
        try {
            return FileUtil.getFileSize(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);
        // Defaults to 0 when the size was never stored. A total of 0 leaves the label unchanged,
        // while 1024 + 0 would show the formatted 1024.
        long downloadFolderSize = DJCacheUtil.readLong(mSetting.getActivity(), "DownloadFolderSize", 0L);
        result += downloadFolderSize;
        if (result > 0) {
            mSetting.setCacheText(result);
        }
    }

}
