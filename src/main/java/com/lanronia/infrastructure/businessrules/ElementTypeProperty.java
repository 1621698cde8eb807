/*
 * Key-value pair that the loader copies into model type information.
 */
package com.lanronia.infrastructure.businessrules;

public interface ElementTypeProperty
{
    Object getKey();
    Object getValue();
}
