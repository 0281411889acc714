/*
 * Shared base for tests that talk to the event server over the network: one server is started when
 * the class initialises, on the port of the api.server URI, and every test reaches it through
 * SERVER. Before each test it resets app state, stores a push token and subscribes the test to the
 * EventBus, so sync-step and sign-in events land in events; helpers then wait on those events or
 * count the requests the server recorded.
 */
package com.drareren.eurogin2017;

import com.drareren.eurogin2017.common.PersonName;
import com.drareren.eurogin2017.common.SyncStatusEvent;
import com.drareren.eurogin2017.sync.SyncManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.EventServer;

import static com.drareren.eurogin2017.TestSupport.waitFor;
import static org.junit.Assert.fail;

/**
 * Tests against the event server's stand-in (stubs/server), started once for the run on the port
 * of the api.server property, which the build sets to a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static final EventServer SERVER = start();

    /** Sync-step and PersonName events posted during the test. */
    protected final List<Object> events = new CopyOnWriteArrayList<>();
    /** What the app's callbacks were given. */
    protected final List<String> answers = new CopyOnWriteArrayList<>();
    /**
     * Each reply, and each error prefixed with "error ", goes into answers for the assertions.
     */
    protected final SyncManager.ResponseCallback callback = new SyncManager.ResponseCallback() {
        @Override
        public void onSuccess(String response) {
            answers.add(response);
        }

        @Override
        public void onError(String error) {
            answers.add("error " + error);
        }
    };

    /**
     * The IOException is wrapped because a static initialiser cannot throw a checked exception.
     */
    private static EventServer start() {
        try {
            EventServer server = new EventServer(URI.create(System.getProperty("api.server")).getPort(),
                    Paths.get("stubs/server/event.json"));
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The token carries the test class's name, so requests made with it can be told apart.
        App.getEditor().putString("push_token", "token-" + getClass().getSimpleName()).apply();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // SERVER is shared by all tests, so failing entries set in one test are cleared before the
        // next.
        SERVER.failing.clear();
    }

    @Subscribe
    public void onSyncStep(SyncStatusEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onSignedIn(PersonName event) {
        events.add(event);
    }

    protected long count(Class<?> type) {
        return events.stream().filter(type::isInstance).count();
    }

    /**
     * Counts recorded requests containing the text anywhere, so a short part can match many paths.
     */
    protected long requests(String part) {
        return SERVER.requests.stream().filter(r -> r.contains(part)).count();
    }

    protected void signIn(String login, String password) {
        // Any message passed to the login callback fails the test; a successful login passes none.
        SyncManager.getInstance().login(login, password, result -> fail(result));
        waitFor(App::isSignedIn);
    }

    /** Runs syncAll() and waits for its steps' sync-step events and for every sync flag to clear. */
    protected void syncAll(int steps) {
        // Only events after this baseline count: with 3 before and 11 steps, it waits for 14 and
        // for no pending sync.
        long before = count(SyncStatusEvent.class);
        SyncManager.getInstance().syncAll();
        waitFor(() -> count(SyncStatusEvent.class) >= before + steps && !App.getInstance().hasPendingSync());
    }
}
