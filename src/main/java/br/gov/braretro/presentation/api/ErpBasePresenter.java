/*
 * Presenter that can be given a child View to bind; RaizPresenter prints the view's class name.
 */
package br.gov.braretro.presentation.api;

import com.triplice.seriet10.passiveview.Presenter;
import com.triplice.seriet10.passiveview.View;

public interface ErpBasePresenter extends Presenter {

    void bindChildView(View view);
}
