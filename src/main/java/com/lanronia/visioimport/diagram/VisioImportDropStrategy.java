package com.lanronia.visioimport.diagram;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.general.ui.gef.model.MultipleLabelConnectionGM;
import com.lanronia.importexportmapping.TempGraphicElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeType;
import com.lanronia.ui.domain.bp.diagrams.model.BPLaneGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPPoolGM;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.commands.AlignCommand;
import com.lanronia.ui.infrastructure.commands.BoldCommand;
import com.lanronia.ui.infrastructure.commands.FontCommand;
import com.lanronia.ui.infrastructure.commands.FontSizeCommand;
import com.lanronia.ui.infrastructure.commands.ItalicCommand;
import com.lanronia.ui.infrastructure.commands.ShowLabelCommand;
import com.lanronia.ui.infrastructure.commands.ShowNameCommand;
import com.lanronia.ui.infrastructure.commands.StrikeoutCommand;
import com.lanronia.ui.infrastructure.commands.UnderlineCommand;
import com.lanronia.ui.infrastructure.gef.editparts.LabelShower;
import com.lanronia.ui.infrastructure.gef.editparts.NamedEditPart;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ElementConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ElementContainerGM;
import com.lanronia.ui.infrastructure.gef.model.ElementNodeGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;
import com.lanronia.ui.infrastructure.support.diagram.DiagramDropStrategy;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Messages;
import com.lanronia.visioimport.visio.automationinterface.VisTextVerticalAlignment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

/**
 * Handles default layout behavior when copying from Visio Import
 *
 */
@SuppressWarnings("restriction")
public class VisioImportDropStrategy extends DiagramDropStrategy {

	/**
	 * Bit flags tested against the Visio charStyle value. Example: 3 means bold and italic.
	 */
	private static final int BOLD = 1;
	private static final int ITALIC = 2;
	private static final int UNDERLINE = 4;
	
	/**
	 * Set of EDO and Reference metamodel type names.
	 */
	private HashSet<String> edoAndReferenceObjectSet = new HashSet<String> ();
	
	/**
	 * Adds the EDO and Reference metamodel type names to the set.
	 */
	private void addEdoAndReferenceObjectTypes ()
	{
		// Compared against IElement.getElementType(). Matches must be exact and are
		// case-sensitive.
		edoAndReferenceObjectSet.add ("EDO_Attribute");
		edoAndReferenceObjectSet.add ("EDO_Column");
		edoAndReferenceObjectSet.add ("EDO_DataFeed");
		edoAndReferenceObjectSet.add ("EDO_DataElement");
		edoAndReferenceObjectSet.add ("EDO_DataStore");
		edoAndReferenceObjectSet.add ("EDO_DataType");
		edoAndReferenceObjectSet.add ("EDO_Entity");
		edoAndReferenceObjectSet.add ("EDO_FlatFile");
		edoAndReferenceObjectSet.add ("EDO_Report");
		edoAndReferenceObjectSet.add ("EDO_Table");
		edoAndReferenceObjectSet.add ("EDO_View");
		edoAndReferenceObjectSet.add ("BusinessElement");
		edoAndReferenceObjectSet.add ("BusinessRule");
		edoAndReferenceObjectSet.add ("BusinessUnit");
		edoAndReferenceObjectSet.add ("Steward");
	}
	
	public VisioImportDropStrategy(DiagramEditor diagramEditor) {
		super(diagramEditor);
	}

	@Override
	public IParentGM getTargetGM() {
		// Dropped nodes always target the diagram GM, whatever lies under the drop point.
		return getDiagramGM();
	}
	
