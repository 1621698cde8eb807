package com.lanronia.infrastructure.core.metamodel.core.foundation;

/**
 * A namespace that groups model elements; the model tree shows it as a folder.
 */
public class Package extends Namespace implements IPackage
{
}
