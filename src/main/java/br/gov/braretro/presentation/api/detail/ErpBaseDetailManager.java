/*
 * Contract for a detail screen's form. An implementation creates a form or opens one by key,
 * accepts forms to save or to keep as the initial one, and validates, reverts and saves. It also
 * reports whether a given form differs from the current one; ClienteManager compares names only.
 */
package br.gov.braretro.presentation.api.detail;

import br.gov.braretro.common.validation.exception.CoreValidationException;

import com.triplice.seriet10.common.business.exceptions.T10Exception;
import com.triplice.seriet10.common.business.exceptions.T10ValidationException;

public interface ErpBaseDetailManager<FORM, KEY_TYPE> {

    void newForm();

    FORM getForm();

    void setFormToSave(FORM form);

    FORM openForm(KEY_TYPE key) throws T10Exception;

    void setInitialForm(FORM form);

    void checkForm(FORM form) throws T10ValidationException;

    void revertForm();

    void save() throws CoreValidationException, T10Exception;

    boolean hasChanges(FORM form);
}
