/*
 * Contract for a view that hosts an SWFController: attaching a controller or stream, readiness,
 * refresh requests and debug identification.
 */
package com.selvatix.swfinterface;

import java.io.InputStream;

public interface SWFViewInterface {
    void initWithSWFController(SWFController swf);
    void initWithInputStream(InputStream inputStream);

    SWFController getSwfController();
    void setSwfController(SWFController swf);

    boolean isReady();
    void postRefresh();

    String getDebugID();
    void setDebugID(String id);
    void printAll();
}