	/**
	 * Return a vector of all of the nested graphic model, which consist of all 
	 * element nodes and containers. This will drill down through pools and 
	 * lanes in addition to nested classes. For just non-swimlane GMs use 
	 * <code>getTopLevelGMs</code>
	 * 
	 * @param topLevelGMs The top level GMs
	 * @return A vector of GM
	 */
	protected Vector<NodeGM> getNestedGMs(List<NodeGM> topLevelGMs) {
		
		Vector<NodeGM> nestedGMs = new Vector<NodeGM>();
		
		for (NodeGM nodeGM : topLevelGMs) {
			if (nodeGM instanceof BPPoolGM) {
				BPPoolGM poolGM = (BPPoolGM) nodeGM;
				List<NodeGM> poolChildGMs = poolGM.getChildren();
				// The pool itself is not added. Only lane children that are element nodes or
				// containers are added, and pool children that are not lanes are skipped.
				for (int poolChildIndex = 0; poolChildIndex < poolChildGMs.size(); poolChildIndex++) {
					NodeGM ngm = poolChildGMs.get(poolChildIndex);

					if (ngm instanceof BPLaneGM) {
						List<NodeGM> laneChildGMs = ((BPLaneGM)ngm).getChildren();
						for (int laneChildIndex = 0; laneChildIndex < laneChildGMs.size(); laneChildIndex++) {
							NodeGM ngm2 = laneChildGMs.get(laneChildIndex);
							if (ngm2 instanceof ElementNodeGM || ngm2 instanceof ElementContainerGM) {
								nestedGMs.add(ngm2);
								if (ngm2 instanceof ElementContainerGM) {
									ElementContainerGM containerGM = (ElementContainerGM) ngm2;
									// A container is added before its own descendants, so parents
									// are laid out before their children.
									getNestedContainerGMs(containerGM, nestedGMs);
								}
							}
						}
					}
				}
				
			} else if (nodeGM instanceof ElementContainerGM) {
				ElementContainerGM containerGM = (ElementContainerGM) nodeGM;
				// A top-level container is already in topLevelGMs, so only its descendants are
				// added here.
				getNestedContainerGMs(containerGM, nestedGMs);
			}
		}
		
		return nestedGMs;
	}
	
	/**
	 * Computes all the nested containers associated with the given container GM 
	 * and adds them to the nestedGMs vector
	 * 
	 * @param containerGM The top level container
	 * @param nestedGMs A vector of GM to hold all nested containers
	 */
	protected void getNestedContainerGMs(ElementContainerGM containerGM, Vector<NodeGM> nestedGMs) {
		List<NodeGM> childGMList = containerGM.getChildren();
		for (int childIdx = 0; childIdx < childGMList.size(); childIdx++) {
			NodeGM childGM = childGMList.get(childIdx);
			// Descent is depth-first. Children that are neither element nodes nor containers are
			// neither added nor searched.
			if (childGM instanceof ElementNodeGM || childGM instanceof ElementContainerGM) {
				nestedGMs.add(childGM);
			}
			if (childGM instanceof ElementContainerGM) {
				getNestedContainerGMs((ElementContainerGM)childGM, nestedGMs);
			}
		}
	}
	
	/**
	 * Returns true if the Visio import settings have the option to retain the shape size.
	 * @return true if the Visio import settings have the option to retain the shape size
	 */
	protected boolean getRetainVisioObjectSizeOption() {
		
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		
		// If there is no preference store, sizes are retained by default.
		boolean retainSize = true;
		
	    if (store != null) {
	    	// If the key has no value or default, the store's getBoolean returns false, so sizes
	    	// are not retained.
	    	retainSize = store.getBoolean("VisioImportRetainObjectSizes");
	    }
	    
	    return retainSize;
	}

	/**
	 * Returns true if the Visio Imported shape size should be retained on the Diagram.
	 *
	 * @param graphicElement TempGraphicElement
	 * @return true if the Visio Imported shape size should be retained on the Diagram
	 */
	protected boolean getRetainVisioObjectSizeOption(TempGraphicElement graphicElement) {
		
		String retainSize = null;
		
		if (graphicElement != null) {
			retainSize = graphicElement.getAttribute("retainSize");
		}

		// The presence of "retainSize" as "true" on the temp graphic element
    	// always overrides the Preference option of not retaining Visio image sizes
		if ("true".equals(retainSize)) {
			return true;
		}
		
		return getRetainVisioObjectSizeOption();
	}
	
