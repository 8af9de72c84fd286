// Stand-in for the framework's T10InvalidState, which can't be had here: written from this library's calls.
package com.triplice.seriet10.common.business.exceptions;

public class T10InvalidState extends T10Exception {
    public T10InvalidState(String message) {
        super(message);
    }
}
