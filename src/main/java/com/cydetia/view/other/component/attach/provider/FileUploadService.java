/*
 * Uploads a list of attachments on a background thread and reports the outcome to an
 * IFileUploadCallback through a Handler. There are two entry points, one posting to the app server
 * and one posting to a CDN, and both use the same message codes: 0 means no network, 1 means one
 * file finished, 2 means an upload error and 3 means any other failure. The isSuccess flag and the
 * two counters are instance fields. Both entry points reset them, the worker thread and upload
 * helpers write them, and the handler reads the counters. onSuccess fires only when the count of
 * finished files reaches the list size.
 */
package com.cydetia.view.other.component.attach.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.provider.listener.CDNUploadListener;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.esn.model.cdn.MCDNUploadToken;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.view.main.callback.IFileUploadCallback;
import com.cydetia.view.main.model.UploadFileList;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.multimage.util.FileUtil;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.exception.FileErrorException;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.model.FormFile;
import com.cydetia.view.wcy.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FileUploadService {
    /**
     * Cleared by any failure. The upload loops test it before each file, so the first failure
     * stops the remaining files from being sent.
     */
    private boolean isSuccess = true;
    
    private Context mContext;
    private String requestUrl;
    /**
     * Each call sets fileNum to the list size. Each code-1 message raises
     * currentUploadFilePosition, and onSuccess fires when the two are equal.
     */
    private int fileNum = 0;
    private int currentUploadFilePosition = 0;
    
    /**
     * Resolves the server upload URL once here, so every later uploadFile call posts to that same
     * address.
     */
    public FileUploadService(Context context) {
        mContext = context;
        //构建请求的URL                        
        requestUrl = UrlUtil.getRequestUrl(mContext, R.string.file_upload);
    }
    
    
    /**
	 * 上传附件到服务器并返回附件对应的 附件id
     * @param version
     * @param communityID
     * @param from
     * @param files
     * @param callback
     */
    public void uploadFile(final String version, final String communityID, final int from, final UploadFileList<FileBean> files, IFileUploadCallback callback) {
        // Resets the shared state so a new batch starts at zero. With an empty list, fileNum is 0,
        // the loop never runs, no message is sent and no callback fires.
        fileNum = files.size();
        currentUploadFilePosition = 0;
        isSuccess = true;
        final IFileUploadCallback uploadCallback = callback;
        // A Handler built without a Looper binds to the calling thread's Looper, so this method
        // must be called from a thread that has one. The callbacks then run on that thread, not on
        // the upload thread.
        final Handler handler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			switch (msg.what) {
                case 0: // 无网络
                	uploadCallback.onNoNetwork(files, "请检查你的网络", true);
    				break;
    			case 1:
    			    // Example: with 3 files where the first already has a fileID and the other two
    			    // upload, the messages raise the count to 1, 2 and 3, and onSuccess fires on
    			    // the third.
    			    currentUploadFilePosition++;
    			    if(currentUploadFilePosition == fileNum){ //上传完毕,完成接口回调
    			        uploadCallback.onSuccess(files, true);
    			    }
                    break;
                case 2:// 上传message信息中的文件错误信息, 其他的失败信息
                    uploadCallback.onUploadError(files, msg.obj, true);
    				break;
    			case 3:
    			    uploadCallback.onLocaleError(files, "网络异常,请稍候再试", true);
    				break;
    			default:
    				break;
    			}
    			super.handleMessage(msg);
    		}

    	};
        
    	// The network work runs off the caller's thread. Results come back only as handler
    	// messages.
    	new Thread() {
    		@Override
    		public void run() {
    		    //上传文件
    			for (int j = 0; isSuccess && j < files.size(); j++){
				    FileBean vo = files.get(j);
				    // A bean with a non-blank fileID is treated as already uploaded and is not
				    // sent again; it counts as done.
				    if(StringUtil.isNotBlank(vo.fileID)) {
				        handler.sendEmptyMessage(1);
				        continue;
				    }
				    // Without a network, the code reports code 0 and clears isSuccess, which ends
				    // the loop after this file.
				    if (NetUtil.hasNetwork(mContext)) {
				    	uploadFile(vo, from, communityID, handler);
				    } else {
				    	Message message = new Message();
						message.what = 0;
						message.obj = null;
						handler.sendMessage(message);
						isSuccess = false;
				    }
                }
    		}
    
    	}.start();
    }

	/**
	 * 上传文件到服务器
	 * @param vo
	 * @param from
	 * @param communityID
	 * @param handler
	 */
	private void uploadFile(final FileBean vo, int from, String communityID, final Handler handler) {
		// Blocking upload of one file as multipart form data. On success it stores the server's
		// fileID on the bean and sends code 1. A FileErrorException becomes code 2 carrying its
		// MError, and any other exception becomes code 3.
		try {
		    File file = new File(vo.filePath);
		    FormFile formFile = new FormFile("file", file.getName(), file, null);
	        Map<String, String> params = new HashMap<String, String>();
	        params.put("from", "" + from);
	        params.put("communityID", communityID);
	        params.put("access_token", DJCacheUtil.readToken());
	        params.put("version", PhoneUtil.getAppVersion(mContext));
	        Message message = new Message();
	        String result = NetUtil.uploadFile(requestUrl, params, formFile, mContext);
	        // The response must be JSON with a "fileID" key. If the key is absent or the body is
	        // not JSON, an exception is thrown and the code-3 path runs.
	        JSONObject obj = new JSONObject(result);
	        vo.fileID = obj.getString("fileID");
	        vo.isSuccess = true;
	        message.what = 1;
			handler.sendMessage(message);
		} catch (Exception e) {
			if(e instanceof FileErrorException){
				Message message = new Message();
				MError errorVo = ((FileErrorException)e).getErrorVo();
				message.what = 2;				
				message.obj = errorVo;
				handler.sendMessage(message);
			}else{
			Message message = new Message();
			message.what = 3;
			handler.sendMessage(message);
			}
			isSuccess = false;
			e.printStackTrace();
		}
	}
    
	/**
     * 上传文件到CDN
     * @param cmmunityID
     * @param from
     * @param files
     * @param callback
     */
	public void uploadFileToCDN(final String cmmunityID, final int from, final UploadFileList<FileBean> files, IFileUploadCallback callback) {
        fileNum = files.size();
        currentUploadFilePosition = 0;
        isSuccess = true;
        final IFileUploadCallback uploadCallback = callback;
        final Handler handler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			switch (msg.what) {
                case 0: // 无网络
                	uploadCallback.onNoNetwork(files, "请检查你的网络", true);
    				break;
    			case 1:
    			    currentUploadFilePosition++;
    			    if(currentUploadFilePosition == fileNum){ //上传完毕,完成接口回调
    			        uploadCallback.onSuccess(files, true);
    			    }
                    break;
                case 2:// 上传message信息中的文件错误信息, 其他的失败信息
                    uploadCallback.onUploadError(files, msg.obj, true);
    				break;
    			case 3:
    			    uploadCallback.onLocaleError(files, "网络异常,请稍候再试", true);
    				break;
    			default:
    				break;
    			}
    			super.handleMessage(msg);
    		}

    	};
    	new Thread() {
    		@Override
    		public void run() {
    		    //上传文件
    			MCDNUploadToken token = null;
    			try {
    				// Asks for a token that needs authentication when the list is not public. The
    				// token is also stored on the list. A thrown error leaves the token null,
    				// which the check below handles.
    				token = ProviderFactory.getCDNProvider(mContext).getUploadToken(!files.isPublic).getContent();
    				//为文件设置对应的token信息
    				files.setCdnUploadToken(token);
				} catch (Exception e) {
					e.printStackTrace();
				}

    			// If there is no token or it is empty, the code reports code 3 and stops before
    			// any file is sent.
    			if (token == null || StringUtil.isEmpty(token.getToken())) {
    				Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
					isSuccess = false;
					return;
    			}
    			
    			//cdn的类型
    			String cdnType = token.getType();
    			
    			for (int j = 0; isSuccess && j < files.size(); j++){
				    final FileBean vo = files.get(j);
				    if(StringUtil.isNotBlank(vo.fileID)) {
				        handler.sendEmptyMessage(1);
				        continue;
				    }
				    if (NetUtil.hasNetwork(mContext)) {
				    	// When the token type is "ccb" (compared ignoring case), the file is
				    	// posted directly to the token's upload URL. Any other type goes through
				    	// the file provider with the token string.
				    	if(StringUtil.isNotBlank(cdnType) && "ccb".equalsIgnoreCase(cdnType)){ //直接上传到token提供的上传地址
				    		uploadFile(vo, token.getUploadURL(),handler);
				    	}else{
				    		// The listener maps the result: on success the "hash" entry becomes
				    		// the fileID and the "key" entry becomes the key (code 1). On error,
				    		// code 2 is sent with no MError.
				    		ProviderFactory.getFileProvider(mContext).uploadFileToCDN(cmmunityID, token.getToken(), vo.filePath, 
				    									new CDNUploadListener() {			
				    									@Override
				    									public void onSuccess(Map<String, String> entity) {
				    										vo.fileID = entity.get("hash");
				    										vo.key = entity.get("key");
				    										Message message = new Message();
				    										vo.isSuccess = true;
				    										message.what = 1;
				    										handler.sendMessage(message);
				    									}
				    								
				    									@Override
				    									public void onError() {
				    										Message message = new Message();
				    										message.what = 2;
				    										isSuccess = false;
				    										handler.sendMessage(message);
				    									}
				    		});
				    	}
				    	
				    } else {
				    	Message message = new Message();
						message.what = 0;
						handler.sendMessage(message);
						isSuccess = false;
				    }
                }
    		}
    
    	}.start();
    }
    
	/**
	 * 直接上传文件到指定的上传地址
	 */
	private void uploadFile(FileBean vo, String url,Handler handler) {
		// Blocking direct upload to a CDN URL. The object name sent to the CDN is a fresh UUID
		// with the file's extension, passed both as a form field and as a URL parameter, and the
		// size is sent as ObjSz.
		try {
		    File file = new File(vo.filePath);
		    Map<String, String> params = new HashMap<String, String>();
		    // Example: for "photo.jpg", the object name is the generated UUID followed by ".jpg".
		    String fileName = UUIDUtil.LongUUID() + "."+FileUtil.getExtensionName(file.getName());
	        params.put("ObjNm", fileName);
	        params.put("ObjSz", file.length()+"");
		    FormFile formFile = new FormFile("file", file.getName(), file, null);		    
	        Message message = new Message();
	        // Example: "/up" becomes "/up?ObjNm=<name>", and "/up?t=1" becomes
	        // "/up?t=1&ObjNm=<name>".
	        if(url.indexOf("?")!=-1){
	        	url +="&ObjNm="+fileName;
	        }else{
	        	url +="?ObjNm="+fileName;
	        }
	        
	        String result = NetUtil.uploadFile(url, params, formFile, mContext);
	        // A blank response or a blank "ObjNm" counts as failure with code 2. The returned name
	        // is used as both the fileID and the key.
	        if(StringUtil.isNotBlank(result)){
	        	JSONObject obj = new JSONObject(result);
	        	String cdnKey = obj.getString("ObjNm");
	        	vo.fileID = cdnKey;
	 	        vo.key = cdnKey;
	 	        if(StringUtil.isNotBlank(cdnKey)){
	 	        	vo.isSuccess = true;
	 		        message.what = 1;
	 	        }else{
					message.what = 2;				
					isSuccess = false;
	 	        }
	        }else{
				message.what = 2;				
				isSuccess = false;
	        }
	        
			handler.sendMessage(message);
		} catch (Exception e) {
			if(e instanceof FileErrorException){
				Message message = new Message();
				MError errorVo = ((FileErrorException)e).getErrorVo();
				message.what = 2;				
				message.obj = errorVo;
				handler.sendMessage(message);
			}else{
				Message message = new Message();
				message.what = 3;
				handler.sendMessage(message);
			}
			isSuccess = false;
			e.printStackTrace();
		}
	}
}