	/**
	 * Lays out the given node GM, with specific handling of BP GMs
	 * 
	 * @param nodeGM The node GM to layout
	 * @param topLevelCGMs The top level CGMs
	 * @param applyYOffset True if need to apply Y offset
	 */
	protected void layoutNodeGM(NodeGM nodeGM, Set topLevelCGMs, boolean applyYOffset){
		
		int topMargin = 20;
		
		if(nodeGM instanceof BPPoolGM ){
			
			BPPoolGM poolGM = (BPPoolGM)nodeGM;
			IElement element = poolGM.getElement();
			
			TempGraphicElement graphicElement = null;
			
			// Only the first TempGraphicElement child of the pool element is used.
			for(int i = 0; i < element.getChildren().size(); ++i){
				IElement childElement = (IElement)element.getChildren().get(i);
				if(childElement instanceof TempGraphicElement){
					graphicElement = (TempGraphicElement)childElement;
					break;
				}
			}
			
			if(graphicElement != null){
				String width = graphicElement.getAttribute("width");
				String height = graphicElement.getAttribute("height");
				String xCoord = graphicElement.getAttribute("xCoordinate");
				String yCoord = graphicElement.getAttribute("yCoordinate");
				String yCoordOffset = graphicElement.getAttribute("yOffset");
				String fillColor = graphicElement.getAttribute("fillColor");
				String lineColor = graphicElement.getAttribute("lineColor");
				
				// If either width or height fails to parse, the size is left unchanged.
				try {
					int w = Integer.parseInt(width);
					int h = Integer.parseInt(height);
					
					// Pools and lanes check the element's own "retainSize" attribute before the
					// preference.
					if (getRetainVisioObjectSizeOption(graphicElement)) {
						nodeGM.setSize(new Dimension(w, h));
					}
				} catch (NumberFormatException e) {
				}
				
				try {
					// All three values, including yOffset, must parse before the location is set,
					// even when applyYOffset is false; a missing yOffset leaves the pool where it
					// is. Example: y=100, yOffset=80, topMargin=20 gives y=40.
					int x = Integer.parseInt(xCoord);
					int y = Integer.parseInt(yCoord);
					int yOffset = Integer.parseInt(yCoordOffset);
					
					if(applyYOffset){
						nodeGM.setLocation(new Point(x, (y - yOffset) + topMargin));
					}else{
						nodeGM.setLocation(new Point(x, y));
					}
				} catch (NumberFormatException e) {
				}
				
				if (!StringUtilities.isNullOrEmpty(fillColor)) {
					PreferenceChangeCommand command = getChangeColorCommand(nodeGM, fillColor, FormatFeature.SIMPLE_BACKGROUND_COLOR, Messages.getString("ColorsAndFontsPropertySection.FILL_COLOR"));
					ETCommandManager.getInstance().execute(command);
				}
				
				if (!StringUtilities.isNullOrEmpty(lineColor)) {
					PreferenceChangeCommand command = getChangeColorCommand(nodeGM, lineColor, FormatFeature.FOREGROUND_COLOR, Messages.getString("ColorsAndFontsPropertySection.LINE_COLOR"));
					ETCommandManager.getInstance().execute(command);
				}
				
				String charFont = graphicElement.getAttribute("charFont");
				setCharFont(nodeGM, charFont);
				String charSize = graphicElement.getAttribute("charSize");
				setCharSize(nodeGM, charSize);
				String charStyle = graphicElement.getAttribute("charStyle");
				setCharStyle(nodeGM, charStyle);
				String charStrikeout = graphicElement.getAttribute("charStrikeout");
				setCharStrikeout(nodeGM, charStrikeout);
				String charColor = graphicElement.getAttribute("charColor");
				setCharColor(nodeGM, charColor);

				// All done with the graphic element.
				// Remove the graphic element after it has been used.
				element.removeChild(graphicElement);
			}
			
		    // Only visible lanes are laid out, and each lane's first TempGraphicElement supplies
		    // its data.
		    List<BPLaneGM> childLanesList = poolGM.getAllVisibleLanes();
		    
		    int childLaneIndex;
		    for(childLaneIndex = 0; childLaneIndex < childLanesList.size(); childLaneIndex++) {
	
		        BPLaneGM laneGM = childLanesList.get(childLaneIndex);
		        
				IElement laneElement = laneGM.getElement();
				
				TempGraphicElement laneGraphicElement = null;
				
				for(int i = 0; i < laneElement.getChildren().size(); ++i){
					IElement childElement = (IElement)laneElement.getChildren().get(i);
					if(childElement instanceof TempGraphicElement){
						laneGraphicElement = (TempGraphicElement)childElement;
						break;
					}
				}
				
				if(laneGraphicElement != null){
					String width = laneGraphicElement.getAttribute("width");
					String height = laneGraphicElement.getAttribute("height");
					String xCoord = laneGraphicElement.getAttribute("xCoordinate");
					String yCoord = laneGraphicElement.getAttribute("yCoordinate");
					
					try {
						int w = Integer.parseInt(width);
						int h = Integer.parseInt(height);
						
						if (getRetainVisioObjectSizeOption(laneGraphicElement)) {
							laneGM.setSize(new Dimension(w, h));
						}
					} catch (NumberFormatException e) {
					}
					
					// Lanes are placed at their raw coordinates, with no yOffset or topMargin.
					try {
						int x = Integer.parseInt(xCoord);
						int y = Integer.parseInt(yCoord);
						laneGM.setLocation(new Point(x, y));
					} catch (NumberFormatException e) {
					}
					
					// Set the colors of the lane
					setColors(laneGM, laneGraphicElement);
					
					// Set the font formatting of the lane
					setFontFormatting(laneGM, laneGraphicElement);
				}
				
				laneElement.removeChild(laneGraphicElement);
		    }
			
		} else if((nodeGM instanceof ElementNodeGM) || (nodeGM instanceof ElementContainerGM)){
			//cannot cast this to a generic "ElementGM" since that would skip the proper handling
			//of the ElementContainerGM.

			NodeGM elementNodeGM = nodeGM;
			
			// Connections are gathered into a set, so a connection between two dropped nodes is
			// formatted only once.
			for (ConnectionGM cGM: elementNodeGM.getOutgoingConnections()){
				topLevelCGMs.add(cGM);
			}
			
			for (ConnectionGM cGM: elementNodeGM.getIncomingConnections()){
				topLevelCGMs.add(cGM);
			}
			
			IElement element = elementNodeGM.getElement();
			
			TempGraphicElement graphicElement = null;
			
			for(int i = 0; i < element.getChildren().size(); ++i){
				IElement childElement = (IElement)element.getChildren().get(i);
				if(childElement instanceof TempGraphicElement){
					graphicElement = (TempGraphicElement)childElement;
					break;
				}
			}
			
			// Is this element an EDO or reference metamodel object?
			boolean bEdoObject = isEdoOrReferenceObject (element);
			
			if(graphicElement != null){
				String width = graphicElement.getAttribute("width");
				String height = graphicElement.getAttribute("height");
				String xCoord = graphicElement.getAttribute("xCoordinate");
				String yCoord = graphicElement.getAttribute("yCoordinate");
				String yCoordOffset = graphicElement.getAttribute("yOffset");
				String textVerticalAlignment = graphicElement.getAttribute("textVerticalAlignment");
				
				if(bEdoObject) {
					nodeGM.getFormatFeatures();
				}

				try {
					int w = Integer.parseInt(width);
					int h = Integer.parseInt(height);
					
					// EDO and reference objects keep their own size. Other nodes follow only the
					// preference, not the element's "retainSize" attribute as pools and lanes do.
					if (!bEdoObject && getRetainVisioObjectSizeOption()) {
						nodeGM.setSize(new Dimension(w, h));
					}
				} catch (NumberFormatException e) {
				}
				
				try {
					// As with pools, a missing or non-numeric yOffset skips the location entirely,
					// even when no offset is applied.
					int x = Integer.parseInt(xCoord);
					int y = Integer.parseInt(yCoord);
					int yOffset = Integer.parseInt(yCoordOffset);
					
					if(applyYOffset){
						nodeGM.setLocation(new Point(x, (y - yOffset) + topMargin));
					}else{
						nodeGM.setLocation(new Point(x, y));
					}
				} catch (NumberFormatException e) {
				}
				
				// EDO and reference objects keep their existing colors. Text alignment and font
				// formatting are still applied to them.
				if(!bEdoObject) {
					setColors(nodeGM, graphicElement);
				}

				try {
					if (!StringUtilities.isNullOrEmpty(textVerticalAlignment)) {
						int visioTextVerticalAlign = Integer.parseInt(textVerticalAlignment);

						int easPositionConstant = -1;

						// Only 0, 1 and 2 map to a constant. Any other number leaves
						// easPositionConstant at -1, and no AlignCommand is issued.
						switch (visioTextVerticalAlign) {
						case VisTextVerticalAlignment.visVerticalAlignTop:
							easPositionConstant = PositionConstants.TOP;
							break;
						case VisTextVerticalAlignment.visVerticalAlignMiddle:
							easPositionConstant = PositionConstants.MIDDLE;
							break;
						case VisTextVerticalAlignment.visVerticalAlignBottom:
							easPositionConstant = PositionConstants.BOTTOM;
							break;
						}

						if (easPositionConstant !=  -1) {
							Command alignCmd = new AlignCommand(nodeGM, easPositionConstant);
							ETCommandManager.getInstance().execute(alignCmd);
						}
					}
				} catch (NumberFormatException e) {
				}

				setFontFormatting(nodeGM, graphicElement);
				
				// All done with the graphic element.
				// Remove the graphic element after it has been used.
				element.removeChild(graphicElement);
			}
		}
	}
	
