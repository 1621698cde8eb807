package com.lanronia.ui.infrastructure.support;

import com.lanronia.general.infrastructure.core.BindingPropertyViolation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IComment;
import com.lanronia.infrastructure.core.utils.NameManager;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.RelationshipFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.RelationshipGMTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.model.ElementLabelProvider;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * When instantiated, will convert a tree so that when users hover their mouse over an element, a tooltip will
 * display the name of that element within a popup text box style window.
 */
public class TreeTooltipDisplayer {

    private boolean useFullyQualifiedName = false;
    private boolean displayType = false;

	private boolean displayModelOnly = false;
    /**
     * Pass the tree we're going to register the tool tip behavior for.
     * 
     * @param tree
     */
    public TreeTooltipDisplayer(Tree tree) {
        this.tree = tree;
        setup();
    }

    public boolean isUseFullyQualifiedName() {

        return useFullyQualifiedName;
    }

    /**
     * For tree's that use an element tree elment content provider, fully qualify the element names...
     * 
     * @param useFullyQualifiedName
     */
    public void setUseFullyQualifiedName(boolean useFullyQualifiedName) {

        this.useFullyQualifiedName = useFullyQualifiedName;
    }

	public boolean isUseModelOnly() {
		return displayModelOnly;
	}

	public void setUseModelOnly(boolean useModelOnly) {
		this.displayModelOnly = useModelOnly;
	}

    private Tree tree;
    private Listener treeListener;

    /**
     * Hook up the appropriate listeners to the tree so that the tool tip sequence works.
     */
    private void setup() {
        // Clears the native tool tip text so it does not show alongside the popup shell built
        // below.
        tree.setToolTipText(""); //$NON-NLS-1$

        // Implement a "fake" tooltip
        final Listener labelListener = new Listener() {

            @Override
            public void handleEvent(Event event) {
                Label label = (Label) event.widget;
                Shell s = label.getShell();
                switch (event.type) {
                case SWT.MouseDown:
                    Event e = new Event();
                    // The key must match the one stored on the label when the tip is built.
                    e.item = (TreeItem) label.getData("_TREEITEM"); //$NON-NLS-1$
                    // The popup covers the item, so a click on it is forwarded as a selection of
                    // that item. The selection is set before the Selection event so listeners see
                    // the new selection.
                    tree.setSelection(new TreeItem[] { (TreeItem) e.item });
                    tree.notifyListeners(SWT.Selection, e);
                    s.dispose();
                    // Keyboard focus goes back to the tree once the popup is gone.
                    tree.setFocus();
                    break;
                case SWT.MouseExit:
                    s.dispose();
                    break;
                }
            }
        };

        // Display.getCurrent() is null off the UI thread, so the constructor must run on the UI
        // thread or the colour lookups on hover will fail.
        final Display display = Display.getCurrent();

        treeListener = new Listener() {

            // At most one tip per tree; a hover over another item replaces the previous one.
            Shell tip = null;
            Label label = null;

            @Override
            public void handleEvent(Event event) {
                switch (event.type) {
                // Any key press or mouse move closes the open tip. The tip's parent is the tree's
                // shell, not the tree, so disposing the tree would not close it without this case.
                case SWT.Dispose:
                case SWT.KeyDown:
                case SWT.MouseMove: {
                    if (tip == null)
                        break;
                    tip.dispose();
                    tip = null;
                    label = null;
                    break;
                }
                case SWT.MouseHover: {
                    TreeItem item = tree.getItem(new Point(event.x, event.y));
                    if (item != null) {
                        if (tip != null && !tip.isDisposed())
                            tip.dispose();
                        // NO_FOCUS keeps keyboard input in the tree while the tip is shown.
                        tip = new Shell(tree.getShell(), SWT.ON_TOP | SWT.NO_FOCUS | SWT.TOOL);
                        tip.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
                        FillLayout layout = new FillLayout();
                        layout.marginWidth = 2;
                        tip.setLayout(layout);
                        label = new Label(tip, SWT.WRAP);
                        label.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
                        label.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
                        label.setData("_TREEITEM", item); //$NON-NLS-1$
                        label.setText(getToolTipText(item));
                        label.addListener(SWT.MouseExit, labelListener);
                        label.addListener(SWT.MouseDown, labelListener);
                        // Bounds are set before the shell becomes visible, so it never shows at a
                        // default size.
                        setTooltipBounds(tip, label, item);
                        tip.setVisible(true);
                    }
                    break;
                }
                }
            }
        };
        tree.addListener(SWT.Dispose, treeListener);
        tree.addListener(SWT.KeyDown, treeListener);
        tree.addListener(SWT.MouseMove, treeListener);
        tree.addListener(SWT.MouseHover, treeListener);
    }

