/*
 * Drives the platform speech recognizer entirely through reflection. The constructor looks up
 * SpeechRecognizer and RecognitionListener by name. createSpeechRecognizer builds a recognizer and
 * attaches a dynamic proxy that forwards each listener callback to MyRecognitionListener. Those
 * callbacks turn recognizer progress into RecordEvents for the engine listener, pass raw audio to
 * the handle set on this engine, and deliver results or errors to the application's
 * VoiceDataHandle. isSendData records whether a result or error was delivered since the last
 * startRecord, and the mutex guards creating and destroying the recognizer.
 */
package com.drarolor.framework.voicecontrol.recorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.drarolor.framework.XIAOIApplication;
import com.drarolor.framework.util.Log;
import com.drarolor.framework.voicecontrol.vhandle.VoiceDataHandle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * 系统语音采集类
 */
public class RecordEngineSpeechImpl implements RecordEngine {

    /**
     * The Constant TAG.
     */
    public static final String TAG = "RecordEngineSpeechImpl";
    /**
     * The voice data handle.
     */
    VoiceDataHandle voiceDataHandle;
    /**
     * The record engine listener.
     */
    RecordEngineListener recordEngineListener;
    /**
     * The context.
     */
    private Context context;
    /**
     * 系统语音采集类.
     */
    private Object speechRecognizer;
    /**
     * 系统语音采集反射对象 -- android.speech.SpeechRecognizer.
     */
    public Class speechRecognizerClass;
    /**
     * 系统语音采集反射对象 -- android.speech.RecognitionListener.
     */
    public Class recognitionListenerClass;
    /**
     * The is send data.
     */
    boolean isSendData = false;