	@Override
	public void layout(List<NodeGM> nodes) {
		List<NodeGM> topLevelGMs = getTopLevelGMs(nodes);
		
		// Nested GMs are collected before any layout runs. Each GM is laid out once, and its temp
		// graphic element is removed after use.
		Vector<NodeGM> nestedGMs = getNestedGMs(topLevelGMs);
		
		// Filled by layoutNodeGM from the connections of element nodes and containers. Pools and
		// lanes add nothing.
		Set topLevelCGMs = new HashSet();
		
		// Top-level GMs are shifted by their yOffset plus topMargin. The nested GMs after them are
		// placed at their raw coordinates.
		for(NodeGM nodeGM : topLevelGMs) {
			layoutNodeGM(nodeGM, topLevelCGMs, true);
		}
		
		for(NodeGM nodeGM : nestedGMs) {
			layoutNodeGM(nodeGM, topLevelCGMs, false);
		}
		
        List<NamedEditPart> currentParts = new ArrayList<NamedEditPart>();
        List<LabelGM> labelGMList = new ArrayList<LabelGM>();
        
        List<LabelShower> labelShowers = new ArrayList<LabelShower>();
        
        Iterator cGMIter = topLevelCGMs.iterator();
        
        while( cGMIter.hasNext()){
        	ConnectionGM cGM = (ConnectionGM)cGMIter.next();
        	
        	ElementConnectionGM elementConnGM = (ElementConnectionGM)cGM;
        	
        	IElement element = elementConnGM.getElement();
        	TempGraphicElement graphicElement = null;
        	
        	// There is no break here, so when several temp graphic elements are present the last
        	// one is used. The node and lane loops take the first.
        	for(int i = 0; i < element.getChildren().size(); ++i) {
        		IElement childElement = (IElement)element.getChildren().get(i);
        		
        		if (childElement instanceof TempGraphicElement) {
        			graphicElement = (TempGraphicElement)childElement;
        		}
        	}

        	if(graphicElement != null){
        		String lineColor = graphicElement.getAttribute("lineColor");
        		
        		// Set the connector line color
        		if (!StringUtilities.isNullOrEmpty(lineColor)) {
        			PreferenceChangeCommand command = getChangeColorCommand(cGM, lineColor, FormatFeature.FOREGROUND_COLOR, Messages.getString("ColorsAndFontsPropertySection.LINE_COLOR"));
        			ETCommandManager.getInstance().execute(command);
        		}
        		
        		// Set the font attributes
        		setFontFormatting(cGM, graphicElement);
        		
        		String showName = graphicElement.getAttribute("showName");
        		
        		// This match is case-sensitive, unlike charStrikeout, which accepts any case of
        		// "TRUE".
        		if ((showName != null) && (showName.equals("true"))) {
        			DiagramEditor editor = getDiagramEditor();
        			if( editor != null ){
        				EditPart part = editor.getEditPart( cGM);
        				
        				// Parts that can show their name are batched into one ShowNameCommand.
        				// Otherwise only a MultipleLabelConnectionGM's default label is shown, one
        				// command per label.
        				if( part instanceof NamedEditPart ) {
        					currentParts.add( (NamedEditPart) part );
        				} else {
                            if( cGM instanceof MultipleLabelConnectionGM ) {
                                final LabelGM labelGM = ((MultipleLabelConnectionGM) cGM).getDefaultLabelGM();
                                
                                if ( labelGM != null ) {
                                	labelGMList.add(labelGM);
                                }
                            }
        				}
        			}
        		}
        		
        		// All done with the graphic element.
        		// Remove the graphic element after it has been used.
        		element.removeChild(graphicElement);
        	}
        }
        
        ShowNameCommand command = new ShowNameCommand( currentParts, labelShowers);
        ETCommandManager.getInstance().execute( command );
        
        // Handle connection labels
        for (LabelGM labelGM : labelGMList) {
        	ShowLabelCommand showLabelCmd = new ShowLabelCommand( labelGM, true);
        	ETCommandManager.getInstance().execute(showLabelCmd);
        }
	}
	
