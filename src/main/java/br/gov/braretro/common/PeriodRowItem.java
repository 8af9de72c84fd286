/*
 * Mutable bean holding two java.util.Date values, dataInicio and dataFim. Either may be null, and
 * no order between them is checked.
 */
package br.gov.braretro.common;

import java.util.Date;

public class PeriodRowItem {

    private Date dataInicio;
    private Date dataFim;

    public Date getDataInicio() {
        return dataInicio;
    }

    public void setDataInicio(Date dataInicio) {
        this.dataInicio = dataInicio;
    }

    public Date getDataFim() {
        return dataFim;
    }

    public void setDataFim(Date dataFim) {
        this.dataFim = dataFim;
    }
}
