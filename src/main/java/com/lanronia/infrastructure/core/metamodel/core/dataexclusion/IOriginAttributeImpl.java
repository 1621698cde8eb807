package com.lanronia.infrastructure.core.metamodel.core.dataexclusion;

/**
 * An element that records where it came from when it was imported.
 */
public interface IOriginAttributeImpl
{
	public enum Origin
	{
		CM, CSV, EDO, Visio
	}

	Origin getOrigin();
	void setOrigin(Origin origin);
}