    /**
     * Release the listeners added to the tree.
     */
    public void revoke() {
        tree.removeListener(SWT.Dispose, treeListener);
        tree.removeListener(SWT.KeyDown, treeListener);
        tree.removeListener(SWT.MouseMove, treeListener);
        tree.removeListener(SWT.MouseHover, treeListener);
    }

    /**
     * Tool tips really only work when there is a way to convert a tree item back into a representative
     * string. Here we attempt that mapping.
     * 
     * @param item
     * @return
     */
    protected String getToolTipText(TreeItem item) {

        /*
         * By default always use the text descriptor as the tool tip for a node.
         * For some nodes, its preferred to show a fully qualified name or description if available. It's important to
         * construct a logic so that if fully qualified name has not been set, use the text descriptor instead.
         */
        final Object data = item.getData();
        final ElementLabelProvider elementLabelProvider = new ElementLabelProvider();

        // Some trees will have a setting to force the fully qualified
        // name to be returned
        if (isUseFullyQualifiedName()) {
            if (data instanceof INamed) {
                String elementName = NameManager.getFullyQualifiedDisplayName((INamed) data, true, "."); //$NON-NLS-1$
                if (isDisplayType()){
                	return elementLabelProvider.getDisplayStringForElementType(data) + ": " + elementName;
                }else{
                	return elementName;
                }
            }else{
            return item.getText();
            }
        } else if (data instanceof RelationshipFolder) {
            return item.getText();
        }
        // Shows only the owning project's name, e.g. "Model: Sales". Other data falls through to
        // the cases below.
        if(displayModelOnly){
			if (data instanceof IProxyDiagram){
				return "Model: " + ((IProxyDiagram) data).getProject().getName();
			}else if (data instanceof IElement){
				return "Model: " + ((IElement) data).getProject().getName();
			}
        }
        // Checked before the generic TreeElement case below, which would return the same text
        // without the " (Hidden)" mark.
        if (data instanceof RelationshipGMTreeElement) {
            String name = elementLabelProvider.getText(((TreeElement) data).getDataObject());
            RelationshipGMTreeElement rgmte = (RelationshipGMTreeElement) data;
            ConnectionGM cgm = (ConnectionGM) rgmte.getChildGM();

            // Mark connections that are not fully visible
            if (!cgm.isFullyVisible()) {
                name += " (Hidden)"; //$NON-NLS-1$
            }
            return name;
        }
        if (data instanceof ElementTreeElement) {
            IElement e = ((ElementTreeElement) data).getElement();
            if (e instanceof IComment) {
                return getToolTipTextForComment((IComment) e);
            }
        }
        if(data instanceof TreeElement){
			return elementLabelProvider.getText(((TreeElement)data).getDataObject()); 
		}else  if(data instanceof BindingPropertyViolation){
    		return ((BindingPropertyViolation)data).getValue();
    	}
        return item.getText();
    }

