/*
 * Base wizard page for a CSV import that picks the page that follows and loads the row objects.
 * Pages reach the shared import state through getMyWizard().getCSVImport(), and its selected
 * CSVType drives the routing. Task, CMSubjectArea and CMBusinessEntity need a model selection,
 * with Task going through the pool diagram page first. A type that already has objects in its
 * target project or namespace needs a new-or-update choice. calculateNextPage branches on the
 * concrete subclass of this and calls loadData only once those choices are settled, going to
 * validation when the load recorded errors and to the summary otherwise.
 */
package com.lanronia.csvimport.ui;

import com.lanronia.csvimport.core.CSVType;
import com.lanronia.infrastructure.businessrules.CommonElementTypeGatherer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.wizard.WizardWithHelpPage;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.widgets.Composite;

public class CSVImportWizardPage extends WizardWithHelpPage
{
	protected boolean populated = false;

	public CSVImportWizardPage(String name, String helpUrl)
	{
		super(name, helpUrl);
	}

	/**
	 * Returns null when the hosting wizard is another kind, and the methods below dereference the
	 * result directly, so they need a CSVImportWizard host.
	 */
	public CSVImportWizard  getMyWizard()
	{
		IWizard wizard = this.getWizard();
		if (wizard instanceof CSVImportWizard)
		{
			return (CSVImportWizard) wizard;
		}
		return null;
	}

	public void createControl(Composite parent)
	{
	}

	protected boolean getPopulated()
	{
		return this.populated;
	}

	protected void setPopulated(boolean value)
	{
		this.populated = value;
	}

	/**
	 * Only these three types import into a model chosen by the user; the other types go straight
	 * to the reference-object project.
	 */
	protected boolean needModelSelection()
	{
		CSVType selectedType = this.getMyWizard().getCSVImport().getType();
		return (selectedType == CSVType.CMBusinessEntity || selectedType == CSVType.CMSubjectArea|| selectedType == CSVType.Task);
	}

	/**
	 * True when the target already holds at least one object of the selected type, so the user
	 * must choose between creating and updating. Entity, subject area and Task imports look in the
	 * import's namespace, while the rest look in the workspace's reference-object project.
	 */
	private boolean needNewUpdateSelection()
	{
		CSVType selectedType = this.getMyWizard().getCSVImport().getType();
		IProject refObjProject = ProductHelper.getWorkspace().getReferenceObjectProject();
		INamespace namespace = this.getMyWizard().getCSVImport().getNamespace();
		switch(selectedType)
		{
		case BusinessElement:
			return this.anyObjectsOfTypeInProject(refObjProject, CSVType.BusinessElement.toString());
		case CMBusinessEntity:
			// This is one that could include namespaces.
			return this.anyObjectsOfTypeInProject(namespace, CSVType.CMBusinessEntity.toString());
		case BusinessRule:
			return this.anyObjectsOfTypeInProject(refObjProject, CSVType.BusinessRule.toString());
		case BusinessUnit:
			return this.anyObjectsOfTypeInProject(refObjProject, CSVType.BusinessUnit.toString());
		case Domain:
			return this.anyObjectsOfTypeInProject(refObjProject, CSVType.Domain.toString());
		case Steward:
			return this.anyObjectsOfTypeInProject(refObjProject, CSVType.Steward.toString());
		case CMSubjectArea:
			// This is another one that could include namespaces.
			return this.anyObjectsOfTypeInProject(namespace, CSVType.CMSubjectArea.toString());
		case Task:
			return this.anyObjectsOfTypeInProjectForTask(namespace, CSVType.Task.toString());
		case Application:
			return this.anyObjectsOfTypeInProject(refObjProject, CSVType.Application.toString());
		default:
			return false;
		}
	}

	/**
	 * Checks to see if there are any elements of the specified type in the specified project
	 * @param project The project
	 * @param type The type of object to find
	 * @return true if one or more objects of the type are found
	 */
	private boolean anyObjectsOfTypeInProject(INamespace project, String type)
	{
		// Matches by reference identity between the element's project and the given namespace, not
		// by name.
		List<IVersionableElement> eles = ProductElementCache.INSTANCE.getElementsByType(type);
		for(IVersionableElement ele : eles)
		{
			if (ele.getProject() == project)
				return true;
		}
		return false;
	}

