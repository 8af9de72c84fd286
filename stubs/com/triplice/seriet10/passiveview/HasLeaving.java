// Stand-in for the web-flow framework's HasLeaving, which can't be had here: written from this library's calls.
package com.triplice.seriet10.passiveview;

public interface HasLeaving {
    void leaving(Application app);
}
