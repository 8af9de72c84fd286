/*
 * T10ValidationException subtype built from a message. ClienteManager's validator throws it, and
 * ClienteDetailView prints its message.
 */
package br.gov.braretro.common.validation.exception;

import com.triplice.seriet10.common.business.exceptions.T10ValidationException;

public class CoreValidationException extends T10ValidationException {

    public CoreValidationException(String message) {
        super(message);
    }
}
