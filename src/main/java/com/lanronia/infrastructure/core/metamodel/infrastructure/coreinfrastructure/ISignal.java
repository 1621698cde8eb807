/*
 * A signal is a classifier, with its attribute lookup and template parameters, and nothing more.
 */
package com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure;

public interface ISignal extends IClassifier
{
}
