package com.lanronia.infrastructure.bp.flowObject.activity.task;

/**
 * This interface describes an UML:BPScriptTask, an ETTM specific extension of
 * UML:BPTask which defines a Script Task on the Process Flow Diagram. Script
 * Task class is a type of Task class.
 * @Parent IBPTask
 */
public interface IBPScriptTask extends IBPTask
{
	/**
	 * Returns the value of <<Script>> , which defines the actual script of the
	 * Script class.\n
	 * Applies to Script Task class.
	 */
	public String getScript();

	/**
	 * Sets the value of <<Script>>, which defines the actual script of the
	 * Script class.
	 */
	public void setScript(String script);
}
