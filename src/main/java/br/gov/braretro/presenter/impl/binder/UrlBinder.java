/*
 * Maps fields of a form class to URL parameters and back, so a form's state can be written into a
 * web-flow URL and rebuilt from one. Fields are registered either by scanning annotations
 * (autoAttachColluns) or explicitly with a converter (bind). Both put the field's MetaField and
 * its URL key into one shared map, and explicit bindings also store a converter under the alias.
 * fillInUrl reads each registered field through its public getter and writes a string parameter.
 * fillOutUrl builds a new form and calls each setter with the parsed parameter. Registration must
 * come before either call, because only registered fields are handled.
 */
package br.gov.braretro.presenter.impl.binder;

import br.gov.braretro.common.listing.BindUrlAsBoolean;
import br.gov.braretro.common.listing.BindUrlAsInteger;
import br.gov.braretro.common.listing.BindUrlAsLong;
import br.gov.braretro.common.listing.BindUrlDefault;
import br.gov.braretro.common.utils.Encrypt;
import br.gov.braretro.presenter.impl.binder.converter.UrlConverter;
import br.ufsc.bridge.metafy.MetaField;

import com.performer.util.DateUtils;
import com.performer.util.StringUtils;
import com.triplice.seriet10.passiveview.WebFlowURL;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.reflections.ReflectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UrlBinder<FORM> {
	/**
	 * Registered fields mapped to the URL parameter name from Encrypt.getUrlKey; iterating its key
	 * set drives both directions.
	 */
	private Map<MetaField, String> formFieldConstantUrl;
	/**
	 * Converters keyed by alias; when one is present it takes precedence over type-based
	 * conversion and also decides the setter's parameter type.
	 */
	private Map<String, UrlConverter> converters;
	/**
	 * Values taken from the BindUrlAs* annotations, written in fillInUrl when a getter returns
	 * null and passed as fallbacks in convertToFormType.
	 */
	private Map<String, Object> defaultValues;
	private Class<FORM> formClass;
	private final static Logger logger = LoggerFactory.getLogger(UrlBinder.class);

	public UrlBinder(Class<FORM> formClass) {
		formFieldConstantUrl = new HashMap<>();
		this.formClass = formClass;
		converters = new HashMap<>();
		defaultValues = new HashMap<>();
	}

	/**
	 * Scans all fields, including inherited ones; only annotated fields are registered, and
	 * annotations are checked in the order Default, Long, Boolean, Integer, so the first match
	 * wins. BindUrlDefault registers no default value.
	 */
	public void autoAttachColluns() {
		Set<Field> fields = ReflectionUtils.getAllFields(formClass);
		for (Field field : fields) {
			MetaField key = new MetaField(field.getType(), field.getName());
			String urlKey = Encrypt.getUrlKey(key, formClass);
			if (field.getAnnotation(BindUrlDefault.class) != null) {
				formFieldConstantUrl.put(key, urlKey);
			} else if (field.getAnnotation(BindUrlAsLong.class) != null) {
				formFieldConstantUrl.put(key, urlKey);
				defaultValues.put(field.getName(), field.getAnnotation(BindUrlAsLong.class).value());
			} else if (field.getAnnotation(BindUrlAsBoolean.class) != null) {
				formFieldConstantUrl.put(key, urlKey);
				defaultValues.put(field.getName(), field.getAnnotation(BindUrlAsBoolean.class).value());
			} else if (field.getAnnotation(BindUrlAsInteger.class) != null) {
				formFieldConstantUrl.put(key, urlKey);
				defaultValues.put(field.getName(), field.getAnnotation(BindUrlAsInteger.class).value());
			}
		}

	}

	public <ATTRIBUTE_TYPE, PARAMETER_URL_TYPE> void bind(MetaField<ATTRIBUTE_TYPE> key,
			UrlConverter<ATTRIBUTE_TYPE> converter) {
		// Binding the same key again replaces both its URL key and its converter.
		formFieldConstantUrl.put(key, Encrypt.getUrlKey(key, formClass));
		converters.put(key.getAlias(), converter);
	}

	public void fillInUrl(WebFlowURL url, FORM form) {
		for (MetaField key : formFieldConstantUrl.keySet()) {
			try {
				// The getter must be public and named "get" plus the capitalized alias; a field
				// with only an "is" getter throws NoSuchMethodException, which is caught below.
				Object attributeValue = getGetter(key.getAlias()).invoke(form);
				if (attributeValue != null) {
					if (converters.containsKey(key.getAlias())) {
						url.setParameter(formFieldConstantUrl.get(key),
								converters.get(key.getAlias()).convertToUrlType(attributeValue));
					} else {
						convertToUrlType(url, key, attributeValue);
					}
				} else {
					// A null value with no default leaves the parameter untouched.
					if (defaultValues.containsKey(key.getAlias())) {
						url.setParameter(formFieldConstantUrl.get(key),
								StringUtils.castToString(defaultValues.get(key.getAlias())));
					}
				}
			} catch (Exception e) {
				// A failure skips only this field, so the remaining fields are still written.
				logger.error("Erro no FillIn - " + key.getAlias(), e);
			}
		}

	}

	private void convertToUrlType(WebFlowURL url, MetaField key, Object attributeValue) {
		if (key.getType().equals(Boolean.class)) {
			// Booleans become "1" or "0"; Dates use dd/MM/yyyy, so 5 March 2020 becomes
			// "05/03/2020".
			url.setParameter(formFieldConstantUrl.get(key), (Boolean) attributeValue ? "1" : "0");
		} else if (key.getType().equals(Date.class)) {
			url.setParameter(formFieldConstantUrl.get(key),
					DateUtils.formatDate((Date) attributeValue, "dd/MM/yyyy"));
		} else {
			url.setParameter(formFieldConstantUrl.get(key),
					StringUtils.castToString(attributeValue));
		}
	}

	public FORM fillOutUrl(WebFlowURL url) {
		FORM form = null;
		try {
			// If construction fails, form stays null, each setter invoke below throws on the null
			// target and is logged per field, and null is returned.
			form = formClass.getConstructor().newInstance();
		} catch (Exception e) {
			logger.error("Erro no FillOut - ", e);
		}
		for (MetaField key : formFieldConstantUrl.keySet()) {
			try {
				Method declaredMethod =  getSetter(key);
				if (converters.containsKey(key.getAlias())) {
					// A blank or absent parameter leaves the field at its constructor value.
					String fieldValue = url.getParameterAsString(formFieldConstantUrl.get(key), "");
					if (StringUtils.isNotBlank(fieldValue)) {
						declaredMethod.invoke(form,
								converters.get(key.getAlias()).convertToAttributeType(fieldValue));
					}

				} else {
					// Fields without a converter are always set, to null when the parameter is
					// absent, unless a Long, Integer or Boolean default applies.
					declaredMethod.invoke(form, convertToFormType(key, url));

				}
			} catch (Exception e) {
				logger.error("Erro no FillOut - " + key.getAlias(), e);
			}
		}
		return form;
	}

	private Object convertToFormType(MetaField key, WebFlowURL url) {
		String urlKey = formFieldConstantUrl.get(key);

		if (key.getType() == Long.class) {
			return url.getParameterAsLong(urlKey, (Long) defaultValues.get(key.getAlias()));
		} else if (key.getType() == Integer.class) {
			return url.getParameterAsInteger(urlKey, (Integer) defaultValues.get(key.getAlias()));
		} else if (key.getType() == Boolean.class) {
			return url.getParameterAsBoolean(urlKey, (Boolean) defaultValues.get(key.getAlias()));
		} else if (key.getType() == Date.class) {
			return DateUtils.castToDate(url.getParameterAsString(urlKey, null));
		}else {
			return url.getParameterValue(urlKey);
		}
	}

	private Method getSetter(MetaField key) throws SecurityException, NoSuchMethodException {
		Class<?> typeClass;
		if (converters.containsKey(key.getAlias())) {
			// The setter's parameter type comes from the converter, so a field bound with
			// PeriodStringUrlConverter needs a setter taking PeriodRowItem.
			typeClass = converters.get(key.getAlias()).getAttributeType();
		} else {
			typeClass = key.getType();
		}
		return formClass.getMethod("set" + StringUtils.capitalize(key.getAlias()), typeClass);
	}

	private Method getGetter(String property) throws SecurityException, NoSuchMethodException {
		return formClass.getMethod("get" + StringUtils.capitalize(property));
	}

}
