package com.oracle.apps.crm.mobile.android;

import crmserver.CrmServer;
import org.junit.rules.ExternalResource;

/** The tests' shared setup: fresh singletons (TestSupport.reset()), the CRM server stand-in on a loopback port at /crm/, stopped after. */
public final class ServerRule extends ExternalResource {

    private CrmServer _server;

    @Override
    protected void before() throws Exception {
        // The reset runs before the server starts. Port 0 takes a free port, which tests read
        // through get().
        TestSupport.reset();
        _server = new CrmServer(0, "/crm/");
        _server.start();
    }

    @Override
    protected void after() {
        _server.stop();
    }

    public CrmServer get() {
        return _server;
    }
}
