package com.lanronia.ui.infrastructure.wizard;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.diagrams.BasicDiagramInfo;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.DiagramFactory;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateAndOpenDiagramCommand;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for creating a diagram.
 */
public abstract class NewDiagramWizard extends Wizard implements INewWizard {
	protected NewDiagramPage page;
	protected IStructuredSelection selection;
	/**
	 * Default type used by getExtension(); the one-argument constructor replaces it.
	 */
	protected String type = "UML";

	/**
	 * Creates the wizard with a progress monitor.
	 */
	public NewDiagramWizard() {
		super();
		// Lets the wizard dialog show the progress monitor that performFinish runs its operation
		// under.
		setNeedsProgressMonitor(true);
	}
	
	public NewDiagramWizard(String sType)
	{
		this();
		type = sType;
	}

    protected abstract DiagramFactory getDiagramFactory();

	public abstract void addPages();

	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. We will create an operation and run it
	 * using wizard as execution context.
	 */
	public boolean performFinish() {
        // All page values are read here on the UI thread; the runnable below runs in another
        // thread and must not touch widgets.
        final String editor = page.getTypeClass();
        final String name = page.getElementName();
        final INamespace namespace = page.getNamespace();
        final String kind = getDiagramFactory().getDiagramKind(editor);
        final BasicDiagramInfo details = new BasicDiagramInfo(name, namespace, kind);
        final String ext = getDiagramFactory().getExtension(editor);
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
					doFinish(details, ext, monitor);
				} finally {
					// Reports done even when doFinish throws.
					monitor.done();
				}
			}
		};
		try {
			// Forks the operation off the UI thread; cancelable is false, so no cancel button is
			// offered.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			// Unwraps the exception thrown inside the runnable so the dialog shows its message;
			// returning false keeps the wizard open.
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), "Error", realException.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * The worker method. It executes the command that creates
	 * the diagram and opens it.
	 */

    protected void doFinish(BasicDiagramInfo details, String ext, IProgressMonitor monitor) {
        CreateAndOpenDiagramCommand command = new CreateAndOpenDiagramCommand(details, ext, monitor);
        ETCommandManager.getInstance().execute(command);
	}

    /**
	 * Returns the file extension that the diagram factory defines for the wizard's type.
	 * @return the file extension 
	 */
    protected String getExtension() {
        // Uses the wizard's type field, not the type chosen on the page as performFinish does.
        return getDiagramFactory().getExtension(type);
    }

	/**
	 * We will accept the selection in the workbench to see if
	 * we can initialize from it.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench aWorkbench, IStructuredSelection aSelection) {
		selection = aSelection;
	}
	
}
