// Stand-in for the framework's T10Exception, which can't be had here: written from this library's calls.
package com.triplice.seriet10.common.business.exceptions;

public class T10Exception extends Exception {
    public T10Exception(String message) {
        super(message);
    }
}
