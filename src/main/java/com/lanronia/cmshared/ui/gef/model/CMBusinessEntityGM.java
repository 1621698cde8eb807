/*
 * Graphical model container node for a business entity, holding business attribute nodes and
 * possibly nested container nodes. It keeps display and sort settings (attribute visibility,
 * attribute position, decorator, unique-identifier visibility, sort by identifier, sort by name).
 * These are unset until first read, when they are filled from the preference store; they are saved
 * to and restored from the diagram memento and announced by property-change events when set.
 * Attribute nodes read the sort flags in their comparisons and call
 * refreshBusinessAttributeSortTypes and refreshRelationshipUniqueIdentifiers when their element
 * changes. When a business attribute element is added outside the toolbar path and outside
 * compare/merge, a command creates its node. Layout and bounds code treat sortable children apart
 * from other children.
 */
package com.lanronia.cmshared.ui.gef.model;

import com.lanronia.cmshared.infrastructure.core.CMBusinessEntity;
import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.cmshared.ui.gef.commands.CreateBusinessAttributeGEFCommand;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.coreapplication.ProductState;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.IElementChangeListener;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.ISortableGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.preference.IPreferenceStore;

public class CMBusinessEntityGM extends CMContainerGM {

	public static final String PREFERENCE_ID = "CMBusinessEntity"; //$NON-NLS-1$

	public static final String PROP_SHOW_BUSINESS_ATTRIBUTES = "showBusinessAttributes"; //$NON-NLS-1$
	public static final String PROP_BUSINESS_ATTRIBUTES_POSITION = "businessAttributesPosition"; //$NON-NLS-1$
	public static final String PROP_BUSINESS_ATTRIBUTES_DECORATOR = "businessAttributesDecorator"; //$NON-NLS-1$
	

	public static final String	PROP_UNIQUE_IDENTIFIER_VISIBLE	       = "UniqueIdentifierVisible"; //$NON-NLS-1$
	
	public static final String	PROP_SORT_BUSINESS_ATTRIBUTES_BY_IDENTIFIER	       = "sortBusinessAttributesByIdentifier"; //$NON-NLS-1$
	public static final String	PROP_SORT_BUSINESS_ATTRIBUTES_BY_NAME	       = "sortBusinessAttributesByName"; //$NON-NLS-1$

	/**
	 * Each Boolean setting field in this group stays null until its getter first reads it from the
	 * preference store; a null set through a setter makes the next read fall back to the
	 * preference again.
	 */
	private Boolean showBusinessAttributes = null;
	/**
	 * Zero counts as unset: the getter then loads the preference, so a position of 0 can't be kept
	 * over the preference value.
	 */
	private int businessAttributesPosition;
	private Boolean businessAttributesDecoratorVisible = null;
	private Boolean isUniqueIdentifierVisible = null;
	private Boolean sortBusinessAttributesByIdentifier = null;
	private Boolean sortBusinessAttributesByName = null;
	
	/**
	 * Initial node size given to the superclass constructor, also returned by getCollapsedSize.
	 */
	private static final Dimension sCollapsedSize = new Dimension(115, 100);
	private static final Dimension sGrowSize = new Dimension(30, 50);
	/**
	 * While true, onElementChanged skips creating attribute nodes for added elements; set through
	 * setAddBusinessAttributeByToolbar.
	 */
	private boolean addBusinessAttributeByToolbar = false;

	public CMBusinessEntityGM() {
		super(sCollapsedSize.width, sCollapsedSize.height);
	}

	public Dimension getCollapsedSize() {
		return sCollapsedSize;
	}

	public Dimension getGrowSize() {
		return sGrowSize;
	}
	
	@Override
	public String getPreferenceId() {
		return PREFERENCE_ID;
	}

