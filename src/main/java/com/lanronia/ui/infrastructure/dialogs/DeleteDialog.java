/*
 * Base confirmation dialog for deleting model elements. It holds the elements to delete and can
 * add an expandable section listing the diagrams those elements appear on. Subclasses build their
 * message in createDialogArea and call addForm4, which adds nothing unless DiagramImpactAnalyzer
 * reports impacted diagrams for some element. Expanding the section builds its tree, then resizes
 * and recenters the dialog; collapsing it resets the section's minimum height.
 */
package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.businessrules.DiagramImpactAnalyzer;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.DiagramUsageTreeViewer;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.views.model.filtering.ModelViewElementTypeFilter;

import java.util.List;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Base dialog for Element Delete Dialog and Diagram Delete Dialog.
 * 
 */
public class DeleteDialog extends TrayDialog {
	
	/**
	 * Replaced wholesale by setElements; subclasses read it for their text and checks.
	 */
	protected List<IElement> elements; 

	/**
	 * Only set by addForm4, and each call creates a new toolkit.
	 */
	private FormToolkit toolkit;
	/**
	 * The constructor.
	 */
	public DeleteDialog(Shell parentShell, List items) {
		super(parentShell);
		setHelpAvailable(true);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.elements = new ETArrayList<IElement>(items, IElement.class);
	}

	public boolean anySelectedOnDiagrams()
	{
		// An empty selection is never reported as shown on diagrams.
		if(elements.size() == 0)
			return false;
		
		ModelViewElementTypeFilter filter = new ModelViewElementTypeFilter();		
		boolean atLeastOne = false;
		
		for(IElement element : elements)
		{
			String type = element.getElementType();
			if (type.equals("BPProcess"))
			{
				continue; // ignore the root process
			}
			
			// Any element the type filter accepts makes the result true; BPProcess elements are
			// skipped before the filter is asked.
			if (filter.select(null, null, element))
				atLeastOne = true;
		}
		return atLeastOne;
	}
	
	public void addForm4(Composite c, String compositeText) {
		
		if ( ! showDiagramUsage() ) return ;
		toolkit = new FormToolkit(c.getDisplay());
		Color color= Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		toolkit.setBackground(color);

		ExpandableComposite ec = toolkit.createExpandableComposite(c, ExpandableComposite.TREE_NODE);
		
		FontData fontData = new FontData();		
		fontData.setName("Tahoma"); //$NON-NLS-1$		
		fontData.setHeight(8);
		fontData.setStyle( SWT.NORMAL );
		
		// The font and toolkit are disposed together with the composite. The lambda captures
		// ecToolkit, so if a later call replaces the toolkit field, this composite still disposes
		// its own toolkit.
		Font font = new Font(null, fontData);
		ec.setFont(font);
		final FormToolkit ecToolkit = toolkit;
		ec.addDisposeListener(ev -> {
			font.dispose();
			ecToolkit.dispose();
		});
	
		ec.setText(compositeText);
		
		ec.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		ec.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
		
		final GridData griddata = new GridData(GridData.FILL, GridData.FILL, true, true);
		DiagramUsageTreeViewer viewer = new DiagramUsageTreeViewer(ec, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.RESIZE, elements);
		Control control = viewer.getControl();
		ec.setClient(control);
		
		ec.addExpansionListener(new ExpansionAdapter() {

			public void expansionStateChanged(ExpansionEvent e) {
				if(e.getState()) {
					viewer.build();
					ITreeContentProvider provider = (ITreeContentProvider) ((TreeViewer)viewer).getContentProvider();
					// Height counts each element plus its children, stops once the count passes
					// 24, and uses 21 pixels per row, clamped to 100..400. Three elements with two
					// children each give 9 rows, or 189 pixels. Ten such elements stop at 27 rows,
					// or 567 pixels, which is clamped to 400.
					int size = 0;
					for (IElement ele : elements) {
						size++;
						Object[] children = provider.getChildren(ele);
						size += children.length;
						if(size > 24) break;						
						
					}
					size = size * 21;
					if(size < 100) {
						size = 100;
					}
					if(size > 400) {
						size = 400;
					}
					griddata.minimumHeight = size;
				} else {
					griddata.minimumHeight = 0;
				}
				ec.setLayoutData(griddata);
				// Packing lets the shell fit the new height; the shell is then capped at 550
				// pixels tall.
				ec.getShell().pack();
				//max size is 550
				if(ec.getShell().getSize().y > 550) {
					ec.getShell().setSize(ec.getShell().getSize().x,550);
				}
				//move dialog to center
				UiProductHelper.centerDialogInApplication(ec.getShell());		
			}

		});
	}
	

	public void setElements(List items) {
		// Replaces the list built in the constructor; it must be called before the dialog area is
		// created to affect the text and the usage section.
		this.elements = new ETArrayList<IElement>(items, IElement.class);
	}
	
	private boolean showDiagramUsage() {
		 boolean showDiagramUsage = false;
		for (IElement element : elements) {
			DiagramImpactAnalyzer diagramAnalyzer = new DiagramImpactAnalyzer(element);
			if(diagramAnalyzer.getImpactedDiagrams().size() > 0) {
				showDiagramUsage = true;
				break;
			}
		}
		return showDiagramUsage;
	}
}
