package com.tormevo;

import com.tormevo.stubserver.BackendServer;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every app test: the stub backend up and a fresh event bus (screens of earlier tests stay
 * subscribed to the old one); at the end the backend's last answers land in this test's screens,
 * not in the next test's.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startBackend() throws Exception {
        BackendServer.ensureStarted();
        // Failures added by an earlier test would otherwise still fail their routes here.
        BackendServer.failing.clear();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // EventBus.getDefault() builds a new bus when this static is null.
        bus.set(null, null);
    }

    @After
    public void settle() {
        // Holds the test open until the backend has been quiet for 300 ms.
        TestSupport.waitFor(() -> BackendServer.quietFor(300));
    }
}