	@Override
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste) {
		super.restoreState(memento, forCopyPaste);

		// An empty string counts as absent and leaves the field null, so the preference applies.
		// The sort flags have no such guard, and a missing value restores them as false.
		if (!"".equals(memento.getString(PROP_SHOW_BUSINESS_ATTRIBUTES))) //$NON-NLS-1$
			showBusinessAttributes = Boolean.valueOf(memento.getString(PROP_SHOW_BUSINESS_ATTRIBUTES));
		// A restored 0 leaves the position unset, so getBusinessAttributesPosition falls back to
		// the preference.
		businessAttributesPosition = memento.getInteger(PROP_BUSINESS_ATTRIBUTES_POSITION);
		if (!"".equals(memento.getString(PROP_BUSINESS_ATTRIBUTES_DECORATOR))) //$NON-NLS-1$
			businessAttributesDecoratorVisible = Boolean.valueOf(memento.getString(PROP_BUSINESS_ATTRIBUTES_DECORATOR));
		String uniqueIdentifierVisible = memento.getString(PROP_UNIQUE_IDENTIFIER_VISIBLE);
		if (uniqueIdentifierVisible != null && uniqueIdentifierVisible.length() > 0)
			isUniqueIdentifierVisible = Boolean.valueOf(uniqueIdentifierVisible);  
		sortBusinessAttributesByIdentifier = Boolean.valueOf(memento.getString(PROP_SORT_BUSINESS_ATTRIBUTES_BY_IDENTIFIER));  
		sortBusinessAttributesByName = Boolean.valueOf(memento.getString(PROP_SORT_BUSINESS_ATTRIBUTES_BY_NAME)); 
		
	}

	@Override
	public void saveState(IDiagramMemento memento, boolean forCopyPaste) {
		super.saveState(memento, forCopyPaste);

		// Each value is saved through its getter, so settings still taken from preferences are
		// stored explicitly and no longer follow later preference changes.
		memento.putString(PROP_SHOW_BUSINESS_ATTRIBUTES, Boolean.toString(isShowBusinessAttributes()));
		memento.putInteger(PROP_BUSINESS_ATTRIBUTES_POSITION, getBusinessAttributesPosition());
		memento.putString(PROP_BUSINESS_ATTRIBUTES_DECORATOR, Boolean.toString(isBusinessAttributesDecoratorVisible()));
	    memento.putString(PROP_UNIQUE_IDENTIFIER_VISIBLE, Boolean.toString(isUniqueIdentifierVisible()));
	    memento.putString(PROP_SORT_BUSINESS_ATTRIBUTES_BY_IDENTIFIER, Boolean.toString(isSortBusinessAttributesByIdentifier()));
	    memento.putString(PROP_SORT_BUSINESS_ATTRIBUTES_BY_NAME, Boolean.toString(isSortBusinessAttributesByName()));
	}

	public Boolean isShowBusinessAttributes() {
		if (showBusinessAttributes == null) {
			// The key is built from getPreferenceId, which gives
			// "CMBusinessEntity.ShowBusinessAttributes" for this class.
			showBusinessAttributes = getPreferenceStore().getBoolean(getPreferenceId() + "." + "ShowBusinessAttributes"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return showBusinessAttributes;
	}

	public Boolean isBusinessAttributesDecoratorVisible() {
		if (businessAttributesDecoratorVisible == null) {
			businessAttributesDecoratorVisible = getPreferenceStore().getBoolean(getPreferenceId() + "." + "BusinessAttributesDecorator"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return businessAttributesDecoratorVisible;
	}

	public void setBusinessAttributesDecoratorVisible(Boolean businessAttributesDecoratorVisible) {
		// The old value is resolved through the getter before overwriting, so the first set
		// reports the preference value as the old one.
		boolean oldBusinessAttributesDecoratorVisible = isBusinessAttributesDecoratorVisible();
		this.businessAttributesDecoratorVisible = businessAttributesDecoratorVisible;
		firePropertyChange(PROP_BUSINESS_ATTRIBUTES_DECORATOR, oldBusinessAttributesDecoratorVisible, businessAttributesDecoratorVisible);
	}
	
	public boolean isUniqueIdentifierVisible() {
		if (isUniqueIdentifierVisible == null) {
			isUniqueIdentifierVisible = getUniqueIdentifierVisibilityPreference();
		}
		return isUniqueIdentifierVisible;
	}

	public void setUniqueIdentifierVisible(boolean isUniqueIdentifierVisible) {				
		this.isUniqueIdentifierVisible = isUniqueIdentifierVisible;
		firePropertyChange(PROP_UNIQUE_IDENTIFIER_VISIBLE, !isUniqueIdentifierVisible, 
				isUniqueIdentifierVisible);
	}
	

	public int getBusinessAttributesPosition() {
		if (businessAttributesPosition == 0) {
			businessAttributesPosition = getPreferenceStore().getInt(getPreferenceId() + "." + "BusinessAttributesPosition"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return businessAttributesPosition;
	}

	public void setBusinessAttributesPosition(int businessAttributesPosition) {
		int oldBusinessAttributesPosition = this.businessAttributesPosition;
		this.businessAttributesPosition = businessAttributesPosition;
		// The old value is the raw field, so it can be 0 even when the getter would have returned
		// the preference value.
		firePropertyChange(PROP_BUSINESS_ATTRIBUTES_POSITION, oldBusinessAttributesPosition, this.businessAttributesPosition);
	}

	public void setShowBusinessAttributes(Boolean showBusinessAttributes) {
		// Reading through the getter first keeps the old value meaningful even when the field was
		// still unset.
		boolean oldShowBusinessAttributes = isShowBusinessAttributes();
		this.showBusinessAttributes = showBusinessAttributes;
		firePropertyChange(PROP_SHOW_BUSINESS_ATTRIBUTES, oldShowBusinessAttributes, showBusinessAttributes);
	}
	
	public String getNameForCommandLabel() {
		return "Business Entity"; //$NON-NLS-1$
	}

	protected Boolean getUniqueIdentifierVisibilityPreference() {
		IPreferenceStore store = getPluginPreferenceStore();
		// Unlike the other settings, this key is fixed rather than built from getPreferenceId and
		// is read from the plugin preference store.
		String showUID = "CMBusinessEntity.ShowBusinessAttributesUniqueIdentifier"; //$NON-NLS-1$
		return store.getBoolean(showUID);
	}
	
	@Override
	protected List<NodeGM> prepareChildrenForLayoutCommand() {
		
		List<NodeGM>children = super.prepareChildrenForLayoutCommand();
		// Sortable children such as attribute nodes are dropped from the layout list, removing
		// through the iterator so the loop stays valid.
		for(Iterator<NodeGM> iter = children.iterator();iter.hasNext();){
			NodeGM next = iter.next();
			// Do not layout business attributes
			if(next instanceof ISortableGM){
				iter.remove();
			}
		}
		
		return children;
	}	
	
	public Rectangle readjustBounds(Rectangle bounds) {
		boolean bHasNestedEntities = false;
		int preferredHeight = 0;
		// Each sortable child adds 15 to the wanted height, and any nested container child
		// switches the rule below.
		for (Iterator iterator = getChildren().iterator(); iterator.hasNext();) {
			Object o = iterator.next();
			if ( o instanceof CMContainerGM)
				bHasNestedEntities = true;
			if ( o instanceof ISortableGM)
				preferredHeight += 15;
		}
		
		// Example: three attributes give 45; with a nested container a height of 60 becomes 105,
		// otherwise 60 is raised to 75 (45 + 30); a visible expander then adds 10. The passed
		// rectangle itself is changed and returned.
		if(bHasNestedEntities)
			bounds.height += preferredHeight;
		else
			bounds.height = (bounds.height > preferredHeight + 30) ? bounds.height : preferredHeight + 30;
		
		if(this.isExpanderVisible() )
			bounds.height += 10;

		return bounds;
	}
	
	@Override
	public void onElementChanged(IElementChangeListener.ChangeType type, Object data) {
		// Auto-creation runs only for a child-added event that did not come from the toolbar path
		// and only when compare/merge is not active.
		if (type == IElementChangeListener.ChangeType.ChildAdded && !addBusinessAttributeByToolbar && !ProductHelper.getProduct().isProductInState(ProductState.CompareMergeActive)) {
			List<IElement> children = getElement().getElements();
			// The last element of the entity is taken as the one just added; a non-attribute child
			// creates nothing.
			IElement  lastChild = children.get(children.size() - 1);
			if (lastChild instanceof ICMBusinessAttribute){
				CreateBusinessAttributeGEFCommand command = new CreateBusinessAttributeGEFCommand(getDiagramGM(), this);
				command.setElement(lastChild);
				ETCommandManager.getInstance().execute(command);
				// The new node is selected only after the command has executed and created it.
				command.selectCreated();
			}
		}
		// The base handler runs for every change type, after any node creation.
		super.onElementChanged(type, data);
	}

	public List<CMBusinessAttributeGM> getBusinessAttributeGMs() {
		List<CMBusinessAttributeGM> businessAttributeGMs = new ArrayList<CMBusinessAttributeGM>();
		// The loop walks a copy of the child list.
		List<NodeGM> children = new ArrayList<NodeGM>( getChildren());
		for (NodeGM child : children) {
			if(child instanceof CMBusinessAttributeGM)
				businessAttributeGMs.add( (CMBusinessAttributeGM) child);
		}
		return businessAttributeGMs;
	}
	
	public boolean isUniqueIdentifier() {
		// Precondition: the element is a CMBusinessEntity, since the cast is not checked.
		return ((CMBusinessEntity) getElement()).isUniqueIdentifier();
	}

	@Override
	public INamespace getChildPresentationElementNamespace(IParentGM parentGM) {
		if (parentGM instanceof CMSubjectAreaGM ) {
			// Inside a subject area, the namespace comes from the diagram, asked with a null
			// parent.
			return ((CMSubjectAreaGM) parentGM).getDiagramGM().getChildPresentationElementNamespace(null);
		}
		return super.getChildPresentationElementNamespace(parentGM);
	}

	public void setAddBusinessAttributeByToolbar(boolean addBusinessAttributeByToolbar) {
		this.addBusinessAttributeByToolbar = addBusinessAttributeByToolbar;
	}
	
	@Override
	public boolean isEnableVerticalAlignment() {
		// Vertical alignment is allowed only when the base allows it and attributes are hidden or
		// there are none.
		return super.isEnableVerticalAlignment() && (!isShowBusinessAttributes() || getBusinessAttributeGMs().isEmpty()) ;
	}

	public Boolean isSortBusinessAttributesByIdentifier() {
		if (sortBusinessAttributesByIdentifier == null) {
			sortBusinessAttributesByIdentifier = getPreferenceStore().getBoolean(getPreferenceId() + "." + "SortBusinessAttributesByIdentifier" ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sortBusinessAttributesByIdentifier;
	}

	public void setSortBusinessAttributesByIdentifier(Boolean sortBusinessAttributesByIdentifier) {
		this.sortBusinessAttributesByIdentifier = sortBusinessAttributesByIdentifier;
		// The value must be non-null because it is negated for the old value; as with the other
		// flags, the old value is not read from the field.
		firePropertyChange(PROP_SORT_BUSINESS_ATTRIBUTES_BY_IDENTIFIER, !sortBusinessAttributesByIdentifier, sortBusinessAttributesByIdentifier);
	}
	
	
	public Boolean isSortBusinessAttributesByName() {
		if (sortBusinessAttributesByName == null) {
			sortBusinessAttributesByName = getPreferenceStore().getBoolean(getPreferenceId() + "." + "SortBusinessAttributesByName" ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sortBusinessAttributesByName;
	}

	public void setSortBusinessAttributesByName(Boolean sortBusinessAttributesByName) {
		this.sortBusinessAttributesByName = sortBusinessAttributesByName;
		firePropertyChange(PROP_SORT_BUSINESS_ATTRIBUTES_BY_NAME, !sortBusinessAttributesByName, sortBusinessAttributesByName);
	}
	
	/**
	 * Any property name other than the two sort keys answers false.
	 */
	public boolean isSortBusinessAttributesBy(String property) {
		if (PROP_SORT_BUSINESS_ATTRIBUTES_BY_IDENTIFIER.equals(property)){
			return isSortBusinessAttributesByIdentifier();
		} else if ( PROP_SORT_BUSINESS_ATTRIBUTES_BY_NAME.equals(property)){
			return isSortBusinessAttributesByName();
		}
		return false;
	}
	
	/**
	 * Unknown property names are ignored without any event.
	 */
	public void setSortBusinessAttributesBy(String property, boolean value ) {
		if (PROP_SORT_BUSINESS_ATTRIBUTES_BY_IDENTIFIER.equals(property))
			setSortBusinessAttributesByIdentifier(value);
		else if ( PROP_SORT_BUSINESS_ATTRIBUTES_BY_NAME.equals(property))
			setSortBusinessAttributesByName(value);
		
	}

	public void refreshRelationshipUniqueIdentifiers() {
		List<ConnectionGM> outgoingConnections = getOutgoingConnections();
		// Only outgoing relationship connections are told to refresh; incoming ones are left
		// alone.
		for(ConnectionGM connectionGM: outgoingConnections){
			if(connectionGM instanceof CMRelationshipGM){
				CMRelationshipGM relationshipGM = (CMRelationshipGM) connectionGM;
				relationshipGM.fireUniqueIdentifierModified();
			}
		}
	}


	public void refreshBusinessAttributeSortTypes() {
		 // Fires a property change so listeners can reapply the business attribute sorting
		firePropertyChange(PROP_SORT_BUSINESS_ATTRIBUTES_BY_IDENTIFIER, false, this.isSortBusinessAttributesByIdentifier() || isSortBusinessAttributesByName() );
	}
}
