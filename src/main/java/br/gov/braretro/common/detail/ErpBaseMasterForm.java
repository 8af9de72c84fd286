/*
 * Mutable master form carrying a Long codigo, a StatusFichaEnum status and a list of child forms.
 * The child list starts as an empty ArrayList, so it is non-null unless setChildList is given
 * null. getChildList returns the list itself, so a caller that adds to it changes this form.
 */
package br.gov.braretro.common.detail;

import br.gov.bradebex.esus.model.cds.StatusFichaEnum;

import java.util.ArrayList;
import java.util.List;

public class ErpBaseMasterForm<CHILD_FORM> {

    private Long codigo;
    private StatusFichaEnum statusFicha;
    private List<CHILD_FORM> childList = new ArrayList<>();

    public Long getCodigo() {
        return codigo;
    }

    public void setCodigo(Long codigo) {
        this.codigo = codigo;
    }

    public StatusFichaEnum getStatusFicha() {
        return statusFicha;
    }

    public void setStatusFicha(StatusFichaEnum statusFicha) {
        this.statusFicha = statusFicha;
    }

    public List<CHILD_FORM> getChildList() {
        return childList;
    }

    public void setChildList(List<CHILD_FORM> childList) {
        this.childList = childList;
    }
}
