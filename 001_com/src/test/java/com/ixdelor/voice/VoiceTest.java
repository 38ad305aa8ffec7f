package com.ixdelor.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarolor.framework.XIAOIApplication;
import com.drarolor.framework.api.JsonUtils;
import com.drarolor.framework.common.spellindex.contacts.ContactsSearch;
import com.ixdelor.HomeLoginTest;
import com.ixdelor.R;
import com.ixdelor.StartMain;
import com.ixdelor.ui.BOCMainHome;
import com.ixdelor.ui.EMPView;
import com.zalnolia.tools.ui.Component;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.voice.VoiceServer;

/**
 * The voice assistant, opened from the home screen's search button, against the voice server
 * stand-in. Recorded speech can't be recognised here: a question enters as text where the recogniser
 * hands its words to the voice control (the codec's native part is the host's, ShadowSpeexEncoder).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    static VoiceServer server;

    static IxdeLorVoiceActivity openFromHome() throws Exception {
        return openFrom(StartMain.startToHome());
    }

    static IxdeLorVoiceActivity openFrom(BOCMainHome home) throws Exception {
        if (server == null) {
            server = new VoiceServer(0);
            server.start();
        }
        // host: the voice server's address in the app's settings
        XIAOIApplication.getInstance().getSettingSharedPreferences().edit().putString("VOICE_SERVER_IP", "127.0.0.1")
                .putInt("VOICE_SERVER_PORT", server.port()).commit();
        home.findViewById(R.id.search_btn).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(IxdeLorVoiceActivity.class, open).setup().get();
    }

    /** The user's words, as the recogniser gives them over. */
    static void ask(IxdeLorVoiceActivity voice, String words) {
        voice.vc.voiceDataHandleListener.onVoiceRecognitionSucceed(words);
    }

    static List<String> talk(IxdeLorVoiceActivity voice) {
        ViewGroup list = (ViewGroup) voice.findViewById(R.id.linearLayout);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View line = list.getChildAt(i).findViewById(R.id.textview);
            if (line != null) {
                texts.add(((TextView) line).getText().toString());
            }
        }
        return texts;
    }

    static String last(List<String> texts) {
        return texts.get(texts.size() - 1);
    }

    @Test
    public void questionsGetTheServersAnswersInTheTalkList() throws Exception {
        IxdeLorVoiceActivity voice = openFromHome();
        assertEquals("语音助手", ((TextView) voice.findViewById(R.id.navigation_title_text)).getText().toString());
        ask(voice, "今天天气怎么样");
        StartMain.waitFor("the answer", () -> talk(voice).size() == 3);
        assertEquals("语音控制已开启，请说出您要办理的业务", talk(voice).get(0));
        assertEquals("\"今天天气怎么样\"", talk(voice).get(1));
        assertEquals("今天晴，气温15到22度。", last(talk(voice)));

        ask(voice, "帮我订一张机票");
        StartMain.waitFor("the fallback", () -> talk(voice).size() == 5);
        assertEquals("对不起，我没有听懂您的问题，请换一种说法。", last(talk(voice)));
    }

    /** Asks for a call to 张三, who is in the phone's address book, and waits for the call. */
    static IxdeLorVoiceActivity callZhangSan() throws Exception {
        Robolectric.setupContentProvider(ContactsIndexTest.AddressBook.class, "com.android.contacts");
        IxdeLorVoiceActivity voice = openFromHome();
        XIAOIApplication.getInstance().createIndex();
        StartMain.waitFor("the contacts index",
                () -> !ContactsSearch.getInstance(voice).searchPhone("张三", "").getPhones().isEmpty());
        ask(voice, "打电话给张三");
        StartMain.waitFor("the call", () -> shadowOf(voice).peekNextStartedActivity() != null);
        return voice;
    }

    @Test
    public void callingAContactCallsTheNumberFoundInThePhonesAddressBook() throws Exception {
        IxdeLorVoiceActivity voice = callZhangSan();
        Intent call = shadowOf(voice).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
        assertEquals("正在为您呼叫张三。", last(talk(voice)));
    }

    @Test
    public void comingBackFromTheCallDoesNotAskTheServerAgain() throws Exception {
        IxdeLorVoiceActivity voice = callZhangSan();
        shadowOf(voice).getNextStartedActivity();

        // back from the phone app: the talk screen shows its history again
        Instrumentation lifecycle = new Instrumentation();
        lifecycle.callActivityOnPause(voice);
        lifecycle.callActivityOnStop(voice);
        lifecycle.callActivityOnRestart(voice);
        lifecycle.callActivityOnStart(voice);
        lifecycle.callActivityOnResume(voice);
        ask(voice, "你好");
        StartMain.waitFor("the answer", () -> talk(voice).contains("您好，请问有什么可以帮您？"));
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, talk(voice).stream().filter("正在为您呼叫张三。"::equals).count());
    }

    @Test
    public void askingForTheBalanceOpensTheServersAccountPage() throws Exception {
        IxdeLorVoiceActivity voice = openFrom(HomeLoginTest.login("zhangsan", "135790"));
        ask(voice, "余额");
        StartMain.waitFor("the page", () -> shadowOf(voice).peekNextStartedActivity() != null);
        Robolectric.buildActivity(EMPView.class, shadowOf(voice).getNextStartedActivity()).setup();
        StartMain.waitFor("the account page", () -> Component.VWIDGETARRAY != null && Component.VWIDGETARRAY.stream()
                .anyMatch(c -> "balance.6222000000000002".equals(((Component) c).getPropertyByName("name"))));
        Component balance = (Component) Component.VWIDGETARRAY.stream()
                .filter(c -> "balance.6222000000000002".equals(((Component) c).getPropertyByName("name"))).findFirst().get();
        assertEquals("定期 6222****0002 余额 30000.00 元", ((TextView) balance.realView_).getText().toString());
    }

    @Test
    public void aPageCommandAfterTheSessionTimedOutOffersExitOrRelogin() throws Exception {
        IxdeLorVoiceActivity voice = openFromHome();
        StartMain.bank.setSessionTimeout(0);
        try {
            Thread.sleep(5);
            ShadowAlertDialog.reset();
            ask(voice, "查一下余额");
            StartMain.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        } finally {
            StartMain.bank.setSessionTimeout(600000);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("错误码:9001\n错误信息:会话已超时，请重新登录", shadowOf(dialog).getMessage().toString());
        assertEquals("重新登录", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void smsToAContactWithTwoNumbersOffersBothAndThePickedOneGetsTheMessage() throws Exception {
        Robolectric.setupContentProvider(ContactsIndexTest.AddressBook.class, "com.android.contacts");
        IxdeLorVoiceActivity voice = openFromHome();
        XIAOIApplication.getInstance().createIndex();
        StartMain.waitFor("the contacts index",
                () -> ContactsSearch.getInstance(voice).searchPhone("李明", "").getPhones().size() == 2);

        ask(voice, "发短信给李明");
        StartMain.waitFor("the choice", () -> last(talk(voice)).equals("找到2位联系人，请选择收信人。"));
        ViewGroup list = (ViewGroup) voice.findViewById(R.id.linearLayout);
        TalkContacts choice = (TalkContacts) list.getChildAt(list.getChildCount() - 1);
        ViewGroup numbers = (ViewGroup) choice.getChildAt(0);
        assertEquals("李明:01062345678", ((TextView) numbers.getChildAt(0)).getText().toString());
        assertEquals("李明:13800000002", ((TextView) numbers.getChildAt(2)).getText().toString());
        numbers.getChildAt(0).performClick();
        StartMain.waitFor("the SMS", () -> shadowOf(voice).peekNextStartedActivity() != null);
        assertEquals("smsto:01062345678", shadowOf(voice).getNextStartedActivity().getDataString());
    }

    /** The reply text is filled in from the values the app keeps: $(key:default), and <<...>> only when all is known. */
    @Test
    public void replyTextIsFilledInFromStoredValues() {
        String reply = "<<$(usercity)>>今天晴，$(username:您)好)";
        assertEquals("今天晴，您好)", JsonUtils.replaceContent(reply));
        XIAOIApplication.getInstance().getSettingSharedPreferences().edit().putString("usercity", "北京")
                .putString("username", "张三").commit();
        assertEquals("北京今天晴，张三好)", JsonUtils.replaceContent(reply));
    }

    /** A recorder that fails to start is told to the user as a hardware fault, not as silence. */
    @Test
    public void aRecorderThatFailsToStartIsReportedAsAHardwareFault() {
        com.drarolor.framework.voicecontrol.VoiceControl vc = com.drarolor.framework.voicecontrol.VoiceControl.getInstance();
        List<com.drarolor.framework.voicecontrol.VoiceBundle> states = new ArrayList<com.drarolor.framework.voicecontrol.VoiceBundle>();
        vc.setVoiceControlListener(states::add, new android.os.Handler(android.os.Looper.getMainLooper()));
        vc.recordEngineListener.onRecordEngineState(new com.drarolor.framework.voicecontrol.recorder.RecordEvent(-1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(5, states.get(0).getData().get("F_ERROR_CODE"));
        assertEquals("语音采集硬件启动失败", states.get(0).getData().get("F_ERROR_MSG"));
    }
}
