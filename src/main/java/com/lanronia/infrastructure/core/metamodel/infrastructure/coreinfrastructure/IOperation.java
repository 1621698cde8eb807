package com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure;

import java.util.List;

public interface IOperation extends IBehavioralFeature
{
	/**
	 * Returns the name of the return type.
	 */
	public String getReturnType2();

	public List<IParameter> getFormalParameters();
}
