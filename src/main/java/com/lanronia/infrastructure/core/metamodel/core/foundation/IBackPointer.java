/*
 * ElementConnector runs this callback with each disconnected or newly connected element, or with
 * the owner or element whose list changed.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface IBackPointer<T>
{
	void execute(T value);
}
