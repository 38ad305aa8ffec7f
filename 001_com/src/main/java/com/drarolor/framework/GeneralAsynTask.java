package com.drarolor.framework;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * 
* 类描述：带进度框的异步任务基类，参数与结果均为字符串
 */
public abstract class GeneralAsynTask extends AsyncTask<String, Integer, String>{
	/**
	 * Set when the user cancels the progress dialog; the task then stops.
	 */
	protected boolean stopped = false;
	private Context context = null;
	private ProgressDialog progressDialog = null;
	private String loadMessage = null;
	private boolean showProgressDialog = true;
	
	public GeneralAsynTask(Context context, ProgressDialog dg){
		this.context = context;
		this.progressDialog = dg;
	}
	
	public GeneralAsynTask(Context context, String loadMessage){
		this.context = context;
		this.loadMessage = loadMessage;
	}
	
	public GeneralAsynTask(Context context, boolean isDefaultDialog){
		this.context = context;
		this.showProgressDialog = isDefaultDialog;
	}
	
	public GeneralAsynTask(Context context){
		this.context = context;
	}
	
	public void setShowProgressDialog(boolean showProgressDialog) {
		this.showProgressDialog = showProgressDialog;
	}
	
	protected abstract void doPostExecute(String result);
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(!showProgressDialog){
			return;
		}
		if(progressDialog == null){
			progressDialog = new ProgressDialog(context);
			if(loadMessage != null){
				progressDialog.setMessage(loadMessage);
			}
		}
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				stopped = true;
				cancel(true);
			}
		});
		progressDialog.show();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		dismissDialog();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		dismissDialog();
	}
	
	private void dismissDialog(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
}
