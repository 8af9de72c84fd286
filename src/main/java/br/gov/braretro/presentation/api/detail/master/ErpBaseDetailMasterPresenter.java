/*
 * Detail presenter for a master form with child forms addressed by index. Children are loaded and
 * saved by index, and rows can be added, viewed, edited and deleted. saveChildForm may throw
 * T10InvalidState, and the presenter also implements HasCanLeave.
 */
package br.gov.braretro.presentation.api.detail.master;

import br.gov.braretro.presentation.api.detail.ErpBaseDetailPresenter;

import com.triplice.seriet10.common.business.exceptions.T10InvalidState;
import com.triplice.seriet10.passiveview.HasCanLeave;

public interface ErpBaseDetailMasterPresenter<MASTER_FORM, CHILD_FORM> extends ErpBaseDetailPresenter<MASTER_FORM>, HasCanLeave {

    CHILD_FORM loadChildForm(Integer index);

    void saveChildForm(Integer index, CHILD_FORM childForm) throws T10InvalidState;

    void adicionar(Object form);

    void visualize(CHILD_FORM row);

    void edit(CHILD_FORM row);

    void delete(CHILD_FORM row);
}
