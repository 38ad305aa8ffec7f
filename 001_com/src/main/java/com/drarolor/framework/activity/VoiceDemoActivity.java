/*
 * Demo screen that drives the VoiceControl singleton and a RemotePluginServer. onCreate
 * initialises the voice engine and registers a listener, with the activity's handler, that chains
 * a recognise–ask–speak cycle: the recognised word at END_ASR is shown and passed to askData, and
 * a successful answer at END_ASK is shown and played. The plugin server's completion callback
 * stores the plugin list, starts each plugin and downloads any upgrades. After that, the command
 * button can mount the cmd_test plugin as a GeneralView in the panel. finish releases the engine
 * with uninit.
 */
package com.drarolor.framework.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdelor.R;
import com.drarolor.framework.common.spellindex.contacts.ContactsSearch;
import com.drarolor.framework.pnp.plugin.GeneralView;
import com.drarolor.framework.pnp.plugin.IGeneralViewListener;
import com.drarolor.framework.pnp.plugin.ViewEvent;
import com.drarolor.framework.pnp.server.ILoaderComplete;
import com.drarolor.framework.pnp.server.Plugin;
import com.drarolor.framework.pnp.server.RemotePluginServer;
import com.drarolor.framework.pnp.server.ResultUpdatePlugin;
import com.drarolor.framework.util.AppConfig;
import com.drarolor.framework.util.Log;
import com.drarolor.framework.voicecontrol.VoiceBundle;
import com.drarolor.framework.voicecontrol.VoiceControl;
import com.drarolor.framework.voicecontrol.VoiceControlListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class VoiceDemoActivity extends Activity {

	public static final String TAG = "VoiceDemoActivity";
	
	Button startRegVoiceBTN;
	Button stopRegVoiceBTN;
	
	Button btnCmdBtn;
	
	TextView volumeRegVoiceTV;
	TextView wordRegVoiceTV;
	TextView wordAskVoiceTV;
	
	LinearLayout testPanelLayout;
	
	/**
	 * Set in onCreate and used by the state listener, the buttons and finish.
	 */
	VoiceControl vc = null;
	
	private VoiceControlListener voiceControlListener = new VoiceControlListener() {
		@Override
		public void onVoiceControlState(VoiceBundle cbs) {
			// Each VoiceBundle carries a control state and a data map whose keys depend on that
			// state.
			switch (cbs.getControlState()) {
			case WAIT_ACQUISITION:
				wordRegVoiceTV.setText("初始化完成,等待启动语音采集");
				break;
			case BEGIN_ASR:
				Log.d(TAG, "启动语音采集");
				break;
			case RUN_ASR:
				volumeRegVoiceTV.setText(cbs.getData().get("F_ASR_VOLUME")
						.toString());
				break;
			case END_ASR:
				Log.d(TAG, "结束语音采集");
				// The same recognised word is displayed and then sent as the question, which ties
				// recognition to answering.
				wordRegVoiceTV.setText(cbs.getData().get("F_ASR_WORD").toString());
				vc.askData(cbs.getData().get("F_ASR_WORD").toString());
				break;
			case BEGIN_ASK:
				Log.d(TAG, "小I智能回答启动");
				break;
			case END_ASK:
				Log.d(TAG, "小I智能回答返回结果");
				// A failed answer clears the text view, and only a successful one is spoken.
				wordAskVoiceTV.setText(cbs.getAskDataInfo().isSuccess()?
						cbs.getAskDataInfo().getAnswer().getContent()
						:"");
				if(cbs.getAskDataInfo().isSuccess()){
					vc.startPlayer(
							cbs.getAskDataInfo().getAnswer().getContent());
				}
				break;
			case ERROR:
				// The error code and message are read from the data map and only logged.
				Log.d(TAG, "产生了一个" + 
						"errorCode=" + cbs.getData().get("F_ERROR_CODE") 
						+ ",errorMsg="+cbs.getData().get("F_ERROR_MSG"));
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void finish() {
		super.finish();
		// The engine is released after the activity's own finish runs.
		vc.uninit();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_demo_activity);
		testPanelLayout = (LinearLayout) this.findViewById(R.id.listPanelLayout);
		vc= VoiceControl.getInstance();
		vc.init("android", "203.0.113.10", 80);
		// The handler field is initialised at declaration, before onCreate runs, so it already
		// exists here even though it is declared below.
		vc.setVoiceControlListener(voiceControlListener,handler);
		
		startRegVoiceBTN = (Button) this.findViewById(R.id.startRegVoiceBTN);
		startRegVoiceBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback of any previous answer is stopped before a new acquisition starts.
				vc.stopPlayer();
				vc.startAcquisition();
			}
		});
		stopRegVoiceBTN = (Button) this.findViewById(R.id.stopRegVoiceBTN);
		stopRegVoiceBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vc.stopAcquisition();
				// Stopping acquisition also starts a ContactsSearch phone lookup on the
				// application context.
				ContactsSearch.getInstance(VoiceDemoActivity.this.getApplicationContext()).searchPhone("李", "");
			}
		});
		volumeRegVoiceTV = (TextView) this.findViewById(R.id.volumeRegVoiceTV);
		wordRegVoiceTV = (TextView) this.findViewById(R.id.wordRegVoiceTV);
		wordAskVoiceTV = (TextView) this.findViewById(R.id.wordAskVoiceTV);
		
		
		btnCmdBtn = (Button) this.findViewById(R.id.btnCmdBtn);
		btnCmdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// plugins are only known once the plugin server has finished loading
				if(plugins==null){
					return;
				}
				Object pluginView=null;
				// Every plugin whose name code is cmd_test is started with three fixed arguments,
				// so each click starts and appends a fresh view.
				for(Plugin plugin:plugins){
					if("cmd_test".equals(plugin.getBean().getNameCode())){
						pluginView=rps.startPlugin(plugin,"a1","a2","a3");
						if(pluginView instanceof GeneralView){
							GeneralView gv=(GeneralView)pluginView;
							// The listener toasts the event type's name, and every branch of the
							// switch is empty.
							gv.setViewListener(new IGeneralViewListener() {
								@Override
								public void onEventView(ViewEvent event) {
									Toast.makeText(VoiceDemoActivity.this, "测试指令："+event.getEventType().name(), Toast.LENGTH_LONG).show();
									switch (event.getEventType()) {
									case 智能回答:
										
										break;
									case 语音合成:
										
										break;
									case 语音识别:
										
										break;

									default:
										break;
									}
								}
							});
							// The plugin view fills the panel's width and wraps its height.
							testPanelLayout.addView(gv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						}
					}
				}
			}
		});
		try {
			rps = new RemotePluginServer<Object>(this, handler, new URL(AppConfig.HTTP_URL_UPDATE_PLUGIN));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Runs once loading finishes, and it is the only place plugins gets assigned.
		rps.setCompleteListener(new ILoaderComplete() {			
			@Override
			public void onComplete(List<Plugin> plugins) {
				Log.d(TAG, Plugin.pluginStateInfoToString());
				//主动获取PLUGIN信息
				Log.d(TAG, "=========PLUGIN 信息");
				// Storing the list is what lets btnCmdBtn act, since its click returns early while
				// plugins is null.
				VoiceDemoActivity.this.plugins=plugins;
				for (Plugin plugin : plugins) {
					Log.d(TAG, "jarName:" + plugin.getJarFileName());
					Log.d(TAG, "pluginState:" + plugin.getPluginState());
					Log.d(TAG, "startClass:" + plugin.getBean().getStartClass());
					Log.d(TAG, "startMethod:" + plugin.getBean().getStartMethod());
					// Only the flight plugin is mounted, and only if it returns a View, while
					// every other plugin is started and its return value logged.
					if("flight".equals(plugin.getBean().getNameCode())){
						Object pluginObject=rps.startPlugin(plugin);
						if(pluginObject instanceof View){
							View pluginView=(View)pluginObject;
							testPanelLayout.addView(pluginView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						}
					}else{
						// Casting null to String[] passes a null varargs array rather than an
						// array holding one null element.
						Object result = rps.startPlugin(plugin, (String[])null);
						Log.d(TAG, "调用方法返回的结果:" + result);
					}
					
				}
				Log.d(TAG, "=========可以升级的PLUGIN信息");
				// The returned ResultUpdatePlugin lists the plugins that have upgrades available.
				ResultUpdatePlugin rup = rps.checkUpdatePlugin();
				//主动升级插件
				List<Plugin> upgradePlugins  = rup.getPlugins();
				// A null or empty upgrade list skips downloading and refreshing.
				if(upgradePlugins!=null&&upgradePlugins.size()>0){
					for (Plugin plugin : upgradePlugins) {
						 Log.d(TAG, "jarName:" + plugin.getJarFileName());
						 Log.d(TAG, "pluginState:" + plugin.getPluginState());
						 Log.d(TAG, "startClass:" + plugin.getBean().getStartClass());
						 Log.d(TAG, "startMethod:" + plugin.getBean().getStartMethod());
						// Each listed plugin is marked for download before the batch download
						// runs.
						rup.downloadState(plugin, true);//下载状态
					}			
					// The order is download, then write the state to file, then refresh, so the
					// refreshed list reflects the newly fetched plugins.
					rup.downloadPlugins();//下载插件
					rup.serializableObject();//写入文件
					rps.refresh();//插件列表刷新操作
					
				}
			}
		});
	}
	
	/**
	 * Handler() binds to the looper of the thread that constructs the activity.
	 */
	public Handler handler = new Handler();
	protected RemotePluginServer<Object> rps;
	/**
	 * Stays null until onComplete assigns the loaded list.
	 */
	List<Plugin> plugins;
}
