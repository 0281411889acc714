/*
 * Plays the Android device around the app under Robolectric: the constructor grants permissions
 * and sets the network location and phone line, then launch or openLink puts the first screen on a
 * stack of activity controllers. runUntil alternately idles the main looper and calls step, which
 * opens screens the app starts (answering ones outside the app with a cancelled result), removes
 * finished screens and hands their results to the screen below, and runs started services. Each
 * screen that comes to the top is described into screens and printed, which is what tests read to
 * see where the app went.
 */
package com.drareren.eurogin2017;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part, with Robolectric as the device: grants the permissions the app asks for, has
 * a network location and a phone line, runs the services the app starts, follows the activities it
 * starts (handing results back), and lets timers and network replies come in.
 */
public class Device {
    /**
     * Permissions, system services and started intents are all set or read through this
     * application's shadow.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * One description per time a screen reached the top, in order; tests match entries by their
     * leading "== " plus the activity's simple name.
     */
    public final List<String> screens = new ArrayList<>();
    /**
     * Open screens, top first; every screen under the top has been paused and stopped.
     */
    private final Deque<Screen> stack = new ArrayDeque<>();
    /**
     * Non-intent services built so far, one per class, so later starts reach the same instance.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * The network provider is enabled with a fixed last-known fix, so location reads succeed;
     * tests that want the settings or permission flow undo the permission or provider after
     * construction.
     */
    public Device(String phoneNumber) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(-1.5536);
        here.setLatitude(47.2184);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setLine1Number(phoneNumber);
        shadowOf(phone).setSimCountryIso("fr");
    }

    /** Taps the app's icon. */
    public Activity launch() {
        // The package manager's launch intent names the launcher activity's component, which open
        // needs to load the class.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return current();
    }

    /** Opens a link, as a tap on it in another app does. */
    public void openLink(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
        // open loads the activity from the intent's component, so the component of the app
        // activity that resolves the link is set first; the link must match one of the app's
        // intent filters.
        open(view.setComponent(app.getPackageManager().resolveActivity(view, 0).activityInfo.getComponentName()));
    }

    public Activity current() {
        // Null when no screen is open, as after close; describe and savePng need a screen.
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    private void open(Intent intent) {
        open(intent, -1);
    }

    /**
     * The covered top is paused and stopped before the new one is built and resumed, so only the
     * top screen is resumed. A requestCode of -1, as from launch and openLink, marks a screen
     * whose result nobody waits for.
     */
    private void open(Intent intent, int requestCode) {
        if (!stack.isEmpty()) {
            stack.peek().controller.pause().stop();
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.push(new Screen(Robolectric.buildActivity(type, intent).setup().visible(), requestCode));
        } catch (ClassNotFoundException e) {
            // The intent's component must name a class the test class path can load.
            throw new IllegalStateException(e);
        }
        print();
    }

    /** Closes every screen left open, as leaving the app with back does. */
    public void close() {
        // Pops top first, so each screen is destroyed before the one it covered.
        while (!stack.isEmpty()) {
            stack.pop().controller.pause().stop().destroy();
        }
    }

    private void print() {
        screens.add(describe());
        System.out.println(screens.get(screens.size() - 1));
    }

    /** Runs the device until the condition holds, for at most the given span of device time. */
    public boolean runUntil(BooleanSupplier condition, Duration limit) {
        // Each pass moves the main looper clock by 100 ms, so a one-minute limit allows at most
        // 601 checks; the 20-second wall-clock deadline ends the loop earlier when passes are
        // slow. Returns false if either runs out before the condition holds.
        long deadline = System.currentTimeMillis() + 20_000;
        for (long elapsed = 0; elapsed <= limit.toMillis() && System.currentTimeMillis() < deadline; elapsed += 100) {
            // Idling first runs work already posted, so step sees the intents it started.
            shadowOf(Looper.getMainLooper()).idle();
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The short real sleep gives network replies and background threads a moment to
                // post their results before the clock moves on.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Moving the clock fires timers and delayed posts due within the next 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return false;
    }

    private void step() {
        // An activity with no component or outside the app's package is never opened; the current
        // screen gets RESULT_CANCELED for it at once, as when a person returns from another app
        // unchanged.
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        if (started != null) {
            if (started.intent.getComponent() == null || !started.intent.getComponent().getPackageName().equals(app.getPackageName())) {
                shadowOf(current()).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            } else {
                open(started.intent, started.requestCode);
            }
        }
        // The iterator runs from the top down, and top is tested against the peek left after
        // earlier removals, so when stacked screens finish in the same step each is handled as the
        // top in turn.
        for (Iterator<Screen> screens = stack.iterator(); screens.hasNext(); ) {
            Screen screen = screens.next();
            if (!screen.controller.get().isFinishing()) {
                continue;
            }
            // A finishing screen below the top was already stopped when covered, so it is only
            // destroyed.
            boolean top = screen == stack.peek();
            screens.remove();
            if (top) {
                screen.controller.pause().stop();
            }
            screen.controller.destroy();
            if (top && !stack.isEmpty()) {
                // Results go back only to screens opened with a request code of zero or more; the
                // finished screen's code and data reach the new top before it restarts and
                // resumes.
                if (screen.requestCode >= 0) {
                    ShadowActivity finished = shadowOf(screen.controller.get());
                    shadowOf(current()).receiveResult(screen.controller.getIntent(), finished.getResultCode(), finished.getResultIntent());
                }
                stack.peek().controller.restart().start().resume();
                print();
            }
        }
        // Every service the app started since the last step runs here, in start order.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            startService(intent);
        }
    }

    /**
     * A stacked activity controller with the request code it was opened with.
     */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private void startService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            // An IntentService is created, handed the intent and destroyed in one chain, so its
            // work runs synchronously within step.
            if (IntentService.class.isAssignableFrom(type)) {
                @SuppressWarnings("unchecked")
                Class<? extends IntentService> intentService = (Class<? extends IntentService>) type;
                Robolectric.buildIntentService(intentService, intent).create().handleIntent().destroy();
            } else {
                ServiceController<? extends Service> service = services.get(type);
                if (service == null) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> plain = (Class<? extends Service>) type;
                    service = Robolectric.buildService(plain, intent).create();
                    services.put(type, service);
                }
                // Other services are created once and kept; each start calls onStartCommand with
                // flags 0 and the number of kept services as the start id.
                service.withIntent(intent).startCommand(0, services.size());
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A received SMS, as the phone's radio hands it to the app. */
    public void receiveSms(String from, String text) {
        // Sends the broadcast the platform uses for incoming SMS, carrying one PDU, then idles the
        // main looper so receivers have run when this returns.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{deliverPdu(from, text)});
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An SMS-DELIVER PDU (3GPP TS 23.040) with a UCS-2 body of at most 70 characters. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The sender's digits, without '+', are written two per byte with the second digit in the
        // high nibble, and an odd count pads the last high nibble with 0xF: "+33612345678" gives
        // 0x33, 0x16, 0x32, 0x54, 0x76, 0xF8. The type byte depends only on the leading '+'.
        String digits = from.replace("+", "");
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write(digits.length());
        pdu.write(from.startsWith("+") ? 0x91 : 0x81);
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (digits.charAt(i) - '0'));
        }
        byte[] header = {0x00, 0x08, 0x71, 0x01, 0x10, 0x21, 0x43, 0x00, 0x00};
        // UTF-16BE takes two bytes per character and the length byte counts bytes, so 70
        // characters give 140.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(header, 0, header.length);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    public boolean progressShown() {
        // getShownDialogs keeps dialogs that were later dismissed, so isShowing decides; only a
        // ProgressDialog counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The current screen: its name and the texts a person sees on it. */
    public String describe() {
        Activity activity = current();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return "== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so neither it nor its children are
        // read.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their text is collected; empty texts are
        // skipped and the rest trimmed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public void savePng(String path) throws IOException {
        View root = current().getWindow().getDecorView();
        // Draws the current window at its laid-out size, so it must have been laid out;
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
