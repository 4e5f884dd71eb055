// The start: the UP host is not served, so this does the host's part under Robolectric, and no more.
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eq4096.up.core.IPlugin;
import com.eq4096.up.core.Module;
import com.eq4096.up.core.UP;
import com.eq4096.up.core.service;
import com.eq4096.up.vivo.VivoPlugin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VivoExample {
    /**
     * A main-looper Handler that prints every message under a label: what carries the ret code and
     * obj the JSON text.
     */
    static Handler printer(final String who) {
        return new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) {
                System.out.println(who + ": what=" + msg.what + " obj=" + msg.obj);
            }
        };
    }

    @Test
    public void run() throws Exception {
        // Host globals and config are filled in before the plugin is built, the same order the
        // tests keep.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        UP.act = act;
        UP.app = act.getApplication();
        service.config = new JSONObject().put("api_url", "http://localhost:8080/").put("vivo_params", "{}");
        // Module's constructor stores itself in Module.pthis, so messages sent with no caller
        // waiting print under "module".
        new Module(printer("module"));
        Handler reply = printer("reply");
        IPlugin plugin = new VivoPlugin();
        System.out.println("info: " + plugin.getInfo());

        plugin.exec("{\"method\":\"exit_game\"}", reply);
        // Idling shows the exit dialog; pressing Cancel and idling again delivers the reply.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // VivoUnionSDK answers unpaid by default (payResult -1), so this payment is expected to
        // reply failure.
        plugin.exec("{\"method\":\"pay_close\",\"data\":{\"order\":\"order-1\",\"price\":600}}", reply);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
