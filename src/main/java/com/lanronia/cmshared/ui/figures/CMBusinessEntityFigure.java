package com.lanronia.cmshared.ui.figures;

import com.lanronia.ui.infrastructure.gef.figures.ContainerFigure;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;

import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.ToolbarLayout;

/**
 * The label pane sits on top. The content pane holds the attribute pane, placed at top or bottom,
 * with the nested entity pane in the centre.
 */
public class CMBusinessEntityFigure extends CMContainerFigure {

	// public constants
	
	/**
	 * This is the horizontal margin used for the business attributes content pane figure
	 * (in pixels)
	 */
	public static int AttributeContentPaneHorizontalMargin = 5;
	
	
	// private instance variables

	private Figure figContentArea;

	private Figure attributeContentPane;
	private Figure entityContentPane;
	
	private int businessAttributesCount;
	private boolean showBusinessAttributes;
	/**
	 * Holds the BorderLayout constraint used when the attribute pane is added to the content pane.
	 */
	private Integer businessAttributesLayout;
	
	/**
	 * Instantiates a new CM business entity figure.
	 *
	 * @param listener 			the action listener for the plusminus button
	 * @param boundingShape		the bounding shape for the figure
	 * @param businessAttributesCount	the total number of business attributes in the parent
	 * @param showBusinessAttributes	whether or not to show the business attributes
	 * @param businessAttributesLayout	the business attributes layout (where to show them in figure)
	 */
	public CMBusinessEntityFigure(ActionListener listener, ExpandableFigureShape boundingShape, int businessAttributesCount, boolean showBusinessAttributes, int businessAttributesLayout) {
		super();
		this.businessAttributesCount =  businessAttributesCount;
		this.showBusinessAttributes = showBusinessAttributes;
		// Stored as given and used directly as the constraint. Unlike setBusinessAttributesLayout,
		// this value is not translated from a preference value.
		this.businessAttributesLayout = businessAttributesLayout;
		// The fields are assigned first so any pane or layout built during initialization sees
		// them.
		initializeExpandableFigure(listener, boundingShape);
	}

	/**
	 * This will create the content area for the BusinessEntity figure.
	 * 
	 * @return the new figure to be used as the content area
	 */
	@Override
	protected Figure createContentArea() {
		figContentArea = super.createContentArea();
		return figContentArea;
	}
	
	/**
	 * This will create the layout manager for the content area
	 * 
	 * @return	the new layout manager for the content area
	 */	
	protected LayoutManager createContentAreaLayout() {
		return getExpandedContentAreaLayout();
	}
	
	/**
	 * This will populate the content area with child figures. It is assumed that the contentArea figure provided
	 * is the figure returned by <code>createContentArea()</code>.
	 * 
	 * @param contentArea		the figure to populate
	 */
	protected void populateContentArea(Figure contentArea) {
		// Create the label pane
		if (figLabelPane == null) {
			figLabelPane = createLabelPane(LABEL_MARGINS);
		}
			
		// The panes are created once and re-added on every call. Adding a figure that already has
		// a parent moves it, so the new layout constraints take effect.
		contentArea.add(figLabelPane, BorderLayout.TOP);

		// Create the content pane
		if (figContentPane == null) {
			figContentPane = createContentPane();
		}

		contentArea.add(figContentPane, BorderLayout.CENTER);
	}

	/**
	 * This will create the content pane for the business entity figure.
	 * 
	 * @return the new figure to be used as the content pane
	 */
	protected Figure createContentPane()
	{
		Figure contentPane = new Figure();
		contentPane.setLayoutManager(createContentPaneLayout());
		populateContentPane(contentPane);

		return contentPane;
	}

	/**
	 * This will create the layout manager used for the content pane of the business
	 * entity figure.
	 * 
	 * @return the new content pane layout
	 */
	protected LayoutManager createContentPaneLayout()
	{
		return new BorderLayout();
	}

	/**
	 * This will populate the content pane with the necessary child figures. Note, if child figures (e.g., an attributes
	 * content pane and an entity content pane) already exist, they will not be newly instantiated. It is assumed that the 
	 * content pane has already been created.
	 * 
	 * @param contentPane		the figure to populate
	 */
	protected void populateContentPane(Figure contentPane) {
		// Add the attribute content pane (if necessary)
		if (attributeContentPane == null) {
			attributeContentPane = new Figure();
			attributeContentPane.setLayoutManager(new ToolbarLayout(false));
		}
		
		// Re-adding here applies a changed TOP/BOTTOM constraint after
		// setBusinessAttributesLayout.
		contentPane.add(attributeContentPane, businessAttributesLayout);
		attributeContentPane.setVisible(showBusinessAttributes);
		// The border is reapplied on each call, so a changed AttributeContentPaneHorizontalMargin
		// takes effect on the next populate.
		attributeContentPane.setBorder(new MarginBorder(0, AttributeContentPaneHorizontalMargin, 0, AttributeContentPaneHorizontalMargin));
		
		// Add the entity content pane (if necessary)
		if (entityContentPane == null) {
			entityContentPane = new ContainerFigure();
		}

		contentPane.add(entityContentPane, BorderLayout.CENTER);
	}
	
