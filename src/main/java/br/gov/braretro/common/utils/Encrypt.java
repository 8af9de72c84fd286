/*
 * getUrlKey returns the field's alias as it is; the formClass argument plays no part in the
 * result.
 */
package br.gov.braretro.common.utils;

import br.ufsc.bridge.metafy.MetaField;

public final class Encrypt {

    private Encrypt() {
    }

    public static String getUrlKey(MetaField<?> field, Class<?> formClass) {
        return field.getAlias();
    }
}
