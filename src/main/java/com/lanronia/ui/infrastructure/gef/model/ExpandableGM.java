/*
 * Graphical model for a container node that switches between a collapsed and an expanded state,
 * remembering a size for each. It owns an ExpandableMarkerGM that shows the expand/collapse
 * marker, and only restoreState brings that marker in line with the state. The state, both sizes,
 * the figure shape and the expander flag are saved to and restored from a diagram memento. When
 * shape and expander visibility are unset, they are read lazily from the preference store. Setters
 * fire property changes, and docked children are mirrored into the underlying dockable element.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IDockableParentElement;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.gef.figures.StandardMarker;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;

public abstract class ExpandableGM extends ElementContainerGM {

	// Expand property can be used for listening to expansion state changes
	public static final String PROP_EXPAND = "expand";
	/**
	 * Fired by setExpandableShape; PROP_EXPANDER is fired by setExpanderVisible.
	 */
	public static final String PROP_SHAPE = "shape";
	public static final String PROP_EXPANDER = "expander";
	
	/**
	 * Memento keys shared by saveState and restoreState, so each value is read back under the key
	 * it was written with.
	 */
	private static final String ID_LASTCOLLAPSEDHEIGHT = "lastCollapsedHeight";
	private static final String ID_LASTCOLLAPSEDWIDTH = "lastCollapsedWidth";
	private static final String ID_LASTEXPANDEDHEIGHT = "lastExpandedHeight";
	private static final String ID_LASTEXPANDEDWIDTH = "lastExpandedWidth";
	private static final String ID_EXPANSIONSTATE = "expansionState";
	private static final String ID_EXPANDABLESHAPE = "expandableShape";
	private static final String ID_EXPANDERVISIBLE = "expanderVisible";
	
	/**
	 * Field initializers run after the superclass constructor returns, so the abstract size
	 * getters are called before any subclass constructor body. getCopy keeps the in-place edits in
	 * restoreState from altering the dimension that getCollapsedSize returns.
	 */
	private Dimension lastCollapsedSize = getCollapsedSize().getCopy();	 
	/**
	 * The initial expanded size is the collapsed size grown by getGrowSize; for example, 100x50
	 * grown by 20x30 gives 120x80.
	 */
	private Dimension lastExpandedSize = getCollapsedSize().getExpanded(getGrowSize()); 	
	private ExpansionState mExpansionState = ExpansionState.COLLAPSED;
	private ExpandableFigureShape expandableShape;
	private Boolean expanderVisible;
			
	ExpandableMarkerGM mExpandMarkerGM;
	
	public abstract Dimension getCollapsedSize();

	public abstract Dimension getGrowSize();
	
	public ExpandableGM(final int width, final int height) {
		super(width, height);
		// Created after field initialization; the default Collapsed marker matches the initial
		// COLLAPSED state.
		mExpandMarkerGM = createExpandableMarkerGM();
	}

	/**
	 * Creates a new marker for the expandable shape
	 */
	protected ExpandableMarkerGM createExpandableMarkerGM() {
		return new ExpandableMarkerGM(StandardMarker.Collapsed);		
	}
	
	/**
	 * Retrieves the marker for the expand/collapse decoration area
	 */
	public ExpandableMarkerGM getExpandMarkerGM() {
		// The parent link is set on every retrieval, so the marker handed out always has this node
		// as its parent.
		mExpandMarkerGM.setParent(this);
		return mExpandMarkerGM;
	}

	/**
	 * Retrieves the current expansion state
	 */
	public ExpansionState getExpansionState() {
		return mExpansionState;
	}

	public Dimension getLastCollapsedSize() {
		return lastCollapsedSize;
	}

	public Dimension getLastExpandedSize() {
		return lastExpandedSize;
	}

	@Override
	public void restoreState(final IDiagramMemento memento, final boolean forCopyPaste) {
		super.restoreState(memento, forCopyPaste);		
		// Assigned directly, so no PROP_EXPAND event fires during restore; valueOf needs a
		// constant name, which saveState writes via toString.
		mExpansionState = ExpansionState.valueOf(memento.getString(ID_EXPANSIONSTATE));
		
		// Sizes are written into the existing Dimension objects, including any passed to the
		// setters; each key must be present because the Integer result is unboxed.
		lastCollapsedSize.height =  memento.getInteger(ID_LASTCOLLAPSEDHEIGHT);
		lastCollapsedSize.width = memento.getInteger(ID_LASTCOLLAPSEDWIDTH);
		lastExpandedSize.height = memento.getInteger(ID_LASTEXPANDEDHEIGHT);
		lastExpandedSize.width = memento.getInteger(ID_LASTEXPANDEDWIDTH);		
		String shape = memento.getString(ID_EXPANDABLESHAPE);
		// A missing or empty value keeps the current field, possibly null, so the getter later
		// falls back to preferences.
		if(shape != null && !shape.isEmpty()){
			expandableShape = ExpandableFigureShape.valueOf(shape);
		}
		String visible = memento.getString(ID_EXPANDERVISIBLE);
		if(visible != null && !visible.isEmpty()){
			expanderVisible = Boolean.valueOf(visible);
		}
		// Syncs the marker with the restored state; for example, EXPANDED shows
		// StandardMarker.Expanded. setExpansionState does not do this.
		mExpandMarkerGM.setMarker(mExpansionState.getMarker());
	}

	@Override
	public void saveState(final IDiagramMemento memento, final boolean forCopyPaste) {
		super.saveState(memento, forCopyPaste);
		memento.putString(ID_EXPANSIONSTATE, getExpansionState().toString());
		memento.putInteger(ID_LASTCOLLAPSEDHEIGHT, lastCollapsedSize.height);
		memento.putInteger(ID_LASTCOLLAPSEDWIDTH, lastCollapsedSize.width);
		memento.putInteger(ID_LASTEXPANDEDHEIGHT, lastExpandedSize.height);
		memento.putInteger(ID_LASTEXPANDEDWIDTH, lastExpandedSize.width);
		// These getters resolve preference defaults when nothing is set, so concrete values are
		// always saved.
		memento.putString(ID_EXPANDABLESHAPE, getExpandableShape().toString());
		memento.putString(ID_EXPANDERVISIBLE, Boolean.toString(isExpanderVisible()));
	}

	/**
	 * Sets the expansion state without expanding or collapsing the shape.
	 * 
	 * @param expansionState the new expansion state
	 */
	public void setExpansionState(final ExpansionState expansionState) {		
		// Only the state changes and the event fires; the marker and the remembered sizes are left
		// untouched.
		ExpansionState oldState = mExpansionState;
		mExpansionState = expansionState;		
		firePropertyChange(PROP_EXPAND, oldState, expansionState);
	}

	/**
	 * Stores the last collapsed size.
	 * 
	 * @param lastCollapsedSize The last collapsed size.
	 */
	public void setLastCollapsedSize(final Dimension lastCollapsedSize) {
		// Stores the reference itself, so restoreState later writes into this same object.
		this.lastCollapsedSize = lastCollapsedSize;
	}


	/**
	 * Stores the last expanded size of the node.
	 * 
	 * @param lastExpandedSize The last expanded size.
	 */
	public void setLastExpandedSize(final Dimension lastExpandedSize) {
		this.lastExpandedSize = lastExpandedSize;
	}

	@Override
	public void addDockedChild(final NodeGM child,  final int index) {
		super.addDockedChild(child, index);
		// The graphical add happens first, then the child's element is added to this node's
		// element, which must implement IDockableParentElement for the cast to succeed.
		IDockableParentElement parentElement = (IDockableParentElement)getElement();
		IElement childElement = child.getElement();		
		parentElement.addDockedChild(childElement);
	}

	@Override
	public boolean removeDockedChild(final NodeGM child) {
		boolean returnValue = super.removeDockedChild(child);		
		IDockableParentElement parentElement = (IDockableParentElement)getElement();
		IElement childElement = child.getElement();
		// The element is removed even when the graphical removal returned false; the graphical
		// result is what gets returned.
		parentElement.removeDockedChild(childElement);
		
		return returnValue;
	}

	@Override
	public Insets getInsets() {		
			// Reserves 20 extra pixels at the bottom; for example, inherited insets of 5 on every
			// side become 5, 5, 25, 5.
			return super.getInsets().add(new Insets(0, 0, 20, 0));
	}
	
	public boolean isExpanderVisible(){
		  // Read once from the key made of the preference id plus ".ExpanderVisibility", then
		  // cached, so later preference changes are ignored.
		  if(expanderVisible == null){
			  expanderVisible = getPreferenceStore().getBoolean(getPreferenceId() + "." 
						+ "ExpanderVisibility");
		  }
		  return expanderVisible;
	}

	public void setExpanderVisible(boolean expanderVisible){
		// Calling the getter resolves the default first, so the old value in the event is never
		// null.
		boolean oldExpanderVisible = isExpanderVisible();
		this.expanderVisible = expanderVisible;
		firePropertyChange(PROP_EXPANDER, oldExpanderVisible, expanderVisible);
	}
	
	public ExpandableFigureShape getExpandableShape(){
		// Read lazily from the preference id plus ".ExpandableFigureShape"; valueOf throws if the
		// stored string is not a constant name.
		if(expandableShape == null)
			expandableShape = ExpandableFigureShape.valueOf(getPreferenceStore().getString(getPreferenceId() + "."
					+ "ExpandableFigureShape"));
		return expandableShape;
	}
	
	public void setExpandableShape(ExpandableFigureShape expandableShape) {
		// Read from the field rather than the getter, so the old value is null when no shape was
		// set or restored.
		ExpandableFigureShape oldShape = this.expandableShape;
		this.expandableShape = expandableShape;
		firePropertyChange(PROP_SHAPE, oldShape, expandableShape);
	}
	
	public String getNameForCommandLabel() {
		return "expandable node";
	}
		
	/**
	 * Enable/disable the vertical align when expanding/collapsing a node
	 */
	@Override
	public boolean isEnableVerticalAlignment() {
		// Allowed while collapsed or when there are no children; an expanded node with children
		// returns false.
		return (getExpansionState() == ExpansionState.COLLAPSED || getChildren().isEmpty());
	}
}
