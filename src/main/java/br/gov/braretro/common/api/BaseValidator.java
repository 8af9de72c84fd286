/*
 * Validates a form and signals failure by throwing CoreValidationException.
 */
package br.gov.braretro.common.api;

import br.gov.braretro.common.validation.exception.CoreValidationException;

public interface BaseValidator<FORM> {

    void checkForm(FORM form) throws CoreValidationException;
}
