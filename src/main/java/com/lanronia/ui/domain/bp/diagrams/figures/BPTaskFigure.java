/*
 * Draws a task node: a BorderLayout holds a ShadowFigure in the centre and an import label at the
 * bottom. The shadow figure stacks, in order, a shadow rectangle, the content pane, the rounded
 * box, the centred label pane, a bottom marker row for loop and compensation, and a left icon
 * compartment showing the task-type image. The constructor builds every child and marker field, so
 * the setShow methods and the is queries rely on it having run. paintFigure copies the figure's
 * border colour and width onto the box on each paint and draws Call tasks five times wider.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIOrdering;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.draw2d.CenteredLayout;
import com.lanronia.ui.infrastructure.gef.figures.AbstractContainerFigure;
import com.lanronia.ui.infrastructure.gef.figures.ContainerFigure;
import com.lanronia.ui.infrastructure.gef.figures.IGradientFigure;
import com.lanronia.ui.infrastructure.gef.figures.IImportFigure;
import com.lanronia.ui.infrastructure.gef.figures.IShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.ImportLabel;
import com.lanronia.ui.infrastructure.gef.figures.RoundedRectangle;
import com.lanronia.ui.infrastructure.gef.figures.ShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.ShadowLayout;
import com.lanronia.ui.infrastructure.gef.figures.StandardMarker;
import com.lanronia.ui.infrastructure.gef.figures.interfaces.ISingleNodeFigure;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;

public class BPTaskFigure extends AbstractContainerFigure implements ISingleNodeFigure {
	/**
	 * Applied as a MarginBorder around the label's FlowPage in initializeContent.
	 */
	private static final int LABEL_MARGINS_TOP = 18;
	private static final int LABEL_MARGINS_LEFT = 2;
	private static final int LABEL_MARGINS_BOTTOM = 22;
	private static final int LABEL_MARGINS_RIGHT = 2;
	private static final int ARCSIZE = 16;
	
	private BPStandardMarkerFigure mLoopFigure;
	private BPStandardMarkerFigure mCompensationFigure;
	private BPStandardMarkerFigure mTaskFigure;		
	/**
	 * setTaskType revalidates and repaints only when the parsed value differs from this one.
	 */
	private BPTaskType tasktype = BPTaskType.None;
	private com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask task = null;
	
	protected Figure figContentPane;
	
	private ShadowFigure shadowFigure = new ShadowFigure();
	private RoundedRectangle mBox = new RoundedRectangle(true);
	private ImportLabel importLabel = new ImportLabel();
	/**
	 * Icon compartment whose bounds TaskImageFigure offsets by the task category.
	 */
	TaskImageFigure figMarkerContainer = new TaskImageFigure();
	
	ImageFigure UserTaskImg = new ImageFigure(InfrastructurePlugin.getImageGenerator().getIconForFile("UserTask.png"));
	ImageFigure ScriptTaskImg = new ImageFigure(InfrastructurePlugin.getImageGenerator().getIconForFile("ScriptTask.png"));
	private LayeredPane labelPane = null;
	
	/**
	 * The shadow figure is filled before the content, so the shadow rectangle and content pane
	 * become its first children and are painted beneath the box and label.
	 */
	public BPTaskFigure(com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask task) {
		this.task = task;
		BorderLayout layout = new BorderLayout();
		setLayoutManager(layout);
		
		initializeShadowFigure();
		initializeContent();
		add(shadowFigure, BorderLayout.CENTER);
		add(importLabel, BorderLayout.BOTTOM);
		
	}
	
	/**
	 * Enum.valueOf needs an exact constant name; an unknown name is caught and printed and leaves
	 * tasktype unchanged, but a null name throws NullPointerException, which is not caught.
	 */
	public void setTaskType(String Tasktype){
		BPTaskType newType;
		
		try{
			newType = BPTaskType.valueOf(Tasktype);
			if (tasktype != newType)
			{
				tasktype = newType;
				revalidate();
				repaint();
			}
		}
		catch(IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * createContentPane runs only if no pane exists yet, and subclasses can override it.
	 */
	private void initializeShadowFigure() {
		shadowFigure.add(createShadowRect(), ShadowLayout.SHADOW);
		if (figContentPane == null) {
			figContentPane = createContentPane();
		}
		
		shadowFigure.add(figContentPane);
	}

	private void initializeContent() {
		FlowPage label = getTextFlowPage();
		
		label.setBorder(new MarginBorder(
				LABEL_MARGINS_TOP,
				LABEL_MARGINS_LEFT,
				LABEL_MARGINS_BOTTOM,
				LABEL_MARGINS_RIGHT));
		
		// The label is the CenteredLayout's constraint figure, and setAlignment later changes this
		// layout.
		CenteredLayout labelLayout = new CenteredLayout();
		labelLayout.setConstraint(label);
		
		labelPane = new LayeredPane();
		labelPane.add(label);
		labelPane.setLayoutManager(labelLayout);
		
		// Added after the shadow rectangle and content pane, so the box, label, markers and icon
		// paint over them in this order.
		shadowFigure.add(mBox);
		shadowFigure.add(labelPane);
		shadowFigure.add(buildLoopMarker());
		shadowFigure.add(addIcon()); 
	}
	
	/**
	 * Wraps the icon compartment in a LayeredPane whose BorderLayout pins it to the left.
	 */
	private LayeredPane addIcon()
	{
		BorderLayout loopLayout = new BorderLayout();
		Figure loop = createIconCompartment();
		loopLayout.setConstraint(loop, BorderLayout.LEFT);
		
		LayeredPane loopPane = new LayeredPane();
		loopPane.add(loop);
		loopPane.setLayoutManager(loopLayout);
		return loopPane;
	}
	
	private Figure createIconCompartment() {
		
		// Horizontal, centred, with no minor spacing; observing visibility means hidden children
		// take no space.
		FlowLayout layout = new FlowLayout(true);
		layout.setMajorAlignment(FlowLayout.ALIGN_CENTER);
		layout.setMinorSpacing(0);
		layout.setObserveVisibility(true);
		
		figMarkerContainer.setLayoutManager(layout);
		
		// Hidden placeholder that setShowTask removes along with all other children.
		mTaskFigure = new BPStandardMarkerFigure(StandardMarker.None);
		figMarkerContainer.add(mTaskFigure);
		mTaskFigure.setVisible(false);
		
						
		return figMarkerContainer;
	}
	
	/**
	 * Same wrapping as addIcon, but pins the loop and compensation row to the bottom.
	 */
	private LayeredPane buildLoopMarker() {
		BorderLayout loopLayout = new BorderLayout();
		Figure loop = createMarkerCompartment();
		loopLayout.setConstraint(loop, BorderLayout.BOTTOM);
		
		LayeredPane loopPane = new LayeredPane();
		loopPane.add(loop);
		loopPane.setLayoutManager(loopLayout);
		return loopPane;
	}

	private IFigure createShadowRect() {
		RoundedRectangle shadow = new RoundedRectangle();
		shadow.setCornerDimensions(new Dimension(ARCSIZE, ARCSIZE));
		shadow.setOutline(false);
	
		return shadow;
	}
	
	/**
	 * The box is a child painted after this method, so values set here take effect in the same
	 * paint; for example, width 1 on a Call task gives 5, while a null task or another category
	 * keeps 1.
	 */
	@Override
	public void paintFigure(Graphics graphics) {
		mBox.setBorderColor(this.getBorderColor());
		
		if (task != null)
		{
			if( this.task.getTaskCategory() == BPTask.TaskCategory.Call) {
				mBox.setBorderWidth(5 * this.getBorderWidth());
			}
			else {
				mBox.setBorderWidth(this.getBorderWidth());
			}
		}
		else
			{
				mBox.setBorderWidth(this.getBorderWidth());
			}
		super.paintFigure(graphics);
	}
	
	protected Figure getHandleFigure() {
		return shadowFigure;
	}
	
	public IShadowFigure getShadowFigure() {
		return shadowFigure;
	}
	
	public IGradientFigure getGradientFigure() {
		return mBox;
	}
	
	/**
	 * Exposes the import label through the IImportFigure adapter; other types go to the
	 * superclass.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == IImportFigure.class) {
			return importLabel;
		}
		return super.getAdapter(adapter);
	}

	/**
	 * Same mapping as in the sub-process figure: Standard gives Loop, MultiInstance gives
	 * Sequential or Parallel, and other types hide the marker and reset it to None.
	 */
	public void setShowLoop(BPLoopType type, BPMIOrdering ordering) {
		StandardMarker marker = StandardMarker.None;
		boolean show = true;
		
		switch (type) {
		case Standard:
			marker = StandardMarker.Loop;
			break;
		case MultiInstance:
			if (ordering == BPMIOrdering.Sequential) {
				marker = StandardMarker.MultipleInstanceSequential ;
			} else {
				marker = StandardMarker.MultipleInstanceParallel;
			}
			break;
		default:
			show = false;
			break;
		}
		
		mLoopFigure.setVisible(show);
		mLoopFigure.setMarker(marker);
	}
	
	/**
	 * Builds the icon file name from the enum constant name plus "Task.png", so User gives
	 * "UserTask.png"; a null type throws NullPointerException at type.name().
	 */
	public void setShowTask(BPTaskType type)
	{
		
		String ImageName = ""; 
		ImageName = type.name();
		ImageName += "Task";
		
		ImageFigure figureID = new ImageFigure(InfrastructurePlugin.getImageGenerator().getIconForFile(ImageName + ".png"));
		 
		
		// Clearing first keeps exactly one icon in the compartment; only a repaint follows, with
		// no revalidate.
		figMarkerContainer.removeAll();
		figMarkerContainer.add(figureID);
		this.repaint();
	}
	
	/**
	 * The local variable shadows the field of the same name; this container holds the loop and
	 * compensation markers, and both start hidden.
	 */
	private Figure createMarkerCompartment()
	{
		Figure figMarkerContainer = new Figure();
		
		FlowLayout layout = new FlowLayout(true);
		layout.setMajorAlignment(FlowLayout.ALIGN_LEFTTOP);
		layout.setMinorSpacing(0);
		layout.setObserveVisibility(true);
		
		figMarkerContainer.setLayoutManager(layout);
		
		mLoopFigure = new BPStandardMarkerFigure(StandardMarker.None);
		figMarkerContainer.add(mLoopFigure);
		mLoopFigure.setVisible(false);
		
		mCompensationFigure = new BPStandardMarkerFigure(StandardMarker.Compensation);
		figMarkerContainer.add(mCompensationFigure);
		mCompensationFigure.setVisible(false);
		
		return figMarkerContainer;
	}
	
	public void setShowCompensation(boolean show) {
		mCompensationFigure.setVisible(show);
	}
	
	/**
	 * Reads the marker symbol; setShowLoop resets it to None when hidden, so a hidden marker never
	 * counts as a loop.
	 */
	public boolean isLoop() {
		if( this.mLoopFigure.getMarker() == StandardMarker.Loop ) { 
			return true;
		}
		return false;
	}
	
	public boolean isCompensation() {
		return mCompensationFigure.isVisible();
	}
	
	public boolean isMultiInstance() {
		if( this.mLoopFigure.getMarker() == StandardMarker.MultipleInstanceParallel ||
				this.mLoopFigure.getMarker() == StandardMarker.MultipleInstanceSequential) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Always true for task nodes.
	 */
	public boolean isDockToCenter() {
		return true;
	}
	
	public void setAlignment(int alignment) {
		LayoutManager layout = labelPane.getLayoutManager();
		
		if( layout instanceof CenteredLayout) {
			((CenteredLayout)layout).setAlignment(alignment);
		}
	}
	
	public Figure getFigContentPane() {
		return figContentPane;
	}
	
	protected Figure createContentPane() {
		return new ContainerFigure();
	}
	
	public boolean containsPointAndDimension(Point location, boolean translateLocation,
		Dimension dimension, boolean translateDimension)
	{
		// Copies are translated only when translation is requested, so the caller's Point and
		// Dimension are never changed; the result is true for every input.
		Point loc = translateLocation ? location.getCopy() : location;
		if (translateLocation)
			getBoundaryFigure().translateToRelative(loc);
		
		Dimension dim = translateDimension ? dimension.getCopy() : dimension;
		if (translateDimension)
			getBoundaryFigure().translateToRelative(dim);
		
		getBoundaryFigure().getBounds();
		return true;
	}
	
	public void setTask(com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask task) {
		this.task = task;
	}
	
	public BPTask getTask() {
		return this.task;
	}
	
	public Figure getLabel() {
		return labelPane;
	}
	
	/**
	 * Call shifts the icon by 6 and every other category by 2, so a rectangle at (0,0) moves to
	 * (6,6) or (2,2); a null task keeps it unchanged.
	 */
	class TaskImageFigure extends Figure{
		
		public TaskImageFigure() {				
		}
		
		/**
		 * Offsets the given bounds depending on the task category.
		 */
		@Override
		public void setBounds(Rectangle r) {
			Rectangle containedBounds = r;

			if( BPTaskFigure.this.task != null ) {
				if (task.getTaskCategory() == BPTask.TaskCategory.Call ) {
	    	    	 containedBounds.x = r.x + 6;
	          	     containedBounds.y = r.y + 6;
				} else {
					containedBounds.x = r.x + 2;
	          	    containedBounds.y = r.y + 2;
				}
			}
			super.setBounds(containedBounds);
		}
	}

}
