/*
 * Each test builds a fresh ECHandlerHelper and NativeMCMMessageServiceImpl and registers the
 * service as the native callback. tearDown clears that callback and the state property. A test
 * makes requests with anonymous listeners that each append a line to reports. It then runs
 * deliver() or advances the main looper and compares the recorded codes, agents and message
 * statuses. IMCMMessageNative.STATE_PROPERTY sets the code the callback reports, and without it
 * the tests expect 200.
 */
package com.yuntongxun.ecsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;

import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.jni.IMCMMessageNative;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

/**
 * Desk messages: requests go out through NativeMCMMessageServiceImpl, the native
 * stand-in answers with a serial number and calls back; the service's own code hands the code
 * of that callback to the listener the request was made with. The desk service needs nothing of
 * the app's own Application (MyAPP), so a plain one is used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeMCMMessageServiceImplTest {
	/**
	 * The same helper is given to the service and used by deliver(), so deliver() waits on the
	 * thread the service posts to.
	 */
	private ECHandlerHelper helper;
	private NativeMCMMessageServiceImpl service;
	/**
	 * One line per listener call, in call order; tests compare its toString, for example "[start
	 * 200 agent-7]".
	 */
	private final List<String> reports = new ArrayList<String>();

	@Before
	public void setUp() {
		helper = new ECHandlerHelper();
		service = new NativeMCMMessageServiceImpl(RuntimeEnvironment.getApplication(), helper);
		// Without this registration the native callbacks have no service to reach.
		IMCMMessageNative.setCallback(service);
	}

	@After
	public void tearDown() {
		IMCMMessageNative.setCallback(null);
		// System properties last for the whole JVM, so a code set by one test would otherwise
		// carry into the next.
		System.clearProperty(IMCMMessageNative.STATE_PROPERTY);
	}

	/** The native callback (main looper), then the handler thread, then the UI runnables. */
	private void deliver() throws InterruptedException {
		ShadowLooper.idleMainLooper();
		final CountDownLatch handlerThreadDone = new CountDownLatch(1);
		// A marker runnable: the latch lets the test wait up to 5 seconds for the helper's thread
		// to run it, and the assertion fails if it never does.
		helper.postRunnOnThead(new Runnable() {
			@Override
			public void run() {
				handlerThreadDone.countDown();
			}
		});
		assertTrue(handlerThreadDone.await(5, TimeUnit.SECONDS));
		// Runs what the handler thread posted back to the main looper, where the listeners are
		// called.
		ShadowLooper.idleMainLooper();
	}

	private ECMessage text(String to, String content) {
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		msg.setTo(to);
		msg.setBody(new ECTextMessageBody(content));
		return msg;
	}

	@Test
	public void startFinishAndTextReachTheirListenersWithTheCallbackCode() throws Exception {
		service.a("agent-7", new ECDeskManager.OnStartConsultationListener() {
			@Override
			public void onStartConsultation(int code, String agent) {
				reports.add("start " + code + " " + agent);
			}
		});
		// One entry waits in a_3 until the callback is delivered.
		assertEquals(1, service.a_3.size());
		deliver();
		assertEquals("[start 200 agent-7]", reports.toString());
		assertTrue(service.a_3.isEmpty());

		final ECMessage[] sent = new ECMessage[1];
		ECMessage msg = text("agent-7", "我想订一个包间");
		String msgId = service.a(msg, new ECDeskManager.OnSendDeskMessageListener() {
			@Override
			public void onSendMessageComplete(int code, ECMessage message) {
				reports.add("send " + code);
				sent[0] = message;
			}
		});
		assertNotNull(msgId);
		// The returned id is also the id set on the message, and its status stays SENDING until
		// delivery.
		assertEquals(msgId, msg.getMsgId());
		assertEquals(ECMessage.MessageStatus.SENDING, msg.getMsgStatus());
		deliver();
		// The listener gets the same message object, now marked SUCCESS.
		assertSame(msg, sent[0]);
		assertEquals(ECMessage.MessageStatus.SUCCESS, msg.getMsgStatus());

		service.a("agent-7", new ECDeskManager.OnFinishConsultationListener() {
			@Override
			public void onFinishConsultation(int code, String agent) {
				reports.add("finish " + code + " " + agent);
			}
		});
		deliver();
		// The lines come in the order the requests were made.
		assertEquals("[start 200 agent-7, send 200, finish 200 agent-7]", reports.toString());
		assertTrue(service.a_3.isEmpty());
	}

	@Test
	public void aFailingCallbackCodeMarksTheTextFailed() throws Exception {
		// Makes the callback report 171500 instead of 200.
		System.setProperty(IMCMMessageNative.STATE_PROPERTY, "171500");
		ECMessage msg = text("agent-7", "hello");
		service.a(msg, new ECDeskManager.OnSendDeskMessageListener() {
			@Override
			public void onSendMessageComplete(int code, ECMessage message) {
				reports.add("send " + code + " " + message.getMsgStatus());
			}
		});
		deliver();
		assertEquals("[send 171500 FAILED]", reports.toString());
	}

	@Test
	public void anEmptyTextIsReportedFailedWithoutBeingSent() throws Exception {
		// A body of spaces only; the test expects the message to be FAILED at once, with nothing
		// left in a_3.
		ECMessage msg = text("agent-7", "   ");
		String msgId = service.a(msg, new ECDeskManager.OnSendDeskMessageListener() {
			@Override
			public void onSendMessageComplete(int code, ECMessage message) {
				reports.add("send " + code + " " + message.getMsgStatus());
			}
		});
		assertNotNull(msgId);
		assertEquals(ECMessage.MessageStatus.FAILED, msg.getMsgStatus());
		assertTrue(service.a_3.isEmpty());
		// Idling without moving the clock runs only what is already due, so the delayed report has
		// not come yet.
		ShadowLooper.idleMainLooper();
		assertTrue("reported only after 500 ms", reports.isEmpty());
		// Moving the clock 500 ms forward lets the delayed report run, with code 170012.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals("[send 170012 FAILED]", reports.toString());
	}

	@Test
	public void aRequestTheNativeLayerRefusesIsReportedAfterHalfASecond() throws Exception {
		// An empty agent: a_3 is expected to stay empty, and the listener gets -1 once the clock
		// has moved 500 ms.
		service.a("", new ECDeskManager.OnStartConsultationListener() {
			@Override
			public void onStartConsultation(int code, String agent) {
				reports.add("start " + code);
			}
		});
		assertTrue(service.a_3.isEmpty());
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals("[start -1]", reports.toString());
	}
}