	/**
	 * Creates a command that sets the given color feature on the GM's preference store.
	 * 
	 * @param gm GM whose preference store is changed
	 * @param color the color value to set
	 * @param feature the format feature to change
	 * @param changeText label of the command
	 * @return the color change command
	 */
	private PreferenceChangeCommand getChangeColorCommand(BaseGM gm,  
			String color, FormatFeature feature, String changeText) 
	{
		IPreferenceStore store = gm.getPreferenceStore();
		// The feature's string form is the preference key. The color string is stored as given,
		// without validation.
		PreferenceChangeCommand command = new PreferenceChangeCommand(store, feature.toString());
		command.set(color, PreferenceChangeType.SET);
		command.setLabel(changeText);

		return command;
	}

	/**
	 * set the graphic object's fill and line color
	 * 
	 * @param gm GM to set the colors on
	 * @param tmpGraphicElement saved graphic object temp data
	 */
	@SuppressWarnings("restriction")
	protected void setColors(BaseGM gm, TempGraphicElement tmpGraphicElement) {
		// Does nothing if either argument is null. Fill and line color are each set only when
		// present.
		if (gm == null || tmpGraphicElement == null) {
			return;
		}

		String fillColor = tmpGraphicElement.getAttribute("fillColor");
		String lineColor = tmpGraphicElement.getAttribute("lineColor");

		if (!StringUtilities.isNullOrEmpty(fillColor)) {
			PreferenceChangeCommand command = getChangeColorCommand(gm, fillColor, FormatFeature.SIMPLE_BACKGROUND_COLOR, Messages.getString("ColorsAndFontsPropertySection.FILL_COLOR"));
			ETCommandManager.getInstance().execute(command);
		}

		if (!StringUtilities.isNullOrEmpty(lineColor)) {
			PreferenceChangeCommand command = getChangeColorCommand(gm, lineColor, FormatFeature.FOREGROUND_COLOR, Messages.getString("ColorsAndFontsPropertySection.LINE_COLOR"));
			ETCommandManager.getInstance().execute(command);
		}
	}

