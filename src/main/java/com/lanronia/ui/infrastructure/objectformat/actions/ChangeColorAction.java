/*
 * Base for toolbar actions that apply one kind of color to the diagram selection. Subclasses
 * decide whether an object qualifies and where the current color is kept. The base flattens
 * selected groups into their contents, enables itself from the first selected object, and keeps a
 * swatch icon tinted with the current color. On run it writes that color to every selected object
 * through one undoable composite store.
 */
package com.lanronia.ui.infrastructure.objectformat.actions;

import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.objectformat.CompositeUndoPreferenceStore;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;
import com.lanronia.ui.infrastructure.objectformat.PreferenceStoreFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.internal.PluginActionCoolBarContributionItem;

public abstract class ChangeColorAction extends SelectionAction {

	private final ChangeColorActionData colorDataType;
	private OverlayImage overlayImage;
	private Control parent;
	/**
	 * Image last pushed onto toolbar items by syncImage; this class owns it and disposes it when
	 * it is replaced or in dispose.
	 */
	private Image syncedImage;
	
	abstract protected boolean isColorChangeable(Object selectedObject);
	
	abstract protected RGB getColor();
	abstract protected void setColor(RGB c);
	
	public ChangeColorAction(ChangeColorActionData dataType, IWorkbenchPart part) {
		super(part);
		colorDataType = dataType;
		overlayImage = new OverlayImage(dataType);
		// Asks GEF to recompute enablement on each selection change rather than on demand, so the
		// icon redraw in calculateEnabled happens as the selection moves.
		setLazyEnablementCalculation(false);
		setText(colorDataType.getId());
		setId(colorDataType.getId());
		setToolTipText(colorDataType.getToolTip());
		draw();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#dispose()
	 */
	public void dispose() {
		super.dispose();
		overlayImage.dispose();
		if (syncedImage != null) syncedImage.dispose();
	}
	
	protected boolean calculateEnabled() {
		List selectedObjects = getSelectedObjects();
		if (selectedObjects.isEmpty()) return false;
		Object selectedObject = selectedObjects.get(0);
		// Only the first selected object is tested; selecting the diagram background disables the
		// action.
		if (selectedObject instanceof DiagramPart) return false;
		boolean result = isColorChangeable(selectedObject);
		// The color is held in a static field shared by every instance of a subclass, so another
		// editor's choice may have changed it since the icon was last drawn.
		if (result) draw();
		return result;
	}
	
	public RGB getRGB() {
		// Seeds the shared color with the enum default, so callers get that default before any
		// color has been chosen.
		if (getColor() == null) {
			setColor(colorDataType.getDefaultColor());
		}
		
		return getColor();
	}
	
	public void setRGB(RGB value) {
		setColor(value);
		draw();
	}
	
	private void draw() {
		overlayImage.colorImage(getRGB());
		setImageDescriptor(overlayImage.createImageDescriptor());
	}
		
	public void run() {
		CompositeUndoPreferenceStore store = PreferenceStoreFactory.createCompositeStore(getSelectedObjects());
		
		store.setValue(colorDataType.getFeature(), getRGB());
		
		store.setlabel(colorDataType.getToolTip());
		store.save();
	}

	protected boolean isFormatAvailable(Object selectedObject, FormatFeature formatFeature) {
		if (selectedObject instanceof EditPart) {
			EditPart part = (EditPart) selectedObject;
			return ((BaseGM)part.getModel()).isDisplayFeature(formatFeature);
		}
		return false;
	}

	
	public void syncImage(ImageDescriptor retargetImage) {
		ImageDescriptor image = getImageDescriptor();

		// Skips when the retarget action already shows this same descriptor, or when no live
		// toolbar has been set.
		if (image == retargetImage || parent == null || parent.isDisposed()) return;

		Image newImage = null;
		// parent must be a ToolBar; every item whose contribution id equals this action's id gets
		// the same single new image.
		for (ToolItem item: ((ToolBar)parent).getItems()) {
			Object data = item.getData();
			if (data instanceof PluginActionCoolBarContributionItem) {
				PluginActionCoolBarContributionItem coolBar = (PluginActionCoolBarContributionItem) data;
				if (coolBar.getId().equals(this.getId())) {
					if (newImage == null) newImage = image.createImage();
					item.setImage(newImage);
				}
			}			
		}
		if (newImage != null) {
			// The previous synced image is released only after a new one has replaced it on the
			// items.
			if (syncedImage != null) syncedImage.dispose();
			syncedImage = newImage;
		}
		parent.update();
	}

	public void setParent(Control parent) {
		this.parent = parent;
	}
	
	@Override
	protected List getSelectedObjects() {
		// Handle separately Group Editparts, so we get all the parts inside it
		List selectedObjects = super.getSelectedObjects();

		// Each group expands to its descendants, their related connections and their connection
		// labels, while other objects pass through unchanged. Duplicates are dropped and
		// first-seen order is kept, so selecting a group that contains A, and A itself, yields A
		// once.
		List finalList = new ArrayList();
		for (Object object : selectedObjects) {
			if (object instanceof EAGroupPart) {
				EAGroupPart groupPart = (EAGroupPart) object;
				List groupDescendants = groupPart.getGroupChildrenDescendants(false);
				for (Object descendant : groupDescendants) {
					if (! finalList.contains(descendant)) finalList.add(descendant);
				}
				List descendantConnections = groupPart.getGroupChildrenRelatedConnections(false);
				for (Object descendant : descendantConnections) {
					if (! finalList.contains(descendant)) finalList.add(descendant);
				}
				List relatedConnectionLabels = groupPart.getGroupChildrenRelatedConnectionLabels(false);
				for (Object label : relatedConnectionLabels) {
					if (! finalList.contains(label)) finalList.add(label);
				}
			} else {
				if (! finalList.contains(object)) finalList.add(object);
			}
		}
		return finalList;
	}
}
