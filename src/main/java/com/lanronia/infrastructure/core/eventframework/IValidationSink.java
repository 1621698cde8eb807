/*
 * Declares one boolean check; Element here is a type variable.
 */
package com.lanronia.infrastructure.core.eventframework;

public interface IValidationSink<Element> {
	public boolean onValidateSink(Element element);
}
