/*
 * Shows, for each given element, the diagrams that use it. The tree roots are the element list
 * passed to the constructor, and each element's children come from a DiagramImpactAnalyzer run on
 * that element. build sets the providers, sorter and filter once, expands everything and selects
 * the first diagram under the top item. The content and label providers pass their objects through
 * convertToElement, so adaptable tree objects are handled as IElement, while IProxyDiagram objects
 * are used as they are.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.businessrules.DiagramImpactAnalyzer;
import com.lanronia.ui.infrastructure.dialogs.support.TreeViewerHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceSorter;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

public class DiagramUsageTreeViewer extends TreeViewer
{
	
	/**
	 * The tree roots; getElements returns them whatever the input is.
	 */
	private final List<IElement> elements;
	
	public DiagramUsageTreeViewer(Composite parent, int style, List<IElement> elements)
	{
		super(parent, style);
		this.elements = elements;
	}
	

	public void build()
	{
		// Setup runs only while there is no input, so repeated build calls neither add a second
		// filter nor reset the tree.
		if (getInput() == null)
		{
			getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			setUseHashlookup(true);
			setLabelProvider(new DiagramUsageLabelProvider());
			setContentProvider(new DiagramUsageContentProvider());
			setSorter(new WorkspaceSorter());
			addFilter(new DiagramUsageEmptyFilter());
			// getElements ignores the "root" input and returns the element list, so this input
			// only marks the viewer as set up.
			setInput("root");
			// Because hasChildren always answers true, every node shows an expand arrow until
			// expandAll fetches its children.
			expandAll();
			TreeViewerHelper.setTopItem(this);
			// getFirstDiagram needs a top item, so the selection is skipped when the filter left
			// the tree empty.
			if (getTree().getTopItem() != null)
			{
				getTree().setSelection(getFirstDiagram());
			}
		}
	}
	
	private TreeItem getFirstDiagram()
	{
		TreeItem item = null;
		item = getTree().getTopItem();
		
		// Only the top item's direct children are searched. The first diagram child is returned,
		// and the top item itself if there is none.
		TreeItem[] children = item.getItems();
		
		for (TreeItem child : children)
		{
			if (child.getData() instanceof IProxyDiagram)
			{
				return child;
			}
		}
		return item;
	}

	private Object convertToElement(Object object) {
		// Diagrams stay as they are even when adaptable. Other adaptables become their IElement
		// adapter, or null when they have none.
		if (!(object instanceof IProxyDiagram) && object instanceof IAdaptable ) {
			IAdaptable adaptable = (IAdaptable) object;
			object = adaptable.getAdapter(IElement.class);
		}
		return object;
	}

	class DiagramUsageContentProvider implements ITreeContentProvider
	{
		public Object[] getChildren(Object parentElement)
		{
			parentElement = convertToElement(parentElement);
			
			// An element's children are the diagrams the analyzer reports. Anything else,
			// including a null adapter result, has no children.
			if (parentElement instanceof IElement)
			{
				DiagramImpactAnalyzer diagramAnalyzer = 
					new DiagramImpactAnalyzer((IElement)parentElement);
				return diagramAnalyzer.getImpactedDiagrams().toArray();
			}
			return Collections.EMPTY_LIST.toArray();
		}

		public Object getParent(Object element)
		{
			return null;
		}

		public boolean hasChildren(Object element)
		{
			// Always true, so the tree never checks ahead whether an element has diagrams; the
			// filter removes root elements without any.
			return true;
		}

		public Object[] getElements(Object inputElement)
		{
			return elements.toArray();
		}

		public void dispose()
		{			
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
		}		
	}
	
	class DiagramUsageLabelProvider extends LabelProvider
	{
		public String getText(Object o)
		{
			String text = "";
			o = convertToElement(o);
			if (o instanceof IElement)
			{
				IElement element = (IElement)o;
				// The text comes from the same tree-element classes built with a null parent; line
				// breaks become spaces so each label stays on one line.
				text = new ElementTreeElement(null, element).getDisplayString();
			}
			else if (o instanceof IProxyDiagram)
			{
				IProxyDiagram diagram = (IProxyDiagram)o;
				text = new DiagramTreeElement(null, diagram).getDisplayString();
			}
			
			return ParagraphConverter.replaceAllCrLf(text, " ");
		}
		
		public Image getImage(Object o)
		{			
			o = convertToElement(o);
			if (o instanceof IElement)
			{
				IElement element = (IElement)o;
				return new ElementTreeElement(null, element).getDisplayImage();
			}
			else if (o instanceof IProxyDiagram)
			{
				IProxyDiagram diagram = (IProxyDiagram)o;
				return new DiagramTreeElement(null, diagram).getDisplayImage();
			}
			// Objects that are neither an element nor a diagram get no image and an empty label.
			return null;
		}
	}
	
	class DiagramUsageEmptyFilter extends ViewerFilter
	{

		public boolean select(Viewer viewer, Object parentElement, Object element)
		{
			// Elements with no impacted diagrams are hidden, and this analysis is separate from
			// the one getChildren runs. Objects that are not IElement pass without being adapted.
			if (element instanceof IElement)
			{
				DiagramImpactAnalyzer diagramAnalyzer = 
					new DiagramImpactAnalyzer((IElement)element);
				if (diagramAnalyzer.getImpactedDiagrams().size() > 0)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return true;
			}	
		}
	}
}
