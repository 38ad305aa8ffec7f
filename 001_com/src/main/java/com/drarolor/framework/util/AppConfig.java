/*
 * Holds app-wide settings as static fields: the run mode, which speech-recognition engine and
 * voice compression to use, HTTP addresses, timeouts and text encoding, the audio sample format,
 * screen metrics and the names of shared storage buckets. The final fields are fixed constants.
 * ASR_TYPE, CURRENT_PLATFORM, HTTP_URL, HTTP_URL_UPDATE_PLUGIN and the screen fields can be
 * reassigned at runtime, and every later reader then sees the new value.
 */
package com.drarolor.framework.util;

public class AppConfig {
	public static final int DEBUG_RUN = 1;	
	public static final int RELEASE_RUN = 2;		
	public static final int RUN_TYPE = RELEASE_RUN;		
	
	public static final int ASR_XIAOI = 1;				// 小i语音识别
	public static final int ASR_LOCAL_SPEECH = 2; 		// 本地语音识别
	/**
	 * Not final, so the engine can be switched at runtime between ASR_XIAOI and ASR_LOCAL_SPEECH.
	 */
	public static int ASR_TYPE = ASR_XIAOI;				// 选择语音识别引擎
	
	public static final int VOICE_COMPRESS_TYPE_DEFLAT = 1;		// deflat压缩
	public static final int VOICE_COMPRESS_TYPE_SPEEX = 2;			// speex压缩
	public static final int VOICE_COMPRESS_TYPE = VOICE_COMPRESS_TYPE_SPEEX;
	
	public static String CURRENT_PLATFORM = "";
	
	public static String HTTP_URL = "";				// 项目默认使用request的网络接口
	public static final String HTTP_VOICE_URL = "http://vcloud.example";		// 语音识别项目
	/**
	 * Both are in milliseconds: 15000 to read and 5000 to connect. HttpUtil keeps its own separate
	 * 60-second defaults.
	 */
	public static final int HTTP_READ_TIME_OUT = 15 * 1000;
	public static final int HTTP_CONNECT_TIME_OUT = 5 * 1000;
	
	public static int heightPixels = 800;					//屏幕分辨率高度
	public static int widthPixels = 480;					//屏幕分辨率宽度
	public static double defaultHeightPixels = 800;			//系统默认高度
	public static double galleryImageRate = 1;				//gallery横向图片宽高比
	
	public static final int VOICE_SAMPLE_RATE = 16000;							// 采样率
	/**
	 * At VOICE_SAMPLE_RATE this gives 16000 × 2 = 32000 bytes per second for each channel.
	 */
	public static final int VOICE_SAMPLE_BITS_PER = 2;							// 每个采样点的字节数,2 = 16位 = short
	public static final String HTTP_NET_ENCODING = "GBK";						// 项目网络请求的编码格式
	
	public static String HTTP_URL_UPDATE_PLUGIN = "http://plugin.example/";			// 程序插件升级接口的获取地址
	
	public static final String SHARE_PRIVATE_INFO_LUMP = "share_private_info_lump";				// 该包下的数据都是用作于能够在Android本地自动保存的文件
	public static final String SHARE_APP_INDEX_LUMP = "share_app_index_lump";					// 该包用来保存后台保存APP索引表的数据
	public static final String SHARE_CONTACTS_INDEX_LUMP = "share_contacts_index_lump";			// 该包用来保存联系人信息的包
}
