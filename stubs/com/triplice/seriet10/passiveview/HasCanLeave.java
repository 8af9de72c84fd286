// Stand-in for the web-flow framework's HasCanLeave, which can't be had here: written from this library's calls.
package com.triplice.seriet10.passiveview;

import com.triplice.seriet10.passiveview.action.YesNoAction;

public interface HasCanLeave {
    void canLeave(Application app, WebFlowPath from, WebFlowURL toURL, YesNoAction action);
}
