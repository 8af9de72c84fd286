// Stand-in for the framework's T10ErrorException, which can't be had here: written from this library's calls.
package com.triplice.seriet10.common.business.exceptions;

public class T10ErrorException extends T10Exception {
    public T10ErrorException(String message) {
        super(message);
    }
}
