/*
 * BaseValidator subtype with no added methods; ClienteManager supplies one as a lambda.
 */
package br.gov.braretro.common.validation;

import br.gov.braretro.common.api.BaseValidator;

public interface FormValidator<FORM> extends BaseValidator<FORM> {
}
