// Stand-in for the web-flow framework's HasApplyParameters, which can't be had here: written from this library's calls.
package com.triplice.seriet10.passiveview;

public interface HasApplyParameters {
    boolean applyParameters(WebFlowURL url, boolean initialization) throws Exception;
}
