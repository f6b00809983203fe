/*
 * Wraps the SDK's shared OkHttp client for form posts, multipart log uploads and file downloads.
 * get, post, postActionData and postForAdsCollection queue calls with enqueue and post their
 * results back through MobileSDK.handler. syncPostActionData, postError and postErrorWithFile
 * instead run call.execute on a new Thread and call the listener from that thread. Request bodies
 * come from three private builders: an ampersand-separated form string, a multipart body with one
 * or two files, or a single form field. download passes url, directory and file name to
 * DownloadTask, an AsyncTask that streams the body to disk and reports through
 * HttpDownloadListener.
 */
package com.snail.mobilesdk.core.network;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class HttpUtil {
    
	public final static String TAG = "HttpUtil";
    
	/**
	 * Result listener shared by every request method; whether it runs on the handler's thread or a
	 * worker thread depends on the method and branch taken.
	 */
	public interface HttpCallbackListener {
        void onSuccess(String response);
        
        void onFailure(String message, Throwable e);       
    }
	
	/**
	 * Listener for DownloadTask; onProgress and onCompleted arrive through AsyncTask's progress
	 * and post-execute hooks.
	 */
	public interface HttpDownloadListener {
        void onCompleted(String path);
        
        void onProgress(int percent);
        
        void onFailure(String message, Throwable e); 
    }
	
	/**
	 * Issues an asynchronous GET; the url is not checked here, so an empty or malformed url fails
	 * inside Request.Builder rather than through the listener.
	 */
	public static void get(String url, final HttpCallbackListener l) {
        if (null == l) {
			LogUtil.d(TAG, "get HttpCallbackListener is null");
			return;
		}

        Request request = new Request.Builder()
                .url(url)
                .build();

        // Every request in this class goes through the single client from MobileSDK, so its
        // interceptors and timeouts apply to all of them.
        Call call = MobileSDK.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
			
			@Override
			public void onFailure(Call call, final IOException e) {
				LogUtil.e(TAG, e.getMessage(), e);
				MobileSDK.handler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        l.onFailure(e.getMessage(), e);
                    }
                });
			}
			
			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
                if (null != response && response.isSuccessful()) {
                    // The body string is read on the OkHttp callback thread before posting,
                    // because a response body can be read only once and must not be read after it
                    // is closed.
                    final String result = response.body().string();
                    response.body().close();
                    MobileSDK.handler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            l.onSuccess(result);
                        }
                    });
                } else {
                    if (null != response) {
                        response.close();
                        LogUtil.d(TAG, "onResponse response code is " + response.code());
                        l.onFailure("response code is " + response.code(), new Throwable("response code is " + response.code()));
                    } else {
                        LogUtil.d(TAG, "onResponse result is: null");
                        l.onFailure("response is null", new Throwable(""));
                    }
                }
			}
		});
    }

	/**
	 * Posts data as a url-encoded form; data is split into fields by generateRequestBody, and an
	 * empty url or null listener returns silently.
	 */
	public static void post(String url, String data, final HttpCallbackListener l) {
        if (TextUtils.isEmpty(url)) {
			LogUtil.d(TAG, "post url is empty");
			return;
		}
        if (null == l) {
            LogUtil.d(TAG, "post HttpCallbackListener is null");
            return;
        }
        
        Request request = new Request.Builder()
                .url(url)
                .post(generateRequestBody(data))
                .build();

        Call call = MobileSDK.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
			
			@Override
			public void onFailure(Call call, final IOException e) {
				LogUtil.e(TAG, e.getMessage(), e);
				MobileSDK.handler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        l.onFailure(e.getMessage(), e);
                    }
                });
			}
			
			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
                if (null != response && response.isSuccessful()) {
					final String result = response.body().string();
					LogUtil.d(TAG, "onResponse result is: " + result);
					response.body().close();
					MobileSDK.handler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            l.onSuccess(result);
                        }
                    });
				} else {
					if (null != response) response.close();
					LogUtil.d(TAG, "onResponse result is: null");
					l.onFailure("response is null", new Throwable(""));
				}
			}
		});
	}

	/**
	 * Posts log data: an existing file1 selects a multipart body with one or two file parts,
	 * otherwise only the key/value form field is sent.
	 */
	public static void postActionData(String url, String key, String value, File file1, File file2, final HttpCallbackListener l) {
		if (TextUtils.isEmpty(url)) {
			LogUtil.d(TAG, "postActionData url is empty");
			return;
		}
        if (null == l) {
            LogUtil.d(TAG, "postActionData HttpCallbackListener is null");
            return;
        }
		
		RequestBody requestBody = null;
		if (null != file1 && file1.exists()) {
            requestBody = generateLogRequestWithFile(key, value, file1, file2);
		} else {
			requestBody = generateLogRequestWithoutFile(key, value);
		}
		
        Request request = new Request.Builder().url(url).post(requestBody).build();
        
        Call call = MobileSDK.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
			
			@Override
			public void onFailure(Call call, final IOException e) {
			    // delete zip file1
                if (null != file1 && file1.getName().contains(".zip")) {
                    boolean deleteFlag = file1.delete();
                    LogUtil.d(TAG, "------method postActionData onFailure------ zip file1 delete flag is:" + deleteFlag);
                }
                // delete zip file2
                if (null != file2 && file2.getName().contains(".zip")) {
                    boolean deleteFlag = file2.delete();
                    LogUtil.d(TAG, "------method postActionData onFailure------ zip file2 delete flag is:" + deleteFlag);
                }
                LogUtil.e(TAG, e.getMessage(), e);
                MobileSDK.handler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        l.onFailure(e.getMessage(), e);
                    }
                });
			}
			
			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
			    // delete zip file1
                if (null != file1 && file1.getName().contains(".zip")) {
                    boolean deleteFlag = file1.delete();
                    LogUtil.d(TAG, "------method postActionData onResponse------ zip file1 delete flag is:" + deleteFlag);
                }
                // delete zip file2
                if (null != file2 && file2.getName().contains(".zip")) {
                    boolean deleteFlag = file2.delete();
                    LogUtil.d(TAG, "------method postActionData onResponse------ zip file2 delete flag is:" + deleteFlag);
                }
                
                if (null != response && response.isSuccessful()) {
                    final String result = response.body().string();
                    response.body().close();
                    LogUtil.d(TAG, "------method postActionData onResponse------ result is:" + result);
                    MobileSDK.handler.post(new Runnable() {
    					
    					@Override
    					public void run() {
    						l.onSuccess(result);
    					}
    				});
                } else {
                    if (null != response) response.close();
                    LogUtil.d(TAG, "onResponse result is: null");
                    l.onFailure("response is null", new Throwable(""));
                }
			}
		});
	}
	
	/**
	 * Same upload as postActionData, but the caller blocks until the request completes and the
	 * listener is called from the worker thread, not the handler.
	 */
	public static void syncPostActionData(String url, String key, String value, final File file1, final File file2, final HttpCallbackListener l) {
	    try {
	        if (TextUtils.isEmpty(url)) {
                LogUtil.d(TAG, "postActionData url is empty");
                return;
            }
            if (null == l) {
                LogUtil.d(TAG, "syncPostActionData HttpCallbackListener is null");
                return;
            }
            
            RequestBody requestBody = null;
            if (null != file1 && file1.exists()) {
                requestBody = generateLogRequestWithFile(key, value, file1, file2);
            } else {
                requestBody = generateLogRequestWithoutFile(key, value);
            }
            
            final Request request = new Request.Builder().url(url).post(requestBody).build();
            
            // runs the request on a separate thread and waits for it to finish
            Thread httpThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Call call = MobileSDK.getOkHttpClient().newCall(request);
                        Response response = call.execute();
                        LogUtil.d(TAG, "======= response code is " + response.code());
                        // delete zip file1
                        if (null != file1 && file1.getName().contains(".zip")) {
                            boolean deleteFlag = file1.delete();
                            LogUtil.d(TAG, "------method postActionData onResponse------ zip file1 delete flag is:" + deleteFlag);
                        }
                        // delete zip file2
                        if (null != file2 && file2.getName().contains(".zip")) {
                            boolean deleteFlag = file2.delete();
                            LogUtil.d(TAG, "------method postActionData onResponse------ zip file2 delete flag is:" + deleteFlag);
                        }
                        
                        if (null != response && response.isSuccessful()) {
                            final String result = response.body().string();
                            response.body().close();
                            LogUtil.d(TAG, "------method postActionData onResponse------ result is:" + result);
                            l.onSuccess(result);
                        } else {
                            if (null != response) response.close();
                            LogUtil.d(TAG, "onResponse result is: null");
                            l.onFailure("------method postActionData response is null", new Throwable(""));
                        }
                    }  catch (Exception ex) {
                        LogUtil.e(TAG, ex.getMessage(), ex);
                        l.onFailure(ex.getMessage(), ex);
                    }
                }
            });
            httpThread.start();
            LogUtil.d(TAG, "======= httpThread start");
            // join makes this method return only after the worker thread has finished and has
            // called the listener.
            httpThread.join();
            LogUtil.d(TAG, "======= httpThread finish");
	    } catch (Exception ex) {
	        LogUtil.d(TAG, ex.getMessage(), ex);
	        l.onFailure(ex.getMessage(), ex);
	        ex.printStackTrace();
	    }
	}
	
	/**
	 * Posts a form-encoded error report on a new thread without waiting for it; the body is read
	 * and passed to onSuccess without checking the status code.
	 */
	public static void postError(final String url, final String value, final HttpCallbackListener l) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.d(TAG, "postError url is empty");
            return;
        }
        if (null == l) {
            LogUtil.d(TAG, "postError HttpCallbackListener is null");
            return;
        }
        
        Thread httpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                RequestBody requestBody = generateRequestBody(value);
                
                Request request = new Request.Builder().url(url).post(requestBody).build();
                try {
                    Call call = MobileSDK.getOkHttpClient().newCall(request);
                    Response response = call.execute();
                    
                    result = response.body().string();
                    response.body().close();
                    LogUtil.d(TAG, "------method postError------ result is:" + result);
                    l.onSuccess(result);
                } catch (Exception ex) {
                    LogUtil.e(TAG, ex.getMessage(), ex);
                    l.onFailure(ex.getMessage(), ex);
                }
            }
        });
        httpThread.start();
    }
	
	/**
	 * Sends a multipart error report with file1 and, if present, file2 on a new thread; file2 is
	 * deleted once a response has been read, and file1 is left in place.
	 */
	public static void postErrorWithFile(final String url, final String key, final String value, final File file1, final File file2, final HttpCallbackListener l) {
         if (TextUtils.isEmpty(url)) {
             LogUtil.d(TAG, "postErrorWithFile url is empty");
             return;
         }
         if (null == l) {
             LogUtil.d(TAG, "postErrorWithFile HttpCallbackListener is null");
             return;
         }
         
         Thread httpThread = new Thread(new Runnable() {
             @Override
             public void run() {
                 String result = null;
                 RequestBody requestBody = generateLogRequestWithFile(key, value, file1, file2);
                 
                 Request request = new Request.Builder().url(url).post(requestBody).build();
                 try {
                     Call call = MobileSDK.getOkHttpClient().newCall(request);
                     Response response = call.execute();
                     
                     if (null != response) {
                         result = response.body().string();
                         response.body().close();
                         LogUtil.d(TAG, "------method postErrorWithFile------ result is:" + result);
                         if (null != file2) {
                             boolean deleteFlag = file2.delete();
                             LogUtil.d(TAG, "------method postErrorWithFile onResponse------ zip file2 delete flag is:" + deleteFlag);
                         }
                         l.onSuccess(result);
                     }
                 } catch (Exception ex) {
                     LogUtil.e(TAG, ex.getMessage(), ex);
                     l.onFailure(ex.getMessage(), ex);
                 }
             }
         });
         httpThread.start();
     }
	
	/**
	 * Starts a download and returns its task so the caller can interrupt it; returns null without
	 * a task when the listener is null or the SD card is not mounted, calling onFailure
	 * synchronously in the second case.
	 */
	public static DownloadTask download(final String url, final String filePath, final String fileName, final HttpDownloadListener l) {
		LogUtil.i(TAG, "start download: " + url);
        if (null == l) {
         	LogUtil.d(TAG, "download HttpDownloadListener is null");
         	return null;
        }
        
        if (!CommonUtil.isMountedSDCard()) {
			l.onFailure("SD card is not mounted", new RuntimeException("SD card is not mounted"));
			return null;
		}
        
        DownloadTask task = new DownloadTask(l);
        // The array order url, directory, file name must match the params indices read in
        // doInBackground.
        task.execute(new String[] { url, filePath, fileName });
        return task;
    }
	
	/**
	 * Turns "a=1&b&c=2=3" into fields a=1, b="" and c="", because a value is kept only when
	 * splitting the pair on "=" gives exactly two pieces; an empty string gives an empty form.
	 */
	private static RequestBody generateRequestBody(String value) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        
        if (!TextUtils.isEmpty(value)) {
            String[] params = value.split("&");
            for (String pair : params) {
                String[] keyValue = pair.split("=");
                String key = "";
                if (keyValue.length > 0) {
                    key = keyValue[0];
                }
                String valueTemp = "";
                if (keyValue.length == 2) {
                    valueTemp = keyValue[1];
                }
                formBuilder.add(key, valueTemp);
            }
        }
        
        return formBuilder.build();
    }
	
	/**
	 * Content type given to each file part of multipart uploads.
	 */
	private static final MediaType MEDIA_TEXT_TYPE = MediaType.parse("text/plain; charset=uft-8");
	
	/**
	 * Builds a multipart form with the key/value field and file1 under the part name "file",
	 * adding file2 under "file1" only when it exists; returns null if building throws.
	 */
	private static RequestBody generateLogRequestWithFile(String key, String value, File file1, File file2) {
	    LogUtil.d(TAG, "method generateLogRequestWithFile key is: " + key + " value is: " + value);
        RequestBody requestBody = null;
        
        try {
            if (null != file2 && file2.exists()) {
                requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart(key, value)
                        .addFormDataPart("file", file1.getName(), RequestBody.create(MEDIA_TEXT_TYPE, file1))
                        .addFormDataPart("file1", file2.getName(), RequestBody.create(MEDIA_TEXT_TYPE, file2))
                        .build();
            } else {
                requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart(key, value)
                        .addFormDataPart("file", file1.getName(), RequestBody.create(MEDIA_TEXT_TYPE, file1))
                        .build();
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.getMessage(), ex);
        }
        
        return requestBody;
        
    }
	
	/**
	 * Form body holding only the single key/value field, used when there is no file to attach.
	 */
	private static RequestBody generateLogRequestWithoutFile(String key, String value) {
	    LogUtil.d(TAG, "method generateLogRequestWithoutFile key is: " + key + " value is: " + value);
        FormBody.Builder builder = new FormBody.Builder().add(key, value);
        return builder.build();
        
    }
	
	/**
	 * AsyncTask whose params are url, target directory and file name; doInBackground returns the
	 * written path, or null on failure or interrupt, and onPostExecute turns that into a listener
	 * call.
	 */
	public static class DownloadTask extends AsyncTask<String, Integer, String> {
        
        /**
         * Bytes read from the response per loop iteration (2048).
         */
        int bufferSize = 2 * 1024;
        HttpDownloadListener l;
        /**
         * Volatile because interrupt is called on another thread while doInBackground polls this
         * flag between chunks.
         */
        volatile boolean interrupt = false;
        /**
         * Holds the exception caught in doInBackground so onPostExecute can report it instead of
         * the generic failure message.
         */
        Exception e;
        
        public DownloadTask(HttpDownloadListener l){
            this.l = l;
        }

        @SuppressWarnings("resource")
        @Override
        protected String doInBackground(String... params) {
            
            BufferedSource source = null;
            BufferedSink sink = null;
            Response response = null;
            
            try {
            	String fileUrl = params[0];
            	String toDir = params[1];
            	String fileName = params[2];
            	
            	Request request = new Request.Builder()
                		.url(fileUrl)
                		.build();
            	
            	// 将请求加入调度
            	Call call = MobileSDK.getOkHttpClient().newCall(request);
            	response = call.execute();
                
                if (null != response && response.isSuccessful()) {
                	
                	// The directory and name are joined with "/" as given, so toDir must not
                	// already end with a separator that matters to the caller.
                	String fullPath = toDir + "/" + fileName;
                	File file = new File(fullPath);
    				// An existing file is removed first so the download starts from an empty file
    				// instead of writing over old content.
    				if (file.exists()) {
    					file.delete();
    				}
                	
                	sink = Okio.buffer(Okio.sink(file));
                	source = response.body().source();
                	
                	// This is -1 when the server sends no Content-Length; no progress is published then.
                	long totalSize = response.body().contentLength();
                    byte[] buffer = new byte[bufferSize];
                    int length = 0;
                    long fileSize = 0;

                    while ((length = source.read(buffer)) != -1) {
                        // The flag is checked once per chunk, so cancelling takes effect after the
                        // current read and leaves no partial file behind.
                        if (interrupt) {
                        	// 停止下载，删除已经缓存的文件
    						file.delete();
    						response.body().close();
    						return null;
                        }
                        
                        sink.write(buffer, 0, length);
                        // Flushing each chunk keeps the file on disk in step with fileSize.
                        sink.flush();
                        fileSize += length;
                        
                    	double dowloadFileSize = fileSize + 0;
                        // totalFileSize simplifies to totalSize, so percent is fileSize * 100 /
                        // totalSize; for example 512 of 2048 bytes gives 25.
                        double  totalFileSize = totalSize - fileSize + dowloadFileSize;
                        int percent = (int) (dowloadFileSize * 1.0 / totalFileSize * 100);
                        // Progress is published only when the server gave a positive length, since
                        // a length of -1 would give a negative percent.
                        if (totalSize > 0) publishProgress(percent);
                        LogUtil.d(TAG, "download percent is " + percent);
                    }
                    
                    response.body().close();
                    return file.getPath();
                } else {
                	if (null != response) response.close();
                	return null;
                }
            } catch (Exception e) {
            	this.e = e;
            	LogUtil.e(TAG, e.getMessage(), e);
            } finally {
            	try {
            		if (null != sink)
						sink.close();
            		if (null != source)
						source.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            // Reached only after an exception; onPostExecute then reports the saved exception.
            return null;
        }
        
        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only the first value is used, as doInBackground publishes one percentage at a time.
            int percent = values[0];
            if(null != l)
                l.onProgress(percent);
        }
        
        /**
         * @param result 为doadInBackground的返回值,也就是下载到本地的路径
         */
        @Override
        protected void onPostExecute(String result) {
            // A non-null result is the written path; null means the server failed, the user
            // interrupted, or e holds the exception thrown.
            if(null != result){
                if(null != l){
                    l.onCompleted(result);
                }
            }else{
                if(null != l){
                	if (null != e)
						l.onFailure(e.getMessage(), e);
					else
						l.onFailure("Interrupted by user or server response failed.", new RuntimeException("Interrupted by user or server response failed."));
                }
            }
        }
        
        /**
         * Sets the flag that doInBackground checks before writing each chunk.
         */
        public void interrupt() {
            this.interrupt = true;
        }
        
        @SuppressWarnings("unused")
        private static String getFullPath(String toDir, String fileUrl, String versionName) {
            return (Environment.getExternalStorageDirectory().getPath() + "/" + toDir + "/" + getFileName(fileUrl, versionName)).replace("//", "/");
        }
        
        /**
         * Inserts the version before the last extension, so "dir/app.apk" with version "2" gives
         * "app-2.apk"; returns null when the url has no "/" or no ".".
         */
        private static String getFileName(String fileUrl, String versionName) {
            if (!TextUtils.isEmpty(fileUrl)) {
                int start = fileUrl.lastIndexOf("/");
                int end = fileUrl.lastIndexOf(".");
                if (start != -1 && end != -1) {
                    return fileUrl.substring(start + 1, end) + "-" + versionName + fileUrl.substring(end);
                } else {
                    return null;
                }
            }
            return null;
        }
	}
	
	/**
	 * Posts a form-encoded report and judges the outcome only by status code; the body is closed
	 * unread.
	 */
	public static void postForAdsCollection(String url, String value, final HttpCallbackListener l) {
        if (null == l) {
           LogUtil.d(TAG, "postForAdsCollection HttpCallbackListener is null");
           return;
        }
        
        Request request = new Request.Builder()
                .url(url)
                .post(generateRequestBody(value))
                .build();
        
        // 将请求加入调度
        Call call = MobileSDK.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtil.e(TAG, e.getMessage(), e);
                MobileSDK.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        l.onFailure(e.getMessage(), e);
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Callback函数执行在子线程当中，不能操作UI
                if (null != response) {
                    final int responseCode = response.code();
                    response.body().close();
                    MobileSDK.handler.post(new Runnable() {

						@Override
						public void run() {
							// Both 200 and 405 (method not allowed) count as a successful send.
							if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_BAD_METHOD) {
								l.onSuccess("send successful");
							} else {
								l.onFailure("send failed", new Exception("send failed"));
							}
						}
                    	
                    });
                } else {
                	LogUtil.d(TAG, "onResponse result is: null");
                	l.onFailure("response is null", new Throwable(""));
                }
            }
        });
    }
}
