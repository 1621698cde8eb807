/*
 * Declares the builder and marker ids for a process-model validator; build returns null, telling
 * the Eclipse builder framework there are no other projects whose changes to track.
 */
package com.lanronia.ui.domain.bp.diagrams.resource;

import com.lanronia.ui.infrastructure.resources.ModelValidator;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class BPModelValidator extends ModelValidator
{
    /**
     * Must equal the id under which the builder is registered with the platform.
     */
    public static final String BUILDER_ID = "com.lanronia.ui.domain.bp.diagrams.bpModelValidator";
    
    /**
     * Marker type id used for invalid-model markers.
     */
    public static final String MARKER_ID = "com.lanronia.bp.invalidmarker";
    
	/* (non-Javadoc)
	 * @see org.eclipse.core.internal.events.InternalBuilder#build(int, java.util.Map, org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor)
	throws CoreException
	{
	    return null;
	}
}
