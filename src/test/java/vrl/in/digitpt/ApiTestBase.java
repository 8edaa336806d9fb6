package vrl.in.digitpt;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tptopn.ApiServer;

/** MainActivity started with the API stand-in on a local port, for the jobs that download and keep LRs. */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {
    protected ApiServer api;
    protected MainActivity main;

    @Before
    public void start() throws Exception {
        // The API must be started before MainActivity so that server_base_url already points at
        // it.
        api = Bridge.startApi(new File("target/uploads"));
        main = Bridge.startMain();
    }

    @After
    public void stop() {
        // Stopping frees the port for the next test.
        api.stop();
    }

    protected String call(String method, String... args) throws Exception {
        return (String) Bridge.call(main, method, args);
    }
}
