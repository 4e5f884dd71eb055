/*
 * Checks VivoPlugin end to end under Robolectric, against VivoUnionSDK and a local HTTP server
 * that answers order checks. Before each test there is a fresh server on a free port, a live
 * activity, host config pointing at that server, and a Module and reply Handler that parse every
 * message into lists. The SDK is also set back to unpaid. Tests drive the plugin through exec or
 * the SDK's pushed-order handler and change payResult, queryResult and the server's answer. Each
 * then idles the main looper with await or settle and asserts on replies, module messages, posted
 * bodies and the trans numbers reported complete.
 */
package com.eq4096.up.vivo;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eq4096.up.core.IPlugin;
import com.eq4096.up.core.Module;
import com.eq4096.up.core.UP;
import com.eq4096.up.core.service;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VivoPluginTest {
    /**
     * Every message sent to the reply Handler given to exec, parsed; pay() clears it before each
     * call.
     */
    final List<JSONObject> replies = new CopyOnWriteArrayList<JSONObject>();
    /**
     * Messages the plugin sends with no caller waiting, which Module routes to its own Handler.
     */
    final List<JSONObject> moduleMessages = new CopyOnWriteArrayList<JSONObject>();
    /**
     * Raw checkorder request bodies; the server's thread adds them while the test thread reads,
     * hence the copy-on-write list.
     */
    final List<String> posted = new CopyOnWriteArrayList<String>();
    /**
     * Body returned to every checkorder; volatile because the server thread reads it while tests
     * swap it between calls.
     */
    volatile String answer = "{\"ret\":0}";
    HttpServer server;
    Activity act;
    Handler reply;
    IPlugin plugin;

    /**
     * msg.what, which carries ret, is ignored. A non-string or malformed obj throws AssertionError
     * out of the looper, so the test fails during idle.
     */
    Handler recorder(final List<JSONObject> into) {
        return new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) {
                try {
                    into.add(new JSONObject((String) msg.obj));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for api_url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/VIVO/checkorder", new HttpHandler() {
            @Override public void handle(HttpExchange exchange) throws java.io.IOException {
                // The \A delimiter makes the whole body a single token.
                posted.add(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
                byte[] body = answer.getBytes("UTF-8");
                // The length is the UTF-8 byte count, so "not json" goes out as 8 bytes.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        // The activity, globals and config are all in place before the plugin is built;
        // lifecyclePublishesInitState expects vivo_init to be set by construction alone.
        act = Robolectric.buildActivity(Activity.class).setup().get();
        UP.act = act;
        UP.app = act.getApplication();
        // vivo_params is JSON text held as a string; the plugin is expected to expose it parsed,
        // with appid "42".
        service.config = new JSONObject()
                .put("api_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .put("vivo_params", "{\"appid\":\"42\"}");
        // Module keeps itself in Module.pthis, so the instance needs no variable.
        new Module(recorder(moduleMessages));
        reply = recorder(replies);
        // The static SDK values go back to unpaid (pay -1, query 3) with no completions, whatever
        // the previous test left.
        VivoUnionSDK.payResult = -1;
        VivoUnionSDK.queryResult = 3;
        VivoUnionSDK.completed.clear();
        plugin = new VivoPlugin();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Idles the main looper until list holds n entries, for at most five seconds. */
    void await(List<?> list, int n) throws InterruptedException {
        // The last idle delivers anything posted during the final sleep; the exact-size check also
        // fails on extra or duplicate messages.
        for (int i = 0; i < 100 && list.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n, list.size());
    }

    /** Idles the main looper past checkorder's one-second sleep and the server's answer. */
    void settle() throws InterruptedException {
        // About 1.5 seconds in all. It is used before asserting that something did not happen,
        // where a count would give nothing to wait for.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * data is spliced in raw, so "{\"order\":\"o1\",\"price\":600}" sends
     * {"method":"pay_close","data":{"order":"o1","price":600}}. Clearing first makes get(0) this
     * call's reply.
     */
    JSONObject pay(String data) throws Exception {
        replies.clear();
        plugin.exec("{\"method\":\"pay_close\",\"data\":" + data + "}", reply);
        await(replies, 1);
        return replies.get(0);
    }

    @Test
    public void infoNamesThePluginAndItsMethods() throws Exception {
        JSONObject info = new JSONObject(plugin.getInfo());
        assertEquals("VIVO", info.getString("name"));
        assertEquals("4.6.0.4", info.getString("version"));
        assertEquals("exit_game", info.getJSONArray("support").getString(0));
    }

    @Test
    public void lifecyclePublishesInitState() throws Exception {
        // Construction in setUp is expected to have set vivo_init to 1 and parsed vivo_params.
        assertEquals(1, service.config.getInt("vivo_init"));
        assertEquals("42", ((VivoPlugin) plugin).config.getString("appid"));
        plugin.onDestroy("", null);
        assertEquals(0, service.config.getInt("vivo_init"));
        plugin.onResume("", null);
        assertEquals(1, service.config.getInt("vivo_init"));

        // With a config lacking vivo_params, a new plugin must not publish vivo_init.
        service.config = new JSONObject();
        plugin = new VivoPlugin();
        assertFalse(service.config.has("vivo_init"));
        // An empty vivo_params with no activity still gives no vivo_init; once UP.act is back,
        // onResume sets it to 1.
        service.config.put("vivo_params", "");
        UP.act = null;
        plugin.onResume("", null);
        assertFalse(service.config.has("vivo_init"));
        UP.act = act;
        plugin.onResume("", null);
        assertEquals(1, service.config.getInt("vivo_init"));
    }

    @Test
    public void exitDialogAnswersCancelAndExit() throws Exception {
        plugin.exec("{\"method\":\"exit_game\"}", reply);
        // Idle so the dialog is showing before the latest one is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel must reply ret -2 naming exit_game and leave the activity running; Exit, below,
        // replies 0 and finishes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(replies, 1);
        assertEquals(-2, replies.get(0).getInt("ret"));
        assertEquals("exit_game", replies.get(0).getString("method"));
        assertFalse(act.isFinishing());

        plugin.exec("{\"method\":\"exit_game\"}", reply);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(replies, 2);
        assertEquals(0, replies.get(1).getInt("ret"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void requestWithoutMethodIsAnError() throws Exception {
        // login gets no reply at all: await demands exactly one, the method-less error.
        plugin.exec("{\"method\":\"login\"}", reply);
        plugin.exec("{\"data\":{}}", reply);
        await(replies, 1);
        assertEquals(-2, replies.get(0).getInt("ret"));
        assertTrue(replies.get(0).has("error"));
        assertFalse(replies.get(0).has("method"));
    }

    @Test
    public void unpaidPaymentFails() throws Exception {
        // With payResult -1 the reply is pay_result with ret -2, and settle shows the server was
        // never asked.
        JSONObject ret = pay("{\"order\":\"o1\",\"price\":600}");
        assertEquals("pay_result", ret.getString("method"));
        assertEquals(-2, ret.getInt("ret"));
        settle();
        assertTrue(posted.isEmpty());
    }

    @Test
    public void badPriceIsAnError() throws Exception {
        // A non-numeric price fails with the request's own method, pay_close, not pay_result.
        JSONObject ret = pay("{\"order\":\"o1\",\"price\":\"six\"}");
        assertEquals(-2, ret.getInt("ret"));
        assertEquals("pay_close", ret.getString("method"));
        assertTrue(ret.has("error"));
    }

    @Test
    public void paidPaymentIsConfirmedByTheServer() throws Exception {
        VivoUnionSDK.payResult = 0;
        // posted is read without waiting, so the server check must finish before the reply is
        // sent.
        JSONObject ret = pay("{\"order\":\"o1\",\"price\":600}");
        assertEquals("pay_result", ret.getString("method"));
        assertEquals(0, ret.getInt("ret"));
        assertEquals("o1", new JSONObject(posted.get(0)).getString("order"));
        assertEquals("checkorder", new JSONObject(posted.get(0)).getString("op"));
        await(VivoUnionSDK.completed, 1);
        // The trans number reported complete must be the one returned in vivo_ret.
        assertEquals(ret.getJSONObject("vivo_ret").getString("trans"), VivoUnionSDK.completed.get(0));
    }

    @Test
    public void paymentTheServerRefusesFails() throws Exception {
        VivoUnionSDK.payResult = 0;
        // A refusal, a body without ret and unparsable text all count as failure and complete
        // nothing.
        for (String refusal : new String[] {"{\"ret\":-2}", "{}", "not json"}) {
            answer = refusal;
            assertEquals(-2, pay("{\"order\":\"o1\",\"price\":600}").getInt("ret"));
        }
        settle();
        assertTrue(VivoUnionSDK.completed.isEmpty());
    }

    @Test
    public void pendingPaymentAsksTheSdk() throws Exception {
        // payResult -100 means pending; query code 0 then counts as paid and goes to the server
        // for o2.
        VivoUnionSDK.payResult = -100;
        VivoUnionSDK.queryResult = 0;
        assertEquals(0, pay("{\"order\":\"o2\",\"price\":600}").getInt("ret"));
        assertEquals("o2", new JSONObject(posted.get(0)).getString("order"));

        // Query codes 3 and 1 both fail without a server request, so posted keeps only the o2
        // check.
        for (int code : new int[] {3, 1}) {
            VivoUnionSDK.queryResult = code;
            assertEquals(-2, pay("{\"order\":\"o3\",\"price\":600}").getInt("ret"));
        }
        settle();
        assertEquals(1, posted.size());
    }

    @Test
    public void pushedOrderReachesTheHost() throws Exception {
        VivoUnionSDK.queryResult = 0;
        answer = "{\"ret\":0,\"order\":{\"action\":\"gems\",\"count\":5}}";
        // No exec caller here: the handler the plugin registered with the SDK takes the order, and
        // the result reaches moduleMessages through Module.
        VivoUnionSDK.orderResultEventHandler.process(new OrderResultInfo("o4", "t4"));
        await(moduleMessages, 1);
        JSONObject msg = moduleMessages.get(0);
        assertEquals("o4", new JSONObject(posted.get(0)).getString("order"));
        assertEquals("pay_result", msg.getString("method"));
        assertEquals(0, msg.getInt("ret"));
        // The server's order is expected split up, with its action at top level and the whole
        // object under data.
        assertEquals("gems", msg.getString("action"));
        assertEquals(5, msg.getJSONObject("data").getInt("count"));
        await(VivoUnionSDK.completed, 1);

        answer = "{\"ret\":-2}";
        // A refused push still posts, but must send no message and complete nothing; settle waits
        // out any late one.
        VivoUnionSDK.orderResultEventHandler.process(new OrderResultInfo("o5", "t5"));
        await(posted, 2);
        settle();
        assertEquals(1, moduleMessages.size());
        assertEquals(1, VivoUnionSDK.completed.size());
    }
}
