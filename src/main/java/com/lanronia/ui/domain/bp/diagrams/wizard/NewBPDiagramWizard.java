/*
 * Creates a BP diagram, optionally together with a new BPProcess namespace. performFinish reads
 * the page values and builds a CreateDiagramAndNamespaceInfo. It then checks the name on the file
 * system and with ProxyDiagramManager. If the name passes, it runs doFinish inside the container's
 * progress runnable.
 */
package com.lanronia.ui.domain.bp.diagrams.wizard;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.diagrams.CreateDiagramAndNamespaceInfo;
import com.lanronia.ui.domain.bp.diagrams.BPDiagramsPlugin;
import com.lanronia.ui.infrastructure.DiagramFactory;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;
import com.lanronia.ui.infrastructure.wizard.NewDiagramWizard;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

public class NewBPDiagramWizard extends NewDiagramWizard
{
	private static Logger log = Logger.getLogger(NewBPDiagramWizard.class);

	protected DiagramFactory getDiagramFactory()
	{
		return BPDiagramsPlugin.getDiagramFactory();
	}

	public void addPages()
	{
		// performFinish casts page to NewBPDiagramPage, so the page installed here must stay of
		// that type.
		page = new NewBPDiagramPage(type, selection, getDiagramFactory());
		addPage(page);
	}

	public boolean performFinish()
	{
		final String editor = page.getTypeClass();
		final String name = page.getElementName();
		final INamespace namespace = page.getNamespace();
		final boolean bCreateBPProcess = ((NewBPDiagramPage)page).getCreateBPProcess();
		
		final IRunnableWithProgress op;
		
		final String kind = getDiagramFactory().getDiagramKind(editor);
		String newNamespaceType = null;		
		// newNamespaceType stays null when the box is unchecked or the namespace is null; a null
		// namespace is only logged and the finish continues.
		if ( namespace != null )
		{
			if ( bCreateBPProcess )
				newNamespaceType = "BPProcess";
		}
		else
			log.error( "Could not return valid namespace from dialog text." +  name );
		final CreateDiagramAndNamespaceInfo details = new CreateDiagramAndNamespaceInfo( newNamespaceType, name, namespace, kind );	

		final String ext = getDiagramFactory().getExtension(editor);
		
		boolean bValid = true;
		// The name is tested by creating a file with that name and deleting it again. If a file
		// with that name already exists, the file test is skipped.
		// ProxyDiagramManager is checked when the create succeeds or the file test is skipped.
		File file = new File(name);
		if (!file.exists())
		{
			try
			{
				// New File(name) resolves a relative name against the process's working directory.
				// A false result or an IOException marks the name invalid without consulting
				// ProxyDiagramManager.
				boolean created = file.createNewFile();
				if (created)
				{
					file.delete();
					bValid = ProxyDiagramManager.isValidDiagramName(name);
				}
				else
				{
					bValid = false;
				}
			}
			catch (IOException e)
			{
				bValid = false;
			}
		}
		else
		{
			bValid = ProxyDiagramManager.isValidDiagramName(name);
		}
		if (!bValid)
		{
			// The error dialog is opened through syncExec, so it runs on the UI thread and the
			// method returns false only after it closes.
			Display.getDefault().syncExec(new Runnable()
			{

				public void run()
				{
					MessageDialog.openError(getShell(), "New Diagram", "Diagram name contains invalid characters: " + name);
				}
			});
			return false;
		}
		else
		{
			op = new IRunnableWithProgress()
			{
				public void run(IProgressMonitor monitor) throws InvocationTargetException
				{
					try
					{
						doFinish(details, ext, monitor);
					}
					finally
					{
						// The monitor is marked done even when doFinish throws.
						monitor.done();
					}
				}
			};
		}

		try
		{
			// Runs the operation in a forked thread and does not allow cancelling.
			getContainer().run(true, false, op);
		}
		catch (InterruptedException e)
		{
			return false;
		}
		catch (InvocationTargetException e)
		{
			// Shows the message of the exception thrown inside doFinish rather than that of the
			// wrapper.
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), "Error", realException.getMessage());
			return false;
		}

		return true;
	}
}
