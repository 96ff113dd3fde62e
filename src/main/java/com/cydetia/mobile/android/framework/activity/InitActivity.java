/*
 * Startup screen that chains checks before the subclass's afterProcess runs. processLogic calls
 * beforeProcess, builds an UpdateManager whose finish callback calls afterProcess and whose
 * install callback exits the app, then checks the server. When no basic data is stored yet, a
 * failed server check retries once after five seconds through the handler, then offers to quit or
 * try again. checkDBVersion and checkUpgrade run on background tasks: a passing table count check
 * leads to folder and log setup, and that leads to the app update check.
 */
package com.cydetia.mobile.android.framework.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.update.UpdateManager;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.mobile.framework.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 系统初始化页面
 */
public abstract class InitActivity extends BaseActivity {
    private static String TAG = InitActivity.class.getName();

    private UpdateManager updateManager;

    /**
     * Message 1 is the delayed retry: it reads again whether basic data is stored and runs the
     * check as the second attempt.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    boolean isDeploySuccess = SynchBasicKeeper.exist(mContext);
                    checkServerHost(isDeploySuccess, true);
                    break;
            }
        }

    };

    /**
     * not used
     */
    @Override
    protected void loadLayout() {
    }

    @Override
    protected void processLogic() {
        beforeProcess();
        // Created before the server check, so it exists by the time checkUpgrade calls
        // checkAppUpdate.
        updateManager = new UpdateManager(new UpdateManager.OnOperateListener() {
            @Override
            public void onInstall() {
                mBaseApplication.exitApp();
            }

            @Override
            public void onFinish() {
                afterProcess();
            }
        }, true);
        //检查服务器环境
        checkServerHost(SynchBasicKeeper.exist(mContext), false);
    }

    /**
     * 初始化流程开始前调用
     */
    protected abstract void beforeProcess();

    /**
     * 升级检查结束后调用
     */
    protected abstract void afterProcess();

    /**
     * 网络服务检测成功后调用
     */
    protected void onCheckServerHostHook() {
    }

    /**
     * 网络测试完毕，并通过测试后执行的代码
     * 
     */
    protected void afterCheckServerHostHook() {
    	// After a passed network test the default is the database check, which then leads to the
    	// upgrade check; an override that doesn't call super skips both.
    	checkDBVersion();
    }

    /**
     * 测试网络是否可用，失败时先延时重试一次，再次失败则弹框提示
     * 
     */
    private void checkServerHost(boolean isDeploySuccess, boolean twice) {
        // On success the hook runs before the default success handling. An error is acted on only
        // when no basic data is stored; with stored data it goes straight to the default error
        // handling.
        BaseServiceFactory.getSynchService(mContext).basic(new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {
            @Override
            public void onSuccess(MBasicTransInfo returnValue) {
                Logger.D(TAG, "======================================================================网络服务检测成功");
                InitActivity.this.onCheckServerHostHook();
                super.onSuccess(returnValue);
            }

            @Override
            public void onError(AppException appException) {
                if (!isDeploySuccess) {
                    // On the first failure the check is retried after 5000 ms as the second
                    // attempt. On the second failure a dialog offers quit or try again, and try
                    // again restarts as a first attempt, so each round gets one silent delayed
                    // retry before the dialog returns.
                    if (!twice) {
                        handler.sendEmptyMessageDelayed(1, 5000);
                    } else {
                        DialogUtil.showAlert(mContext, mContext.getString(R.string.init_error), mContext.getString(R.string.quit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mBaseApplication.exitApp();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }

                        }, mContext.getString(R.string.try_again), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                checkServerHost(isDeploySuccess, false);
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        }, false);
                    }
                }
                super.onError(appException);
            }
        });
    }
    
    /**
     * 检查数据库版本
     * 
     */
    private void checkDBVersion(){
    	new MAsyncTask<Void, Void, Boolean>(null) {
			@Override
			protected Boolean doBackground(Void... params) {
		        // A writable connection is opened first. Then the expected table count from the
		        // app_db_table_count string resource is compared with Database.size(): a resource
		        // value of 12 against 11 tables is reported as a caught exception and fails the
		        // check. A missing or non-numeric resource throws, is logged and also fails.
		        try {
		        	DBHelper.getWriteConn(mContext);
		    		Integer size = Integer.parseInt(mContext.getString(mContext.getResources().getIdentifier("app_db_table_count", "string", mContext.getPackageName())));
		        	if( size.compareTo(Database.size()) != 0 ){
			        	CrashReport.postCatchedException(new Throwable("数据库表数目不匹配" + Database.size() + "<>" + size));
		        		return false;
		        	}
		        }catch (Exception exception) {
					Logger.E(TAG, "======================================================================检测数据库", exception);
					return false;
		        }
				return true;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				// A failed check offers to exit, or to delete the database and run the whole check
				// again; that retry repeats for as long as the check keeps failing.
				if (result) {
					Logger.I(TAG, "======================================================================数据库检测成功");
					InitActivity.this.checkUpgrade();
				} else {
					showConfirmPrompt("启动异常", "是否清除本地数据再继续使用", "退出", new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                	dialog.dismiss();
		                    mBaseApplication.exitApp();
		                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
		                }
		            }, "确定", new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                	Logger.E(TAG, "======================================================================重置数据库");
		                	DBHelper.deleteDatabase(mContext);
		                	checkDBVersion();
		                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
		                }
		            });
				}
			}
		}.execute();
    }

    /**
     * 初始化应用目录和日志，成功后检查应用更新
     * 
     */
    private void checkUpgrade() {
        new MAsyncTask<Void, Void, Boolean>(null) {
            @Override
            protected Boolean doBackground(Void... params) {
                // Creates the app folders and begins the log session; any exception turns the
                // result into false.
                try {
                    FileUtil.initAppFolder();

                    MLogger.begin(mContext);
                } catch (Exception exception) {
                    Logger.E(getClass().getSimpleName(), exception);
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // A storage failure shows a prompt whose only button exits, because the null
                // cancel text leaves the negative button out. Success goes to the update check,
                // whose finish callback then calls afterProcess.
                if (!result) {
                    showConfirmPrompt("启动异常", "由于您手机的存储出异常了，导致应用退出！", null, null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	dialog.dismiss();
                            mBaseApplication.exitApp();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                } else {
                    Logger.I(TAG, "======================================================================环境初始化检测成功");
                    updateManager.checkAppUpdate(mContext, false);
                }
            }
        }.execute();
    }
}
