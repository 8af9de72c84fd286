// Stand-in for the web-flow framework's NotAuthorizedException, which can't be had here: written from this library's calls.
package com.triplice.seriet10.passiveview;

public class NotAuthorizedException extends Exception {
    public NotAuthorizedException(String message) {
        super(message);
    }
}
