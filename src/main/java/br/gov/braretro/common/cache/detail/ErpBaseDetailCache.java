/*
 * Holds one current form that can be set, cleared and queried. It also loads forms by key and
 * saves, and both of those may throw T10Exception.
 */
package br.gov.braretro.common.cache.detail;

import com.triplice.seriet10.common.business.exceptions.T10Exception;

public interface ErpBaseDetailCache<FORM, KEY_TYPE> {

    void setCurrentForm(FORM form);

    void clearCurrentForm();

    boolean hasCurrentForm();

    FORM getCurrentForm();

    FORM loadForm(KEY_TYPE key) throws T10Exception;

    void save() throws T10Exception;
}
