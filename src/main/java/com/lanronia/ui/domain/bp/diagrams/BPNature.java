/*
 * Binds the BP nature to a project. Configuring adds the BP model validator builder and schedules
 * a background job that runs a full build with that builder. Deconfiguring removes the builder and
 * deletes the BP invalid markers before the base class cleanup. The builder id string appears
 * three times and must stay identical in each place.
 */
package com.lanronia.ui.domain.bp.diagrams;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.ui.infrastructure.ProjectNature;
import com.lanronia.ui.infrastructure.resources.ModelValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class BPNature
        extends ProjectNature {

    private static final Log log = LogFactory.getLog(BPNature.class);

    public BPNature() {
        super(Nature.BP);
    }

    /**
     * Configure the project for BP.
     */
    @Override
	public void configure()
            throws CoreException {
        super.configure();
        ModelValidator.addBuilderToProject(getProject(), "com.lanronia.ui.domain.bp.diagrams.bpModelValidator");
        // The full build runs in a job, so configure returns without waiting for validation. A
        // CoreException from the build is only logged, and the job still reports OK.
        Job validateJob = new Job("Validate BP Model") {

            protected IStatus run(IProgressMonitor monitor) {
                try {
                	getProject().build(IncrementalProjectBuilder.FULL_BUILD, "com.lanronia.ui.domain.bp.diagrams.bpModelValidator", null, monitor);
                } catch (CoreException e) {
                	log.error(e);
                }
                return Status.OK_STATUS;
            }
        };
        validateJob.schedule();
    }

    /**
     * De-Configure the project from BP.
     */
    @Override
	public void deconfigure()
            throws CoreException {
        // Removal runs in the reverse order of configure: first the builder and its markers, then
        // the base class deconfigure.
        ModelValidator.removeBuilderFromProject(getProject(), "com.lanronia.ui.domain.bp.diagrams.bpModelValidator");
        ModelValidator.deleteAuditMarkers(getProject(), "com.lanronia.bp.invalidmarker");
        super.deconfigure();
    }

}
