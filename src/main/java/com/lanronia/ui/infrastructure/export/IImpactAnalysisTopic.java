package com.lanronia.ui.infrastructure.export;

/**
 * Interface which indicates that this object has an associated Impact Analysis topic.
 * 
 *
 */
public interface IImpactAnalysisTopic
{
	/**
	 * Implementations supply the Impact Analysis topic linked to this object.
	 */
	public String getImpactAnalysisTopic();
}
