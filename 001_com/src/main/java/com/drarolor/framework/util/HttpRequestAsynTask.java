/*
 * Abstract background task that runs HttpUtil.doWrapedHttp with the task's string parameters and
 * hands the reply to the UI thread. In onPostExecute, the replies "-1", "403", "404" and "500" go
 * to the IHttpError callback when one is given. Any other reply reaches the subclass's
 * doPostExecute. A stopped task gets neither callback.
 */
package com.drarolor.framework.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.drarolor.framework.GeneralAsynTask;

import org.apache.http.HttpStatus;

/**
 * 
* 类描述：http请求异步类
 */
public abstract class HttpRequestAsynTask extends GeneralAsynTask{
	protected Context context = null;
	private IHttpError httpError = null;
	
	public HttpRequestAsynTask(Context context, ProgressDialog dg , IHttpError httpError){
		super(context,dg);
		this.context = context;
		this.httpError = httpError;
	}
	
	public HttpRequestAsynTask(Context context, String loadMessage , IHttpError httpError){
		super(context,loadMessage);
		this.context = context;
		this.httpError = httpError;
	}
	
	public HttpRequestAsynTask(Context context , boolean isDefaultDialog ,IHttpError httpError){
		super(context,isDefaultDialog);
		this.context = context;
		this.httpError = httpError;
	}
	
	public HttpRequestAsynTask(Context context , IHttpError httpError){
		super(context);
		this.context = context;
		this.httpError = httpError;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// params follow doWrapedHttp's positional order: url and body, then optional encoding,
		// method and timeouts. Passing fewer than two throws IllegalArgumentException in the
		// background.
		return HttpUtil.doWrapedHttp(context , params);
	}

	@Override
	protected abstract void doPostExecute(String result);

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(stopped){		// 提前停止了任务运行
			return;
		}
		// Without an IHttpError, error codes are passed to doPostExecute as ordinary text; for
		// example, a 404 arrives as the string "404".
		if(httpError != null){
			if("-1".equals(result)){			// 网络错误
				httpError.errorNetError(context);
				return;
			}
			if(result.equals("403")){			// http错误
				httpError.errorHttpCode(context,HttpStatus.SC_FORBIDDEN);
				return;
			}
			if(result.equals("404")){			// http错误
				httpError.errorHttpCode(context,HttpStatus.SC_NOT_FOUND);
				return;
			}
			if(result.equals("500")){			// http错误
				httpError.errorHttpCode(context,HttpStatus.SC_INTERNAL_SERVER_ERROR);
				return;
			}
		}
		if(!stopped){
			doPostExecute(result);
		}
	}
	
}
