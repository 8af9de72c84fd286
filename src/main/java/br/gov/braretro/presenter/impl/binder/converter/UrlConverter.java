/*
 * Two-way conversion between one form attribute type and its URL string, plus that type for setter
 * lookup.
 */
package br.gov.braretro.presenter.impl.binder.converter;

public interface UrlConverter<ATTRIBUTE_TYPE> {
	public Class<ATTRIBUTE_TYPE> getAttributeType();

	public ATTRIBUTE_TYPE convertToAttributeType(String value);

	public String convertToUrlType(ATTRIBUTE_TYPE value);
}
