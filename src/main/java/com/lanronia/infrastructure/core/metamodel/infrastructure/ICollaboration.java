package com.lanronia.infrastructure.core.metamodel.infrastructure;

import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IClassifier;

/**
 * A collaboration of roles; with template parameters it is a design pattern.
 */
public interface ICollaboration extends IClassifier
{
}