	/**
	 * Checks to see if there are any Tasks in the project.  Tasks
	 * derive from other objects, not Tasks, so we have to do a little
	 * extra work.
	 * @param project The project
	 * @param type The type of object to find
	 * @return true if one or more objects of the type are found
	 */
	private boolean anyObjectsOfTypeInProjectForTask(INamespace project, String type)
	{
		// Task objects are stored under related type names, so each gathered type is searched, and
		// an element counts only when its direct owner is the given namespace.
		List<String> eletypes = CommonElementTypeGatherer.gatherLikeTypesAsStrings(type);
		for(String eletype : eletypes)
		{
			List<IVersionableElement> eles = ProductElementCache.INSTANCE.getElementsByType(eletype);
			for(IVersionableElement ele : eles)
			{
				if (ele.getOwner() == project)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns null when this is none of the page classes handled below.
	 */
	protected CSVImportWizardPage calculateNextPage()
	{
		CSVImportWizardPage nextPage = null;
		if (this instanceof FileSelectionPage)
		{
			boolean validHeader = this.getMyWizard().getCSVImport().validateHeaders();
			if (!validHeader)
			{
				// Bad headers go to validation before any model choice or data load.
				nextPage = (FileValidationPage)this.getWizard().getPage("FileValidation");
			}
			else if(this.needModelSelection())
			{
				CSVType selectedType = this.getMyWizard().getCSVImport().getType();
				if (selectedType == CSVType.Task)
				{
					// The pool diagram page then leads on to ModelSelection.
					nextPage = (PoolDiagramSelectionPage)this.getWizard().getPage("PoolDiagramSelection");
				}
				else
				{
					nextPage = (ModelSelectionPage)this.getWizard().getPage("ModelSelection");
				}
			}
			else if(this.needNewUpdateSelection())
			{
				nextPage = (NewOrUpdatePage)this.getWizard().getPage("NewOrUpdate");
			}
			else if (this.loadData())
			{
				// Errors recorded by the load send the user to validation instead of the summary.
				if (this.getMyWizard().getCSVImport().getErrors().size() > 0)
					nextPage = (FileValidationPage)this.getWizard().getPage("FileValidation");
				else
					nextPage = (ImportSummaryPage)this.getWizard().getPage("ImportSummary");
			}
			else
			{
				// A failed or interrupted load keeps the wizard on the current page.
				nextPage = this;
			}
		}
		else if (this instanceof PoolDiagramSelectionPage)
		{
			nextPage = (ModelSelectionPage)this.getWizard().getPage("ModelSelection");
		}
		else if (this instanceof ModelSelectionPage)
		{
			if(this.needNewUpdateSelection())
			{
				nextPage = (NewOrUpdatePage)this.getWizard().getPage("NewOrUpdate");
			}
			else if (this.loadData())
			{
				if (this.getMyWizard().getCSVImport().getErrors().size() > 0)
					nextPage = (FileValidationPage)this.getWizard().getPage("FileValidation");
				else
					nextPage = (ImportSummaryPage)this.getWizard().getPage("ImportSummary");
			}
			else
			{
				nextPage = this;
			}
		}
		else if (this instanceof NewOrUpdatePage)
		{
			// Both earlier choices are settled by now, so the data is loaded here.
			if (this.loadData())
			{
				if (this.getMyWizard().getCSVImport().getErrors().size() > 0)
					nextPage = (FileValidationPage)this.getWizard().getPage("FileValidation");
				else
					nextPage = (ImportSummaryPage)this.getWizard().getPage("ImportSummary");
			}
			else
			{
				nextPage = this;
			}
		}
		else if (this instanceof FileValidationPage)
		{
			nextPage = (ImportSummaryPage)this.getWizard().getPage("ImportSummary");
		}
		return nextPage;
	}

	/**
	 * Gets the objects associated with each row in the data for the import.
	 * @return true if the objects are loaded and false if loading failed or was interrupted
	 */
	protected boolean loadData()
	{
		// Load the data
		IRunnableWithProgress op = new IRunnableWithProgress()
		{
			public void run(IProgressMonitor progress)
			{
				try
				{
					// Loads only while no objects exist yet; after one successful load, pressing
					// next again reuses the loaded objects.
					if (CSVImportWizardPage.this.getMyWizard().getCSVImport().getObjects().size() == 0)
					{
						progress.beginTask(Messages.getString("FileSelectionPage.9"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
						progress.subTask(""); //$NON-NLS-1$
						// The parent task has unknown length, so the one tick given to this
						// sub-monitor only nests the load's own progress reporting.
						CSVImportWizardPage.this.getMyWizard().getCSVImport().loadData(new SubProgressMonitor(progress,1));
						progress.subTask(""); //$NON-NLS-1$
					}
				}
				finally
				{
					// Placed in finally so the monitor is closed even when the import's loadData
					// throws.
					progress.done();
				}
			}
		};
		try
		{
			// With fork false the runnable executes on the calling UI thread, and with cancelable
			// false the user cannot cancel it.
			this.getContainer().run(false, false, op);
		}
		catch (InvocationTargetException e)
		{
			// An exception thrown while loading arrives wrapped here and becomes false, so
			// calculateNextPage stays on this page.
			return false;
		}
		catch (InterruptedException e)
		{
			return false;
		}
		finally
		{
			GuiThreadRunner.flushEventQueue();
		}
		return true;
	}

}
