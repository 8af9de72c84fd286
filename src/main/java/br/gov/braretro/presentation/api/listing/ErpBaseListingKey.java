/*
 * Key for a listing's state: a readOnly flag and a seletor, both null until set. equals and
 * hashCode use reflection over both fields, so two keys are equal when their flags match and their
 * seletores are equal by the seletor's own equals. ClientesExample.key leaves readOnly null.
 */
package br.gov.braretro.presentation.api.listing;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ErpBaseListingKey<SELETOR> {

    private Boolean readOnly;
    private SELETOR seletor;

    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public SELETOR getSeletor() {
        return seletor;
    }

    public void setSeletor(SELETOR seletor) {
        this.seletor = seletor;
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
