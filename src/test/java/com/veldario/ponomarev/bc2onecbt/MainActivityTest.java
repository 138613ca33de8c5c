/*
 * Robolectric tests that drive MainActivity with intent extras and check what the relay service
 * BCService does with them. MainActivity reads its settings from the extras, shows a toast, sets
 * result 77 and finishes. On start it also queues an intent for BCService. The relay helper hands
 * that queued intent to BCService, and scan then broadcasts a fake scanner intent. Each relay test
 * must call MainActivity first, because relay consumes the intent that call queued.
 */
package com.veldario.ponomarev.bc2onecbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A scanner action string, used in relayReadsEveryScanForm as the caller-chosen scan message,
     * so the relay listens for this action instead of "scan".
     */
    private static final String CIPHERLAB = "com.cipherlab.barcodebaseapi.PASS_DATA_2_APP";
    /**
     * Every helper goes through this one application, whose shadow records started and stopped
     * services and sent broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts MainActivity as the caller does, with extras given as name, value pairs. */
    private Activity call(String... extras) {
        Intent intent = new Intent();
        // Extras come as name, value pairs, so an odd count throws ArrayIndexOutOfBoundsException
        // at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).create().get();
    }

    /** Hands the service intent that MainActivity started on to BCService, as Android does. */
    private ServiceController<BCService> relay() {
        // getNextStartedService removes the queued intent and yields null if nothing was started;
        // the command uses flags 0 and start id 1.
        return Robolectric.buildService(BCService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    /** Sends a scanner broadcast and returns what the relay sends back, or null. */
    private Intent scan(Intent scan) {
        // Clearing first keeps a relay from an earlier scan from being counted; idling the main
        // looper lets the registered receiver run before the sent list is read.
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(scan);
        shadowOf(Looper.getMainLooper()).idle();
        Intent relayed = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // The sent list also holds the scan broadcast itself, so only this action counts, and
            // the last match wins.
            if ("com.google.android.c2dm.intent.RECEIVE".equals(sent.getAction())) {
                relayed = sent;
            }
        }
        return relayed;
    }

    private static void assertRelayed(Intent relayed, String eventId, String data) {
        assertEquals(eventId, relayed.getStringExtra("text"));
        assertEquals("1C", relayed.getStringExtra("title"));
        assertEquals(data, relayed.getStringExtra("data"));
    }

    @Test
    public void startHandsTheCallersSettingsToTheRelay() {
        Activity activity = call("ServiceState", "start", "ServiceSCAN_MESSAGE", "scan", "ServiceEventID", "7",
                "ServiceBase_Name", "shop", "ServiceBarCodeField", "code", "ServiceToast", "on");
        // Every handled call sets result code 77, whether it starts or stops the relay.
        assertEquals(77, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals("on", ShadowToast.getTextOfLatestToast());
        relay();

        Intent relayed = scan(new Intent("scan").putExtra("code", "4600"));
        assertRelayed(relayed, "7", "4600");
        assertEquals("shop", relayed.getStringExtra("base"));
    }

    @Test
    public void startFillsInTheDefaults() {
        call("ServiceState", "start", "ServiceSCAN_MESSAGE", "scan");
        relay();

        // Without ServiceBarCodeField, the relay reads the barcode from "barocode", and the event
        // id defaults to "1".
        Intent relayed = scan(new Intent("scan").putExtra("barocode", "4600"));
        assertRelayed(relayed, "1", "4600");
        assertFalse(relayed.hasExtra("base"));
    }

    @Test
    public void startWithoutScanMessageOrStateStartsNothing() {
        Activity activity = call("ServiceState", "start");
        assertEquals("Scan message not defined!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // A call with no extras at all also just finishes.
        assertTrue(call().isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void relayReadsEveryScanForm() {
        call("ServiceState", "start", "ServiceSCAN_MESSAGE", CIPHERLAB, "ServiceEventID", "5");
        relay();

        // Byte-array data is cut to "length": the five bytes of "46001" with length 4 give "4600".
        assertRelayed(scan(new Intent(CIPHERLAB).putExtra("barocode", "46001".getBytes()).putExtra("length", 4)),
                "5", "4600");
        assertRelayed(scan(new Intent(CIPHERLAB).putExtra("com.hht.emdk.datawedge.data_string", "4602")
                .putExtra("com.hht.emdk.datawedge.data_length", 4)), "5", "4602");
        assertRelayed(scan(new Intent(CIPHERLAB).putExtra("Decoder_Data", "4603")), "5", "4603");
    }

    @Test
    public void relayIgnoresEmptyScans() {
        call("ServiceState", "start", "ServiceSCAN_MESSAGE", "scan");
        relay();

        // A length of 0, a data string without its length extra, and an intent with no data all
        // produce no relay.
        assertNull(scan(new Intent("scan").putExtra("barocode", "4600".getBytes()).putExtra("length", 0)));
        assertNull(scan(new Intent("scan").putExtra("com.hht.emdk.datawedge.data_string", "4600")));
        assertNull(scan(new Intent("scan")));
    }

    @Test
    public void stopEndsTheRelay() {
        call("ServiceState", "start", "ServiceSCAN_MESSAGE", "scan");
        ServiceController<BCService> service = relay();
        // This start is not relayed by Robolectric; the next line delivers its queued intent to
        // the running service by hand, with start id 2.
        call("ServiceState", "start", "ServiceSCAN_MESSAGE", "scan");
        // Android hands a second start to the running service, and after a restart hands its intent back.
        assertEquals(Service.START_REDELIVER_INTENT,
                service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2));

        Activity activity = call("ServiceState", "stop", "ServiceToast", "off");
        // Stop asks the system to stop BCService by its class name.
        assertEquals(BCService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("off", ShadowToast.getTextOfLatestToast());
        assertEquals(77, shadowOf(activity).getResultCode());

        // After destroy, the same scan that was relayed before gets no answer.
        service.destroy();
        assertNull(scan(new Intent("scan").putExtra("barocode", "4600")));
    }
}
