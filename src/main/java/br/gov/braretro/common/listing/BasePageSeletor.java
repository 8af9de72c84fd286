/*
 * Holds a listing's paging state as a page index and a page length, both Integer and null until
 * set. equals and hashCode use reflection over the fields, including those of subclasses such as
 * ClienteSeletor, so seletores with the same values compare equal.
 */
package br.gov.braretro.common.listing;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class BasePageSeletor {

    /**
     * BindUrlAsInteger(0) is only metadata on the field; the Java field itself still starts null.
     */
    @BindUrlAsInteger(0)
    private Integer pageIndex;
    @BindUrlAsInteger(0)
    private Integer pageLength;

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getPageLength() {
        return pageLength;
    }

    public void setPageLength(Integer pageLength) {
        this.pageLength = pageLength;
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