	/**
	 * Set the graphic object's font formatting
	 * @param gm GM to set the font formatting on
	 * @param tmpGraphicElement saved graphic object temp data
	 */
	protected void setFontFormatting(BaseGM gm, TempGraphicElement tmpGraphicElement) {
		// Does nothing if either argument is null. The five font attributes are applied
		// independently, and each one skips its own missing value.
		if (gm == null || tmpGraphicElement == null) {
			return;
		}

		// Set the font name
		String charFont = tmpGraphicElement.getAttribute("charFont");
		setCharFont(gm, charFont);

		// Set the font size
		String charSize = tmpGraphicElement.getAttribute("charSize");
		setCharSize(gm, charSize);

		// Set the font style
		String charStyle = tmpGraphicElement.getAttribute("charStyle");
		setCharStyle(gm, charStyle);

		// set font strikeout
		String charStrikeout = tmpGraphicElement.getAttribute("charStrikeout");
		setCharStrikeout(gm, charStrikeout);

		// Set the font color
		String charColor = tmpGraphicElement.getAttribute("charColor");
		setCharColor(gm, charColor);
	}

	/**
	 * Sets the font name of the GM.
	 * @param gm GM to change
	 * @param charFont font name
	 */
	protected void setCharFont(BaseGM gm, String charFont) {
		// Null or empty font names are ignored.
		if (!StringUtilities.isNullOrEmpty(charFont)) {
			FontCommand font = new FontCommand( gm, charFont);
			ETCommandManager.getInstance().execute(font);
		}
	}

