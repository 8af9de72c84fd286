/*
 * Converts a Date attribute to and from a dd/MM/yyyy URL string for use with UrlBinder.bind.
 */
package br.gov.braretro.presenter.impl.binder.converter;

import com.performer.util.DateUtils;

import java.util.Date;

public class DateStringUrlConverter implements UrlConverter<Date> {
	@Override
	public Class<Date> getAttributeType() {
		return Date.class;
	}

	@Override
	public Date convertToAttributeType(String value) {
		return DateUtils.castToDate(value);
	}

	@Override
	public String convertToUrlType(Date value) {
		return DateUtils.formatDate(value, "dd/MM/yyyy");
	}
}
