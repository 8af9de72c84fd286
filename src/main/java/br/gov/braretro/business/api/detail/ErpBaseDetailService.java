/*
 * Loads a form by key and saves a form; either may throw T10Exception. ClienteService implements
 * it over an in-memory map.
 */
package br.gov.braretro.business.api.detail;

import com.triplice.seriet10.common.business.exceptions.T10Exception;

public interface ErpBaseDetailService<FORM, KEY_TYPE> {

    FORM load(KEY_TYPE key) throws T10Exception;

    void save(FORM form) throws T10Exception;
}