	/**
	 * Sets the font size of the GM if the given size is a positive number.
	 * @param gm GM to change
	 * @param charSize font size in points
	 */
	protected void setCharSize(BaseGM gm, String charSize) {
		try {
			int fontPtSize = Integer.parseInt(charSize);
			
			// Zero and negative sizes are ignored. String.valueOf normalizes the text, so "012"
			// becomes "12".
			if (fontPtSize > 0) {
				Command sizeCmd = new FontSizeCommand(gm, String.valueOf(fontPtSize));
				ETCommandManager.getInstance().execute(sizeCmd);
			}
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Applies the Visio bold, italic and underline style flags to the GM's font.
	 * @param gm GM to change
	 * @param charStyle Visio style flags
	 */
	protected void setCharStyle(BaseGM gm, String charStyle) {
		try {
			// A null or non-numeric style skips all three flags. A parsed value of 0 can still
			// clear existing bold and italic.
			int styleFlags = Integer.parseInt(charStyle);
			FontData existingFontData = gm.getFeatureStore().getFontData (FormatFeature.FONT);
			
			boolean existingBold = (existingFontData.getStyle() & SWT.BOLD) != 0;
			
			// Apply bold if 1) Visio wants one and we do not have one; or 2) Visio does not want one and we have one
			if (((styleFlags & BOLD) == 0x0 && existingBold) || ((styleFlags & BOLD) != 0x0 && !existingBold)) {
				Command boldCmd = new BoldCommand( gm);
				ETCommandManager.getInstance().execute(boldCmd);
			}
			
			boolean existingItalic = (existingFontData.getStyle() & SWT.ITALIC) != 0;
			
			// Apply italic if 1) Visio wants one and we do not have one; or 2) Visio does not want one and we have one
			if (((styleFlags & ITALIC) == 0x0 && existingItalic) || ((styleFlags & ITALIC) != 0x0 && !existingItalic)) {
				Command italicCmd = new ItalicCommand( gm);
				ETCommandManager.getInstance().execute(italicCmd);
			}
			
			// Here we simply apply underline if Visio wants it
			if ((styleFlags & UNDERLINE) != 0x0) {
				Command underlineCmd = new UnderlineCommand( gm);
				ETCommandManager.getInstance().execute(underlineCmd);
			}
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Applies strikeout to the GM's font if the given value is "true".
	 * @param gm GM to change
	 * @param charStrikeout strikeout flag
	 */
	protected void setCharStrikeout(BaseGM gm, String charStrikeout) {
		if (!StringUtilities.isNullOrEmpty(charStrikeout) && charStrikeout.compareToIgnoreCase("TRUE") == 0) {
			Command strikeoutCmd = new StrikeoutCommand( gm);
			ETCommandManager.getInstance().execute(strikeoutCmd);
		}
	}

	/**
	 * Sets the font color of the GM.
	 * @param gm GM to change
	 * @param charColor font color
	 */
	protected void setCharColor(BaseGM gm, String charColor) {
		// Null or empty colors are ignored.
		if (!StringUtilities.isNullOrEmpty(charColor)) {
			PreferenceChangeCommand fontColorCmd = getChangeColorCommand(gm, charColor, FormatFeature.FONT_COLOR, Messages.getString("ColorsAndFontsPropertySection.FONT_COLOR"));
			ETCommandManager.getInstance().execute(fontColorCmd);
		}
	}
	
	/**
	 * Tests if the given element is EDO metamodel or a reference metamodel.
	 * @return True if it is an edo or reference model object, false otherwise.
	 */
	private boolean isEdoOrReferenceObject (IElement element)
	{
		// The set is filled on first use and stays filled afterwards.
		if (edoAndReferenceObjectSet.isEmpty ())
		{
			addEdoAndReferenceObjectTypes ();
		}
		
		try
		{
			// Any exception from reading the element type, such as from a null element, counts as
			// not an EDO or reference object.
			return edoAndReferenceObjectSet.contains (element.getElementType());
		}
		catch (Exception e)
		{
		}
		
		return false;
	}
	
}
