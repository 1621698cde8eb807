package com.lanronia.infrastructure.bp.flowObject.activity.task;

/**
 * This interface represents an UML:BPReceiveTask which is a specific type of
 * an UML:BPTask which defines a Receive Task task on the Process Flow
 * Diagram. A Receive Task class is a type of Task class.
 * @Parent IBPTask
 * @Interfaces IBPImplementationTask, IMessageTask
 */
public interface IBPReceiveTask extends IBPTask, IBPImplementationTask, IMessageTask
{
	/**
	 * Returns a boolean value indicating whether the receive task will spawn
	 * a new instance of the flow or whether it is contained within an
	 * existing instance.\n
	 * Applies to Receive Task class.
	 */
	public boolean getInstantiate();

	/**
	 * Sets a boolean value indicating whether the receive task will spawn
	 * a new instance of the flow or whether it is contained within an
	 * existing instance.\n
	 * Applies to Receive Task class.
	 */
	public void setInstantiate(boolean instantiate);
}
