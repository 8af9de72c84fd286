/*
 * Encodes a PeriodRowItem as its start and end dates, each formatted dd/MM/yyyy and joined by a
 * comma, and parses that form back.
 */
package br.gov.braretro.presenter.impl.binder.converter;

import br.gov.braretro.common.PeriodRowItem;

import com.performer.util.DateUtils;

public class PeriodStringUrlConverter implements UrlConverter<PeriodRowItem> {
	@Override
	public Class<PeriodRowItem> getAttributeType() {
		return PeriodRowItem.class;
	}

	@Override
	public PeriodRowItem convertToAttributeType(String value) {
		// Expects "start,end" as convertToUrlType writes it, such as "01/02/2020,28/02/2020"; the
		// limit of 2 keeps any further commas in the end part.
		String[] datas = value.split(",", 2);
		PeriodRowItem periodo = new PeriodRowItem();
		periodo.setDataInicio(DateUtils.castToDate(datas[0]));
		periodo.setDataFim(DateUtils.castToDate(datas[1]));
		return periodo;
	}

	@Override
	public String convertToUrlType(PeriodRowItem value) {
		return DateUtils.formatDate(value.getDataInicio(), "dd/MM/yyyy") + ","
				+ DateUtils.formatDate(value.getDataFim(), "dd/MM/yyyy");
	}

}
