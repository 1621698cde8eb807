package com.lanronia.infrastructure.bp.flowObject.activity.task;

import com.lanronia.infrastructure.core.metamodel.core.foundation.ITaggedValue;

import java.util.List;

/**
 * This interface serves to determine whether the activity supports the
 * PERFORMER tag.
 */
public interface IPerformerTask
{
	/**
	 * The string name of the tagged value that represents the performers
	 * of the activity.
	 */
	public static final String PERFORMER = "performer";

	/**
	 * Add a single performer tagged value to the task.
	 */
	public ITaggedValue addPerformer(String performer);

	/**
	 * Remove a single performer tagged value from the task.
	 */
	public void removePerformer(String performer);

	/**
	 * Rename the name (data value) of the given performer.
	 */
	public void renamePerformer(String oldPerformer, String newPerformer);

	/**
	 * Get all of the performer tagged values on the task.
	 */
	public List<String> getPerformers();
}
