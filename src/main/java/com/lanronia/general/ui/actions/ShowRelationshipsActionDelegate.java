/*
 * Shows the relationships of the selected elements on the active diagram, for one relationship
 * type or for all of them. On each selection change, the delegate reads the relationship type from
 * the action id and hands the selection to ShowHideRelationshipRules. Those rules set the
 * enablement and fill the shared selected list. run then passes that list and the chosen types to
 * an impact-analysis or a regular show-relationships command, depending on the active editor.
 */
package com.lanronia.general.ui.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.ui.commands.ShowImpactAnalysisRelationshipsCommand;
import com.lanronia.general.ui.commands.ShowRelationshipsCommand;
import com.lanronia.general.ui.gef.ui.parts.ImpactAnalysisDiagram;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ShowRelationshipsActionDelegate implements IObjectActionDelegate, IWorkbenchWindowActionDelegate
{
	public ShowRelationshipsActionDelegate()
	{
	}

	public enum RelationshipType
	{
		/**
		 * The nature of each type is matched against the project nature by
		 * ShowHideRelationshipRules; UNKNOWN types pass on any project.
		 */
		All(Nature.UNKNOWN), BPAssociation(Nature.BP), BPMessageFlow(Nature.BP), BPSequenceFlow(Nature.BP), CMInteraction(Nature.CDM), CMRelationship(Nature.CDM), ShapeConnectingObject(Nature.UNKNOWN), Link(Nature.UNKNOWN)
		{
			// These toString overrides do not affect valueOf, so action ids must still use the
			// constant names Link and Usage.
			public String toString()
			{
				return "ConceptualLink";
			}
		},
		Usage(Nature.UNKNOWN)
		{
			public String toString()
			{
				return "UsageLink";
			}
		};

		private Nature nature = Nature.UNKNOWN;

		RelationshipType(Nature nature)
		{
			this.nature = nature;
		}

		public Nature getNature()
		{
			return this.nature;
		}
	}

	/**
	 * Filled by ShowHideRelationshipRules during selectionChanged and then handed, unchanged, to
	 * the command that run builds.
	 */
	private List<IElement> selected = new ArrayList<IElement>();
	private RelationshipType relType;
	private ShowHideRelationshipRules rules = new ShowHideRelationshipRules();

	public void dispose()
	{
	}

	public void init(IWorkbenchWindow window)
	{
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}

	public void run(IAction action)
	{
		List<RelationshipType> types = new ArrayList<RelationshipType>();
		if (relType == RelationshipType.All)
		{
			// Every constant is added, including All itself.
			types.addAll(new ETArrayList<RelationshipType>(RelationshipType.values()));
		}
		else
		{
			types.add(relType);
		}

		final DiagramEditor activeDiagram = rules.getActiveDiagram();

		// Impact analysis diagrams get their own command, which also updates the layout of nodes
		// already present.
		if (activeDiagram instanceof ImpactAnalysisDiagram)
		{
			ShowImpactAnalysisRelationshipsCommand cmd = new ShowImpactAnalysisRelationshipsCommand(activeDiagram, selected, types);
			cmd.setUpdateExistingNodeLayout(true);
			ETCommandManager.getInstance().execute(cmd);
		}
		else
		{
			ShowRelationshipsCommand cmd = new ShowRelationshipsCommand(activeDiagram, selected, types);
			ETCommandManager.getInstance().execute(cmd);
		}
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		// Clearing and disabling first means every early return below leaves the action disabled
		// with no stale elements.
		selected.clear();
		action.setEnabled(false);

		if (ProductHelper.isWorkspaceReadOnly(this))
		{
			return;
		}

		if (!(selection instanceof IStructuredSelection))
		{
			return;
		}

		this.setValuesFromActionID(action);
		this.rules.determineEnablement(action, selection, relType, selected);
	}

	/**
	 * Sets fields from the action id.
	 * @param action The action whose id is the source of the values.
	 */
	private void setValuesFromActionID(IAction action)
	{
		String id = action.getId();
		List<String> tokens = StringUtilities.splitOnDelimiter(id, "_");
		// Only an id that splits into exactly two tokens sets the type; otherwise relType keeps
		// its earlier value. valueOf throws IllegalArgumentException if the second token is not a
		// constant name.
		if (tokens.size() == 2)
		{
			this.relType = RelationshipType.valueOf(tokens.get(1));
		}
	}
}
