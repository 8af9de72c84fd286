/*
 * T10Exception subtype that only passes its message to the superclass.
 */
package br.gov.braretro.common.exception;

import com.triplice.seriet10.common.business.exceptions.T10Exception;

public class EsusNotAuthorized extends T10Exception {

    public EsusNotAuthorized(String message) {
        super(message);
    }
}