    /**
     * @param comment
     * @return
     */
    private String getToolTipTextForComment(IComment comment) {
        final ElementLabelProvider elementLabelProvider = new ElementLabelProvider();
        String retVal = elementLabelProvider.getText(comment);
        // Keeps the label text up to its first colon, so that text must contain one. For example
        // "Comment: draft" with body "x" gives "Comment Text:\nx".
        retVal = retVal.substring(0, retVal.indexOf(":")); //$NON-NLS-1$
        retVal += " Text:\n"; //$NON-NLS-1$
        String body = comment.getBody();
        // An empty body is replaced by one space, so the text still has a character after the
        // header.
        if (body.length() == 0)
            body = " "; //$NON-NLS-1$
        // Only '\n' is removed; a '\r' from CRLF text stays, which is why the truncation drops a
        // trailing '\r' before the ellipsis.
        retVal += body.replaceAll("\n", ""); //$NON-NLS-1$ //$NON-NLS-2$
        return retVal;
    }

    /**
     * Position the tool tip.
     * 
     * @param tooltip the tooltip
     * @param label the label contained in the tooltip
     * @param item the tree item that triggered the tooltip
     */
    private void setTooltipBounds(Shell tooltip, Label label, TreeItem item) {
        // Set a default size
        Point sz = tooltip.computeSize(SWT.DEFAULT, SWT.DEFAULT);

        Rectangle bounds = item.getBounds(0);
        // The tip starts 5 pixels inside the right edge of column 0, level with the item's top.
        // For example, x=20 and width=100 give tree x=115, converted to display coordinates.
        final int toolTipOffset = bounds.width - 5;
        Point point = tree.toDisplay(bounds.x + toolTipOffset, bounds.y);

        // Customize the size based upon the tree item contents.
        // Comments use a large tool tip so limit the size here...
        final Object data = item.getData();
        if (data instanceof ElementTreeElement) {
            IElement e = ((ElementTreeElement) data).getElement();
            if (e instanceof IComment) {
            	
                // The height of one character of the label text is taken as the line height, so
                // the text must not be empty.
                Dimension labelSize = FigureUtilities.getTextExtents(label.getText().substring(0, 1), label.getFont());
                
                final int numberLines = 4;
				// Four lines with 4 pixels of spacing each; a 15-pixel line gives (15 + 4) * 4 =
				// 76 pixels.
				int maxHeight = ((labelSize.height + numberLines) * numberLines); 
                
                // Wrap comments that are wider than 300 pixels at that width
                int maxWidth = 300;
                if(sz.x<maxWidth){
                	// -1 is SWT.DEFAULT, so narrow text keeps its natural width instead of being
                	// widened to 300.
                	maxWidth = -1;
                }
                
                sz = tooltip.computeSize(maxWidth, SWT.DEFAULT);
                
                boolean addedEllipsis = false;
                StringBuffer sb = new StringBuffer(label.getText());

                // Drop characters from the end until the text fits, then append an ellipsis
                while(true){
                 if(sz.y <= maxHeight){
                	 if(addedEllipsis){
                		 if(sb.charAt(sb.length()-1) == '\r'){
                			 sb.deleteCharAt(sb.length()-1);
                		 }
                		 // The ellipsis goes on its own line after the text fits, so the final
                		 // height can exceed maxHeight by that line plus the 10 pixels of padding.
                		 label.setText(sb.toString() + '\n'+"...");
                		 sz = tooltip.computeSize(maxWidth, SWT.DEFAULT);
                		 sz.x+= 10;
                		 sz.y+=10;
                	 }
                	 break;
                 }
                 addedEllipsis = true;
                 sb.deleteCharAt(sb.length()-1);
                 label.setText(sb.toString());
                 sz = tooltip.computeSize(maxWidth, SWT.DEFAULT);
                }
            }
        }
        // Items that are not comments keep the natural size computed at the top.
        tooltip.setBounds(point.x, point.y, sz.x, sz.y);
    }

    public boolean isDisplayType() {
        return displayType;
    }

    public void setDisplayType(boolean displayType) {
        this.displayType = displayType;
    }

}
