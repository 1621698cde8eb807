/*
 * Pluggable hook that maps a property definition and value to a translated string.
 */
package com.lanronia.infrastructure.configstringframework;

import com.lanronia.infrastructure.core.utils.IPropertyDefinition;

public interface ICustomTranslator {
    public String translate(IPropertyDefinition pDef, String value) ;
}