    /**
     * Instantiates a new record engine speech impl.
     *
     * @param context the context
     */
    public RecordEngineSpeechImpl(Context context) {
        this.context = context;
        //系统语音采集加载
        try {
            // A failed lookup is only logged and leaves the affected class field null; every later
            // reflective call goes through these two fields.
            speechRecognizerClass = Class.forName("android.speech.SpeechRecognizer");
            recognitionListenerClass = Class.forName("android.speech.RecognitionListener");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "android.speech.SpeechRecognizer和android.speech.RecognitionListener未找到类");
        }
    }

    /**
     * The mutex.
     */
    private final Object mutex = new Object();

    /**
     * 关闭所有线程，释放资源
     */
    public void closeThread() {
        Log.d(TAG, "听写引擎--close");
        try {
            // Only tears down an existing recognizer. cancel drops any session in progress and
            // destroy frees it. Nulling the field makes isStart and getRecordStart treat it as
            // gone. On failure the error is logged and the field may keep the old object.
            if (speechRecognizer != null) {
                synchronized (mutex) {
                    //取消当前语音采集
                    speechRecognizerClass.getMethod("cancel").invoke(speechRecognizer);
                    //语音采集对象销毁
                    speechRecognizerClass.getMethod("destroy").invoke(speechRecognizer);
                    speechRecognizer = null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "关闭Speech，释放资源发生异常:" + e.getMessage(), e);
        }
    }

    /**
     * 创建speech
     */
    public void createSpeechRecognizer() {
        // 开启asr引擎
        try {
            //获取语音采集对象
            speechRecognizer = speechRecognizerClass.getMethod("createSpeechRecognizer", Context.class).invoke(speechRecognizerClass, context);
            //设置语音采集状态监听器
            Method method = speechRecognizerClass.getMethod("setRecognitionListener", recognitionListenerClass);
            // A fresh delegate is made for each recognizer; the proxy reads this field at call
            // time, so callbacks reach whichever delegate is current.
            myRecognitionListener = new MyRecognitionListener(this);
            // For each call, the proxy looks up a public MyRecognitionListener method with the
            // same name and parameter types and invokes it. A callback without such a method fails
            // with NoSuchMethodException. Object methods such as toString resolve to the
            // delegate's inherited ones.
            Object listenerProxy = Proxy.newProxyInstance(recognitionListenerClass.getClassLoader(), new Class[]{recognitionListenerClass},
                    new InvocationHandler() {

                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                            return MyRecognitionListener.class.getMethod(method.getName(), method.getParameterTypes())
                                    .invoke(myRecognitionListener, args);
                        }
                    });
            // Registers the proxy. Any reflection failure in this method is only printed, which
            // can leave a recognizer with no listener or the field unchanged.
            method.invoke(speechRecognizer, listenerProxy);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getRecordStart() {
        // Returns RECORD_SEND_AND_STOP (3) when a recognizer exists and recognition is available,
        // otherwise RECORD_STATE_START (1).
        if (speechRecognizer != null && isStart()) {
            //当前语音引擎状态为启动
            return RECORD_SEND_AND_STOP;
        } else {
            //当前语音引擎状态为析构
            return RECORD_STATE_START;
        }
    }

    @Override
    public void initRecord() {
        // Always discards the current recognizer first, so the following test normally passes: a
        // new recognizer is built and RECORD_STATE_INIT is reported. The listener must already be
        // set.
        closeThread();
        if (speechRecognizer == null || !isStart()) {
            synchronized (mutex) {
                //初始化语音引擎
                createSpeechRecognizer();
            }
            RecordEvent recordEvent = new RecordEvent(RECORD_STATE_INIT);
            recordEngineListener.onRecordEngineState(recordEvent);
        }
    }

    /**
     * The my recognition listener.
     */
    MyRecognitionListener myRecognitionListener;

    /**
     * Proxy target: its public methods mirror RecognitionListener by name and signature, and it
     * reaches the engine's listener and data handle through owner.
     */
    class MyRecognitionListener {

        /**
         * The owner.
         */
        final RecordEngineSpeechImpl owner;

        /**
         * Instantiates a new my recognition listener.
         *
         * @param recordEngineSpeechImpl the record engine speech impl
         */
        MyRecognitionListener(RecordEngineSpeechImpl recordEngineSpeechImpl) {
            this.owner = recordEngineSpeechImpl;
        }

        /* (non-Javadoc)
         * @see android.speech.RecognitionListener#onBeginningOfSpeech()
         */
        public void onBeginningOfSpeech() {
            Log.d(TAG, "听写引擎--beginningOfSpeech");
        }

        /* (non-Javadoc)
         * @see android.speech.RecognitionListener#onBufferReceived(byte[])
         */
        public void onBufferReceived(byte[] buffer) {
            Log.d(TAG, "听写引擎--bufferReceived");
            // Raw audio goes to the handle set through setVoiceDataHandle, not to the
            // application-wide one used for results and errors.
            owner.voiceDataHandle.putData(buffer, buffer.length);
        }

        /* (non-Javadoc)
         * @see android.speech.RecognitionListener#onEndOfSpeech()
         */
        public void onEndOfSpeech() {
            Log.d(TAG, "听写引擎--endOfSpeech");
            // End of speech is reported as RECORD_SEND_AND_STOP with spoken_state true, meaning
            // input was heard.
            RecordEvent recordEvent = new RecordEvent(RECORD_SEND_AND_STOP);
            recordEvent.addEventParam("spoken_state", true);
            owner.recordEngineListener.onRecordEngineState(recordEvent);
        }

        /* (non-Javadoc)
         * @see android.speech.RecognitionListener#onError(int)
         */
        public void onError(int error) {
            Log.d(TAG, "听写引擎--error,code=" + error);
            // Only the first error after startRecord is delivered, and none after onResults, since
            // both set isSendData; later callbacks for the same run are dropped.
            if (!isSendData) {
                isSendData = true;
                SpeechResultsBean speechResultsBean = new SpeechResultsBean();
                speechResultsBean.setErrCode(error);
                speechResultsBean.setSuccess(false);
                // Codes not listed here leave the message unset while still carrying the code and
                // success false; server and client errors share one message.
                switch (error) {
                    case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                        speechResultsBean.setErrMsg("网络连接超时");
                        break;
                    case SpeechRecognizer.ERROR_NETWORK:
                        speechResultsBean.setErrMsg("网络错误");
                        break;
                    case SpeechRecognizer.ERROR_AUDIO:
                        speechResultsBean.setErrMsg("语音采集错误");
                        break;
                    case SpeechRecognizer.ERROR_SERVER:
                        speechResultsBean.setErrMsg("识别失败");
                        break;
                    case SpeechRecognizer.ERROR_CLIENT:
                        speechResultsBean.setErrMsg("识别失败");
                        break;
                    case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                        speechResultsBean.setErrMsg("没有任何语音输入");
                        // A speech timeout also tells the engine listener that capture ended with
                        // spoken_state false; other errors send no state event.
                        RecordEvent recordEvent = new RecordEvent(RECORD_SEND_AND_STOP);
                        recordEvent.addEventParam("spoken_state", false);
                        owner.recordEngineListener.onRecordEngineState(recordEvent);
                        break;
                    case SpeechRecognizer.ERROR_NO_MATCH:
                        speechResultsBean.setErrMsg("没有识别成功");
                        break;
                    case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                        speechResultsBean.setErrMsg("识别服务忙，请稍后再试");
                        break;
                    case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                        speechResultsBean.setErrMsg("没有语音采集的权限");
                        break;
                }
                // Errors go to the application's VoiceDataHandle, the same sink that startRecord
                // resets.
                XIAOIApplication.getInstance().getVoiceDataHandle().putSpeechData(speechResultsBean);
            }
        }

        /* (non-Javadoc)
         * @see android.speech.RecognitionListener#onEvent(int, android.os.Bundle)
         */
        public void onEvent(int eventType, Bundle params) {
            Log.d(TAG, "听写引擎--event");
        }

        /* (non-Javadoc)
         * @see android.speech.RecognitionListener#onPartialResults(android.os.Bundle)
         */
        public void onPartialResults(Bundle partialResults) {
            Log.d(TAG, "听写引擎--PartialResults");
        }

        /* (non-Javadoc)
         * @see android.speech.RecognitionListener#onReadyForSpeech(android.os.Bundle)
         */
        public void onReadyForSpeech(Bundle params) {
            Log.d(TAG, "听写引擎--ready");
            // Capture start is reported only once the recognizer is ready, not when startRecord is
            // called.
            RecordEvent recordEvent = new RecordEvent(RECORD_STATE_START);
            owner.recordEngineListener.onRecordEngineState(recordEvent);
        }

        /* (non-Javadoc)
         * @see android.speech.RecognitionListener#onResults(android.os.Bundle)
         */
        public void onResults(Bundle resultBundle) {
            Log.d(TAG, "听写引擎--results");
            // isSendData is set before the list is checked, so an empty result sends nothing yet
            // still blocks a later error.
            isSendData = true;
            // The key matches SpeechRecognizer.RESULTS_RECOGNITION; every candidate text in the
            // list is passed on unchanged.
            List<String> list = resultBundle.getStringArrayList("results_recognition");
            SpeechResultsBean speechResultsBean = new SpeechResultsBean();
            if (list != null && list.size() > 0) {
                speechResultsBean.setSuccess(true);
                speechResultsBean.setResults(list);
                XIAOIApplication.getInstance().getVoiceDataHandle().putSpeechData(speechResultsBean);
            }

        }

        /* (non-Javadoc)
         * @see android.speech.RecognitionListener#onRmsChanged(float)
         */
        public void onRmsChanged(float rmsToDB) {
            Log.d(TAG, "听写引擎--声音波动" + rmsToDB);
        }
    }

    /**
     * 是否存在识别权限并是否有语音输入.
     *
     * @return true, if is start
     */
    public boolean isStart() {
        boolean isStart = false;
        //判断是否存在识别权限并是否有语音输入
        try {
            // isRecognitionAvailable is static, so the recognizer passed as receiver is ignored
            // and the call asks whether the device offers recognition. Reflection failures leave
            // false, and a missing recognizer forces false.
            Object available = speechRecognizerClass.getMethod("isRecognitionAvailable", Context.class)
                    .invoke(speechRecognizer, context);
            if (available instanceof Boolean) {
                isStart = (Boolean) available;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        //如果speech引擎对象存在，返回传递值，如果不存在，返回false
        return speechRecognizer != null ? isStart : false;
    }

    @Override
    public void setListener(RecordEngineListener listener) {
        // Must be set before initRecord or startRecord, which call it without a null check.
        this.recordEngineListener = listener;
    }

    @Override
    public void setVoiceDataHandle(VoiceDataHandle voiceDataHandle) {
        this.voiceDataHandle = voiceDataHandle;
    }

    public void startRecord() {
        Log.d(TAG, "听写引擎--start");
        try {
            // Resetting the flag first lets the coming run deliver one result or error.
            isSendData = false;
            if (speechRecognizer != null && isStart()) {
                //语音采集状态重置
                XIAOIApplication.getInstance().getVoiceDataHandle().init();
                // A free-form language model intent starts listening; results arrive later through
                // the proxy callbacks.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // 额外参数，调用它的应用程序的包名
                intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "sr.sr");
                //启动语音采集
                Method method = speechRecognizerClass.getMethod("startListening", Intent.class);
                if (method != null && speechRecognizer != null) method.invoke(speechRecognizer, intent);
            } else {
                // Without a usable recognizer this only rebuilds it and reports RECORD_STATE_INIT;
                // listening does not start until startRecord is called again.
                synchronized (mutex) {
                    createSpeechRecognizer();
                }
                RecordEvent recordEvent = new RecordEvent(RECORD_STATE_INIT);
                recordEngineListener.onRecordEngineState(recordEvent);
            }
        } catch (Exception e) {
            Log.e(TAG, "启动Speech发生异常:" + e.getMessage(), e);
        }
    }

    public void stopRecord() {
        Log.d(TAG, "听写引擎--sendData");
        try {
            // stopListening asks the recognizer to end capture and still deliver results;
            // RECORD_STATE_STOP is reported only if that call succeeded.
            speechRecognizerClass.getMethod("stopListening").invoke(speechRecognizer);
            RecordEvent recordEvent = new RecordEvent(RECORD_STATE_STOP);
            recordEngineListener.onRecordEngineState(recordEvent);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopRecordSendVoice() {
        // Acts only while recognition is available and nothing has been delivered yet. The
        // listener then gets RECORD_STATE_STOP from stopRecord, followed by RECORD_SEND_AND_STOP
        // with spoken_state true.
        if (isStart() && !isSendData) {
            stopRecord();
            RecordEvent recordEvent = new RecordEvent(RECORD_SEND_AND_STOP);
            recordEvent.addEventParam("spoken_state", true);
            recordEngineListener.onRecordEngineState(recordEvent);
        }
    }
}
