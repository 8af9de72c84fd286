// Stand-in for the framework's T10ValidationException, which can't be had here: written from this library's calls.
package com.triplice.seriet10.common.business.exceptions;

public class T10ValidationException extends T10Exception {
    public T10ValidationException(String message) {
        super(message);
    }
}
