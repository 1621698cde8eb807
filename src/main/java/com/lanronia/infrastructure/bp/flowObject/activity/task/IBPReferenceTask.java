package com.lanronia.infrastructure.bp.flowObject.activity.task;

/**
 * This interface describes an UML:BPReferenceTask, an ETTM specific extension
 * of UML:BPTask which defines a Reference Task on the Process Flow Diagram.
 * Reference is a class which represents a name of an activity that has been
 * decomposed - typically a Manual Task or a User Task. Reference Task class is
 * a type of Task class.
 * @Parent IBPTask
 */
public interface IBPReferenceTask extends IBPTask
{
	/**
	 * Returns the IBPTask referenced by this reference task.
	 */
	public IBPTask getReferenceTask();

	/**
	 * Sets a reference to the activity being referenced.
	 */
	public void setReferenceTask(IBPTask task);

}
