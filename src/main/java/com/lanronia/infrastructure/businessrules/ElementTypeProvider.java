/*
 * Callback that fills in one model's type information during extension loading.
 */
package com.lanronia.infrastructure.businessrules;

public abstract interface ElementTypeProvider
{
    public abstract void update(ModelTypeInformation information);
}
