/*
 * Turns a value into another string, per property definition through translate or
 * translateIntoPSK, or alone through translateWord.
 */
package com.lanronia.infrastructure.configstringframework;

import com.lanronia.infrastructure.core.utils.IPropertyDefinition;

public interface IConfigStringTranslator {
    public String translateIntoPSK(IPropertyDefinition pDef, String value);
    public String translate(IPropertyDefinition pDef, String value);
    public String translateWord(String value);
}
