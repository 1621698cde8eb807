package com.lanronia.ui.infrastructure.views.model;

/**
 * delete reports success. isDeletable lets callers check before trying.
 */
public interface Deletable
	{
		/**
		 * Return if this object is deletable.
		 * @return true if deletable
		 */
		boolean	isDeletable();


		/**
		 * Delete this object.
		 * @return if successful
		 */
		boolean delete();
	
	}