	/**
	 * This will create the layout manager for the marker compartment
	 */
	@Override
	protected FlowLayout createMarkerCompartmentLayout() {
		FlowLayout flowLayout = super.createMarkerCompartmentLayout();
		flowLayout.setMajorAlignment(FlowLayout.ALIGN_RIGHTBOTTOM);
		return flowLayout;
	}
	
		
	//Override the parent implementation to return the CM Business Entity Figure's
	//fig content pane
	@Override
	public Figure getFigContentPane() {
		// Returns the nested entity pane. Code that needs the outer content pane has to go through
		// super.getFigContentPane().
		return entityContentPane;
	}
	
	/**
	 * Get the boundary figure. This is the figure that is to be used to determine
	 * the figure boundaries for resizing handles.
	 * The boundary figure is the content pane if it is visible, otherwise
	 * the superclass boundary figure is used.
	 * 
	 */
	@Override	
	protected Figure getBoundaryFigure(){
		// Resize handles follow the entity pane while it is shown and fall back to the superclass
		// figure when collapsed.
		return (getFigContentPane().isVisible()) ? getFigContentPane() : super.getBoundaryFigure();
	}
	
	/**
	 * Gets the CMBE's attribute content pane figure.
	 * 
	 * @return the element content pane (i.e., the CM business entity attribute
	 * 		  container figure)
	 */
	public Figure getElementContentPane() {
		return attributeContentPane;
	}	
	
	/**
	 * Set whether or not to show business attributes
	 *
	 * @param showBusinessAttributes	whether or not to show business attributes
	 * @param isExpanded		whether or not the layout is in the expanded mode 
	 */
	public void setShowBusinessAttributes(boolean showBusinessAttributes, boolean isExpanded) {
		this.showBusinessAttributes = showBusinessAttributes;
		// The attribute count is not checked here. The layouts below still treat the attributes as
		// hidden when the count is 0.
		attributeContentPane.setVisible(this.showBusinessAttributes);
		updateLabelPaneLayout(isExpanded);
		updateContentAreaLayout(isExpanded);
	}
	
	/**
	 * Set the total number of business attributes.
	 * 
	 * @param businessAttributesCount	the total number of business attributes
	 * @param isExpanded		whether or not the layout is in the expanded mode
	 */
	public void setBusinessAttributesCount(int businessAttributesCount, boolean isExpanded) {
		this.businessAttributesCount = businessAttributesCount;
		updateLabelPaneLayout(isExpanded);
		updateContentAreaLayout(isExpanded);
	}	
	
	/**
	 * Set the business attributes layout (position) using preference
	 * constants. 
	 * 
	 * @param businessAttributesLayout	the preference value for the layout.
	 */
	public void setBusinessAttributesLayout(int businessAttributesLayout) {
		// TOP selects showing the attributes above the entity content
		if (businessAttributesLayout == PositionConstants.TOP) {
			this.businessAttributesLayout = BorderLayout.TOP;
		} else {	
			this.businessAttributesLayout = BorderLayout.BOTTOM;		
		}
		
		// The outer content pane exists only once the content area is built; before that, only the
		// stored constraint changes.
		if (super.getFigContentPane() != null) {
			populateContentPane(super.getFigContentPane());
		}
	}
	
	/**
	 * Set whether the entity is expanded (true) or collapsed (false)
	 *
	 * @param isExpanded	whether or not this toggles to expanded or collapsed
	 */
	public void setExpanded(boolean isExpanded){
		// Update the +/- toggle
		getPlusMinus().setSelected(isExpanded);
		
		// Update the content pane
		Figure figContent = getFigContentPane();
		// Only the entity pane is hidden. The attribute pane stays governed by
		// showBusinessAttributes.
		figContent.setVisible(isExpanded);
				
		updateLabelPaneLayout(isExpanded);
		updateContentAreaLayout(isExpanded);
	}
	
	private void updateContentAreaLayout(boolean isExpanded){	
		if(isExpanded){
			figContentArea.setLayoutManager(getExpandedContentAreaLayout());
		}else{
			figContentArea.setLayoutManager(getCollapsedContentAreaLayout());
		}
		// The content area is repopulated so its children are laid out again under the newly
		// installed manager.
		populateContentArea(figContentArea);
	}

	private LayoutManager getCollapsedContentAreaLayout(){	
		// With attributes shown, the label and content stack vertically in a BorderLayout. Without
		// them, a StackLayout lets the label fill the area.
		return (businessAttributesVisible()) ? new BorderLayout() : new StackLayout();
	}
	
	private LayoutManager getExpandedContentAreaLayout(){
		return (businessAttributesVisible()) ? new BorderLayout()	: new StackLayout();
	}
	
	// override to select correct layout manager
	
	@Override
	public LayoutManager getCollapsedLabelPaneLayout() {
		// With attributes shown, the collapsed label pane uses a StackLayout instead of the
		// superclass layout.
		return (businessAttributesVisible()) ? new StackLayout() : super.getCollapsedLabelPaneLayout();
	}
	
	/**
	 * Determine whether the business attributes should be visible
	 * 
	 * @return true if businessAttributes should be visible, false otherwise
	 */
	private boolean businessAttributesVisible() {
		// Attributes count as visible only when the flag is set and there is at least one
		// attribute. A count of 0 hides them even if the flag is true.
		if (showBusinessAttributes && businessAttributesCount > 0) {
			return true;
		} 
		return false;
	}

	public Figure getFigContentArea() {
		return figContentArea;
	}
	
}
