// Stand-in for the web-flow framework's Presenter, which can't be had here: written from this library's calls.
package com.triplice.seriet10.passiveview;

public interface Presenter {
    void release();

    void publishParameters(WebFlowURL url);
}
