/*
 * Decides whether a show/hide relationships action is enabled for the active diagram and, when it
 * is, fills a caller-supplied list with the model elements behind the selected edit parts. The
 * checks run in a fixed order: no active diagram, then the community-edition rule, then either the
 * impact-analysis rule or the project-nature rule, and finally element collection. Any failed
 * check disables the action and returns before anything is added to the list. The action ends up
 * enabled only if at least one element was collected.
 */
package com.lanronia.general.ui.actions;

import com.lanronia.general.ui.actions.ShowRelationshipsActionDelegate.RelationshipType;
import com.lanronia.general.ui.shapes.gef.editparts.ShapePart;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class ShowHideRelationshipRules
{
	public ShowHideRelationshipRules()
	{
		super();
	}

	/**
	 * The selection is cast to IStructuredSelection without a check, so callers must test its type
	 * first. The selected list is only appended to, so it should be empty on entry.
	 */
	public void determineEnablement(IAction action, ISelection selection, RelationshipType relType, List<IElement> selected)
	{
		DiagramEditor activeDiagram = getActiveDiagram();
		if (activeDiagram != null)
		{
			// In the community edition, Link and Usage relationships are always disabled, whatever
			// kind of diagram is open.
			if (UIProductLevelValidator.isCommunity() && (relType == RelationshipType.Link || relType == RelationshipType.Usage))
			{
				action.setEnabled(false);
				return;
			}
			// Impact analysis diagrams accept only Link and Usage; every other type, All included,
			// is disabled here.
			if (activeDiagram.getKind() == DiagramKind.IMPACTANALYSIS_DIAGRAM)
			{
				if ((relType == RelationshipType.Link) || (relType == RelationshipType.Usage))
				{
					// We only enable the Show/hide Relationships for Usage/Link type and not for other elements
				}
				else
				{ // All other types disable
					action.setEnabled(false);
					return;
				}
			}
			else
			{
				Nature diagramNature = this.getDiagramNature(activeDiagram);
				if (diagramNature != null)
				{
					// A type passes if its nature is UNKNOWN or equals the project's nature. For
					// example, on a BP project, CMInteraction (CDM) is disabled, while All and
					// Link (UNKNOWN) go on.
					if (relType.getNature() != diagramNature && relType.getNature() != Nature.UNKNOWN)
					{
						action.setEnabled(false);
						return;
					}

					// CM relationship rules are disabled when a shape is part of the selection
					if (diagramNature == Nature.CDM && (relType == RelationshipType.CMInteraction || relType == RelationshipType.CMRelationship))
					{
						// Only the CDM relationship types apply this rule; one ShapePart anywhere
						// in the selection is enough to disable them.
						List currentSelection = ((IStructuredSelection) selection).toList();
						for (Object object : currentSelection)
						{
							if (object instanceof ShapePart)
							{
								action.setEnabled(false);
								return;
							}
						}
					}
				}
				else
				{
					action.setEnabled(false);
					return;
				}
			}
		}
		else
		{
			action.setEnabled(false);
			return;
		}

		// Collection starts only once every rule has passed; selection entries that are not edit
		// parts are ignored.
		List currentSelection = ((IStructuredSelection) selection).toList();

		for (Object object : currentSelection)
		{
			if (!(object instanceof EditPart))
			{
				continue;
			}
			// If the DiagramPart was selected, just take all elements on the diagram and stop.
			if (object instanceof DiagramPart)
			{
				// Elements collected before the diagram part stay in the list, so the result may
				// hold duplicates; later entries are never looked at.
				selected.addAll(getAllElementsOnDiagram());
				break;
			}

			Object adapter = ((EditPart) object).getAdapter(IElement.class);
			if (adapter != null)
			{
				selected.add((IElement) adapter);
			}
		}

		// Enablement depends on collection alone, so a selection whose parts all adapt to null
		// leaves the action disabled.
		action.setEnabled(!selected.isEmpty());
	}

	/**
	 * Returns null when the editor, its proxy diagram or its project is missing;
	 * determineEnablement treats null as a reason to disable.
	 */
	private Nature getDiagramNature(DiagramEditor activeDiagram)
	{
		Nature diagramNature = null;
		if (activeDiagram != null)
		{
			IProxyDiagram proxy = activeDiagram.getProxyDiagram();

			if (proxy != null)
			{
				IProject project = proxy.getProject();

				if (project != null)
				{
					diagramNature = project.getNature();
				}
			}
		}
		return diagramNature;
	}

	/**
	 * Get all the elements on a diagram.
	 * 
	 * @return All elements on the diagram.
	 */
	private List<IElement> getAllElementsOnDiagram()
	{
		List<IElement> allElements = new ArrayList<IElement>();
		// Nested items are included; presentation elements without a model element are skipped.
		IPresentationElements allNodePEs = this.getActiveDiagram().getAllItemsIncludingNested();
		for (IPresentationElement presentationElement : allNodePEs)
		{
			if (presentationElement.getElement() != null)
			{
				allElements.add(presentationElement.getElement());
			}
		}
		return allElements;
	}

	/**
	 * Get the currently active diagram.
	 *
	 * @return The active diagram.
	 */
	protected DiagramEditor getActiveDiagram()
	{
		// This method is protected because ShowRelationshipsActionDelegate also uses it to choose
		// which command to run.
		return (DiagramEditor) DiagramHelper.getActiveDiagram();
	}
}
