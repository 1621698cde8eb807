/*
 * Wraps a Visio Shape COM object, reached through SWT OLE automation, and turns its cells, text,
 * master and connections into string values for an import. Each nested VProperty subclass pairs a
 * static getName and getValue with instance getPropertyName and getPropertyValue that delegate to
 * them, so a property reads the same either statically or through a VProperty instance. Values
 * come from the static helpers at the end of the class, which resolve a member name, invoke it,
 * take the returned dispatch and always wrap it, even when null, in a V* object whose
 * getAutomation callers then check. Lengths are read in inches and converted to pixels by
 * convertInchToScreenPixels, and colors and fonts go through conversions given the shape's
 * VDocument. The y-coordinate properties also hand their result to the current PageProcessor of
 * the DataProcessingContext.
 */
package com.lanronia.visioimport.visio.automationinterface;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.visioimport.dataprocessor.DataProcessingContext;
import com.lanronia.visioimport.dataprocessor.PageProcessor;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

/**
 * Represents MicroSoft Visio Shape object.
 *
 */
public class VShape extends VObject {
	// MicroSoft Visio Shape object name
    public static final String OBJECT = "Shape";
    
    /**
     * Keys under which the nested property classes report their values; several differ in case or
     * wording from the Visio cell names further down, for example "height" here against "Height"
     * as a cell, so a key and the cell it is read from are not interchangeable.
     */
    public static final String LOGICAL_PROPERTY_FILL_COLOR = "FillColor";
    public static final String LOGICAL_PROPERTY_MASTER_FILL_COLOR = "masterFillColor";
    public static final String LOGICAL_PROPERTY_GUID = "GUID";
    public static final String LOGICAL_PROPERTY_MASTER_HEIGHT = "masterHeight";
    public static final String PROPERTY_HEIGHT = "height";
    public static final String LOGICAL_PROPERTY_NAME = "Name";
    public static final String LOGICAL_PROPERTY_PAGE = "visioPage";
    public static final String LOGICAL_PROPERTY_CSOBJECT_TYPE = "CSObjectType";
    public static final String LOGICAL_PROPERTY_SHAPE_TYPE = "ShapeType";
    public static final String LOGICAL_PROPERTY_TEXT = "text";
    public static final String LOGICAL_PROPERTY_MASTER_WIDTH = "masterWidth";
    public static final String PROPERTY_WIDTH = "width";
    public static final String PROPERTY_X_COORDINATE = "xCoordinate";
    public static final String PROPERTY_Y_COORDINATE = "yCoordinate";
    public static final String PROPERTY_Y_OFFSET = "yOffset";
    public static final String LOGICAL_PROPERTY_LINE_SOURCE_UNIQUE_ID = "LineSourceUniqueID";
    public static final String LOGICAL_PROPERTY_LINE_TARGET_UNIQUE_ID = "LineTargetUniqueID";
    public static final String LOGICAL_PROPERTY_CHAR_FONT = "Char.Font";
    public static final String LOGICAL_PROPERTY_CHAR_SIZE = "Char.Size";
    public static final String LOGICAL_PROPERTY_CHAR_STYLE = "Char.Style";
    public static final String LOGICAL_PROPERTY_CHAR_STRIKETHRU = "Char.Strikethru";
    public static final String LOGICAL_PROPERTY_CHAR_COLOR = "Char.Color";
    public static final String LOGICAL_PROPERTY_TEXT_VERTICAL_ALIGNMENT = "textVerticalAlignment";
    
    // Shape properties names
    public static final String PROPERTY_CONNECTS = "Connects";
    /**
     * PROPERTY_FILL_FOREGND and PROPERTY_LINE_COLOR also serve as the keys of the FillForegnd and
     * LineColor classes, while PROPERTY_DOCUMENT, PROPERTY_CONNECTS, PROPERTY_TEXT and
     * PROPERTY_UNIQUE_ID are passed to getIDsOfNames or getStringProperty as automation member
     * names.
     */
    public static final String PROPERTY_DOCUMENT = "Document";
    public static final String PROPERTY_FILL_FOREGND = "FillForegnd";
    public static final String PROPERTY_LINE_COLOR = "lineColor";
    public static final String PROPERTY_TEXT = "Text";
    public static final String PROPERTY_TYPE = "Type";
    public static final String PROPERTY_UNIQUE_ID = "UniqueID";
    // Shape cells names
    public static final String CELL_FILL_FOREGND = "FillForegnd";
    /**
     * Passed to GetCellsU, which queries CellsU, so each of these must be the locale-independent
     * cell name.
     */
    public static final String CELL_FILL_BKGND = "FillBkgnd";
    public static final String CELL_FILL_PATTERN = "FillPattern";
    public static final String CELL_HEIGHT = "Height";
    public static final String CELL_LINE_COLOR = "LineColor";
    public static final String CELL_WIDTH = "Width";
    public static final String CELL_VERTICAL_ALIGN = "VerticalAlign";

    // Logical Properties
    /**
     * Represents the name of a MicroSoft Visio Shape object.
     *
     */
	public static class Name extends VProperty {
	    /**
	     * Equal in text to LOGICAL_PROPERTY_NAME, but getName returns the outer constant rather
	     * than this field, so editing one does not change the other.
	     */
	    public static final String NAME = "Name";
	    
	    public Name() {
	    }
	    
	    public static String getName() {
	    	return LOGICAL_PROPERTY_NAME;
	    }
	    
		/**
		 * Reads the shape's Text property and trims it when it is non-empty, then turns each line
		 * feed into a carriage return plus line feed; for example "  A\nB " becomes "A\nB" after
		 * trimming and "A\r\nB" after the replacement. The context argument is not used.
		 */
		public static String getValue(
				OleAutomation auto, DataProcessingContext context) {
	    	String val = GetText(auto);
	    	if(!StringUtilities.isNullOrEmpty(val)) {
	    		val = val.trim();
	    	}
	    	val = val.replace("\n","\r\n");
	    	return val;
	    }

	    public String getPropertyName() {
	    	return Name.getName();
	    }
	    
	    /**
	     * The instance methods only delegate to the static ones, so a caller holding a VProperty
	     * gets the same key and value as a direct call to getName and getValue; the same pairing
	     * holds in every nested property class below.
	     */
	    public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
	    	return getValue(auto, context);
	    }
	}
	
    /**
     * Represents type of the MicroSoft Visio Shape object.  The type
     * is based on Visio Shape's master object name.
     *
     */
	public static class CSObjectType extends VProperty {
	    public static final String NAME = "CSObjectType";
	    
	    public CSObjectType() {
	    }
	    
	    public static String getName() {
	    	return LOGICAL_PROPERTY_CSOBJECT_TYPE;
	    }
	    
		/**
		 * Returns the universal name (NameU) of the shape's master, or "Unknown" when no master
		 * dispatch is obtained. GetMaster always returns a VMaster, wrapping null on failure, so
		 * the test is on getAutomation rather than on the wrapper.
		 */
		public static String getValue(
				OleAutomation auto, DataProcessingContext context) {
	    	String val = null;
	    	VMaster master = GetMaster(auto);
	    	if(master.getAutomation() == null) {
	    		val = "Unknown";
	    	}
	    	else {
	    		val = master.getNameU();
	    	}
	    	return val;
	    }

	    public String getPropertyName() {
	    	return CSObjectType.getName();
	    }
	    
	    public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
	    	return getValue(auto, context);
	    }
	}
	
    /**
     * Represents shape type of the MicroSoft Visio shape object.  The type
     * is based on Visio Shape's master object name.
     *
     */
	public static class ShapeType extends VProperty {
	    public static final String NAME = "ShapeType";
	    
	    public ShapeType() {
	    }
	    
	    public static String getName() {
	    	return LOGICAL_PROPERTY_SHAPE_TYPE;
	    }
	    
		/**
		 * Same lookup as CSObjectType.getValue, reported under the ShapeType key instead; a shape
		 * without a master dispatch yields "Unknown".
		 */
		public static String getValue(
				OleAutomation auto, DataProcessingContext context) {
	    	String val = null;
	    	VMaster master = GetMaster(auto);
	    	if(master.getAutomation() == null) {
	    		val = "Unknown";
	    	}
	    	else {
	    		val = master.getNameU();
	    	}
	    	return val;
	    }

	    public String getPropertyName() {
	    	return ShapeType.getName();
	    }
	    
	    public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
	    	return getValue(auto, context);
	    }
	}

    /**
     * Represents text vertical alignment of MicroSoft Visio shape.
     *
     */
    public static class TextVerticalAlignment extends VProperty {
        public static final String NAME = "textVerticalAlignment";

        /**
         * Overrides VProperty's flag so this property reports itself as a display property; the
         * other classes with the same override do likewise.
         */
        @Override
        public boolean isDisplayProperty() {
            return true;
        }

        public TextVerticalAlignment() {
        }
        
        public static String getName() {
            return LOGICAL_PROPERTY_TEXT_VERTICAL_ALIGNMENT;
        }
        
        /**
         * Reads the VerticalAlign cell's result as a string. getResultStr takes a unit code, so
         * the inches code is passed; an absent cell leaves the empty string.
         */
        public static String getValue(
                OleAutomation auto, DataProcessingContext context) {
            String val = "";
            
            VCell cell = GetCellsU(auto, CELL_VERTICAL_ALIGN);
            if(cell.getAutomation() != null) {
                final short UNITS_CODE = VisUnitCodes.visInches;
                val = cell.getResultStr(UNITS_CODE);
            }
            return val;
        }

        public String getPropertyName() {
            return TextVerticalAlignment.getName();
        }
        
        public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
            return getValue(auto, context);
        }
    }
    
	/**
	 * Represents fill color of the MicroSoft Visio shape.
	 *
	 */
    public static class FillColor extends VProperty {
        public static final String NAME = "FillColor";

        @Override
        public boolean isDisplayProperty() {
            return true;
        }

        public FillColor() {
        }
        
        public static String getName() {
            return LOGICAL_PROPERTY_FILL_COLOR;
        }
        
        /**
         * Chooses which cell carries the fill before reading it: pattern "0" or "1" selects
         * FillForegnd, and any other pattern, including an empty one from a missing FillPattern
         * cell, selects FillBkgnd. For example pattern "1" reads FillForegnd and pattern "2" reads
         * FillBkgnd. The chosen cell's result string is then converted with the shape's document,
         * and a missing cell yields the empty string.
         */
        public static String getValue(
                OleAutomation auto, DataProcessingContext context) {
			String val = "";

            VCell cell = null;
			String fillPattern = "";
			final String NO_PATTERN = "0";
			final String SOLID_PATTERN = "1";
			// The pattern is compared as text below, so only result strings exactly equal to "0"
			// or "1" select the foreground cell.
			cell = GetCellsU(auto, CELL_FILL_PATTERN);
			if (cell.getAutomation() != null) {
				final short UNITS_CODE = VisUnitCodes.visInches;
				fillPattern = cell.getResultStr(UNITS_CODE);
			}

			// FillForegnd property is used only if NO_PATTERN or SOLID_PATTERN is defined;
			// otherwise FillBkgnd property is used
			String cellName;
			if (!StringUtilities.isNullOrEmpty(fillPattern)
                    && (fillPattern.equals(NO_PATTERN) || fillPattern
							.equals(SOLID_PATTERN))) {
				cellName = CELL_FILL_FOREGND;
			} else {
				cellName = CELL_FILL_BKGND;
			}
			
            cell = GetCellsU(auto, cellName);
            if(cell.getAutomation() != null) {
				final short UNITS_CODE = VisUnitCodes.visInches;
                val = cell.getResultStr(UNITS_CODE);
                // The document is fetched only once the color cell exists, and is passed to the
                // conversion together with the raw result string.
                VDocument vDoc = getDocument(auto);
                val = convertVisioColorToEAStudioColor(vDoc, val);
            }
            return val;
        }

        public String getPropertyName() {
            return FillColor.getName();
        }
        
        public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
            return getValue(auto, context);
        }
    }
	
	/**
	 * Represents fill color of the MicroSoft Visio shape's master.
	 *
	 */
    public static class MasterFillColor extends VProperty {
        public static final String NAME = "masterFillColor";

        @Override
        public boolean isDisplayProperty() {
            return true;
        }

        public MasterFillColor() {
        }
        
        public static String getName() {
            return LOGICAL_PROPERTY_MASTER_FILL_COLOR;
        }
        
        /**
         * Reads the master shape's fill by the same pattern rule as getFillColor. When no master
         * shape is obtained, GetMasterShape wraps a null dispatch, GetCellsU then returns empty
         * cells, and the result is the empty string.
         */
        public static String getValue(
                OleAutomation auto, DataProcessingContext context) {
        	VShape master = GetMasterShape(auto);
        	return master.getFillColor();
        }
        
        public String getPropertyName() {
            return MasterFillColor.getName();
        }

        public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
            return getValue(auto, context);
        }
    }
	
	/**
	 * Represents fill color of the MicroSoft Visio shape.
	 *
	 */
    public static class FillForegnd extends VProperty {
        public static final String NAME = "FillForegnd";

        @Override
        public boolean isDisplayProperty() {
            return true;
        }

        public FillForegnd() {
        }
        
        public static String getName() {
            return PROPERTY_FILL_FOREGND;
        }
        
        /**
         * Returns only the text between the first '(' and the first ')' of the FillForegnd result;
         * for example a result of "RGB(10,20,30)" gives "10,20,30", while a non-empty result
         * lacking either bracket gives the empty string. An empty result or a missing cell also
         * returns the empty string.
         */
        public static String getValue(
                OleAutomation auto, DataProcessingContext context) {
            String val = "";
            
            VCell cell = GetCellsU(auto, CELL_FILL_FOREGND);
            if(cell.getAutomation() != null) {
				final short UNITS_CODE = VisUnitCodes.visInches;
				val = cell.getResultStr(UNITS_CODE);
				if (val.length() != 0) {
					int leftParam = val.indexOf('(');
					int rightParam = val.indexOf(')');
					if ((leftParam != -1) && (rightParam != -1))
						val = val.substring(leftParam + 1, rightParam);
					else
						val = "";
				}
            }
            return val;
        }

        public String getPropertyName() {
            return FillForegnd.getName();
        }
        
        public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
            return getValue(auto, context);
        }
    }
    
	/**
	 * Represents a GUID of the MicroSoft Visio shape.
	 *
	 */
    public static class GUID extends VProperty {
        public static final String NAME = "GUID";

        public GUID() {
        }
        
        public static String getName() {
            return LOGICAL_PROPERTY_GUID;
        }
        
        /**
         * Asks Visio for the shape's unique ID with the visGetOrMakeGUID flag through the static
         * getUniqueID, so Visio may assign an ID to a shape that has none; any failure inside
         * getUniqueID returns the empty string.
         */
        public static String getValue(
                OleAutomation auto, DataProcessingContext context) {
        	String val = "";
        	val = VShape.getUniqueID(auto, VisUniqueIDArgs.visGetOrMakeGUID);
        	return val;
        }
        
        public String getPropertyName() {
            return GUID.getName();
        }
        
        public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
            return getValue(auto, context);
        }
    }

    //LineColor
	/**
	 * Represents color of the MicroSoft Visio shape's line.
	 *
	 */
    public static class LineColor extends VProperty {
        public static final String NAME = "lineColor";

        @Override
        public boolean isDisplayProperty() {
            return true;
        }

        public LineColor() {
        }
        
        public static String getName() {
            return PROPERTY_LINE_COLOR;
        }
        
        /**
         * Reads the LineColor cell's result string and converts it with the shape's document, as
         * the fill color is converted; a missing cell gives the empty string.
         */
        public static String getValue(
                OleAutomation auto, DataProcessingContext context) {
			String val = "";

			VCell cell = GetCellsU(auto, CELL_LINE_COLOR);
			if (cell.getAutomation() != null) {
				final short UNITS_CODE = VisUnitCodes.visInches;
				val = cell.getResultStr(UNITS_CODE);
				VDocument vDoc = getDocument(auto);
                val = convertVisioColorToEAStudioColor(vDoc, val);
			}

			return val;
        }

        public String getPropertyName() {
            return LineColor.getName();
        }
        
        public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
            return getValue(auto, context);
        }
    }

    // LineSource
	public static class LineSource extends VProperty {
	    public static final String NAME = "LineSource";
	    
	    public LineSource() {
	    }
	    
	    public static String getName() {
	    	return NAME;
	    }
	    
		/**
		 * Follows the first entry of the shape's Connects collection, which is indexed from 1, to
		 * its ToSheet and returns that shape's text. A missing collection, an empty collection, a
		 * missing entry or a missing sheet each leaves the empty string.
		 */
		public static String getValue(OleAutomation auto, DataProcessingContext context) {
	    	String val = "";
	    	VConnects vConnects = GetConnects(auto);
	    	if(vConnects.getAutomation() != null) {
	    		long lCount = vConnects.getCount();

                // The count must be at least 1 before item 1 is requested, so a shape with no
                // connections never calls getItem.
                if(lCount >= 1L) {
    	    		VConnect vConnect = vConnects.getItem(1L);
    	    		if(vConnect.getAutomation() != null) {
    		    		VShape vSource = vConnect.getToSheet();
    		    		if(vSource.getAutomation() != null) {
    		    			val = vSource.GetText();
    		    		}
	    	    		
	    	    	} 
	    		}
	    	}
	    	return val;
	    }

	    public String getPropertyName() {
	    	return LineSource.getName();
	    }
	    
	    public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
	    	return getValue(auto, context);
	    }
	}

    // LineSourceUniqueID
	public static class LineSourceUniqueID extends VProperty {
	    public static final String NAME = "LineSourceUniqueID";
	    
	    public LineSourceUniqueID() {
	    }
	    
	    public static String getName() {
	    	return LOGICAL_PROPERTY_LINE_SOURCE_UNIQUE_ID;
	    }
	    
		/**
		 * Same path as LineSource.getValue, but returns the connected shape's unique ID, requested
		 * with visGetOrMakeGUID, instead of its text.
		 */
		public static String getValue(OleAutomation auto, DataProcessingContext context) {
			String val = "";
			VConnects vConnects = GetConnects(auto);
			if(vConnects.getAutomation() != null) {
				long lCount = vConnects.getCount();

				if(lCount >= 1L) {
					VConnect vConnect = vConnects.getItem(1L);
					if(vConnect.getAutomation() != null) {
						VShape vSource = vConnect.getToSheet();
						if(vSource.getAutomation() != null) {
							val = vSource.getUniqueID(VisUniqueIDArgs.visGetOrMakeGUID);
						}
	    	    		
	    	    	}
				}
	    	}
	    	return val;
	    }

	    public String getPropertyName() {
	    	return LineSourceUniqueID.getName();
	    }
	    
	    public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
	    	return getValue(auto, context);
	    }
	}
	
    // LineTarget
	public static class LineTarget extends VProperty {
	    public static final String NAME = "LineTarget";
	    
	    public LineTarget() {
	    }
	    
	    public static String getName() {
	    	return NAME;
	    }
	    
		/**
		 * Uses the second Connects entry, so a collection with fewer than two entries gives the
		 * empty string; LineSource reads the first entry.
		 */
		public static String getValue(OleAutomation auto, DataProcessingContext context) {
	    	String val = "";
	    	VConnects vConnects = GetConnects(auto);
	    	if(vConnects.getAutomation() != null) {
	    		long lCount = vConnects.getCount();

                if(lCount >= 2L) {
    	    		VConnect vConnect = vConnects.getItem(2L);
    	    		if(vConnect.getAutomation() != null) {
    		    		VShape vSource = vConnect.getToSheet();
    		    		if(vSource.getAutomation() != null) {
    		    			val = vSource.GetText();
    		    		}
	    	    	} 
	    		}
	    	}
	    	return val;
	    }

	    public String getPropertyName() {
	    	return LineTarget.getName();
	    }
	    
	    public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
	    	return getValue(auto, context);
	    }
	}

	// LineTargetUniqueID
	public static class LineTargetUniqueID extends VProperty {
	    public static final String NAME = "LineTargetUniqueID";
	    
	    public LineTargetUniqueID() {
	    }
	    
	    public static String getName() {
	    	return LOGICAL_PROPERTY_LINE_TARGET_UNIQUE_ID;
	    }
	    
		/**
		 * Same path as LineTarget.getValue, returning the unique ID of the second entry's ToSheet
		 * instead of its text.
		 */
		public static String getValue(OleAutomation auto, DataProcessingContext context) {
			String val = "";
			VConnects vConnects = GetConnects(auto);
			if(vConnects.getAutomation() != null) {
				long lCount = vConnects.getCount();

				if(lCount >= 2L) {
					VConnect vConnect = vConnects.getItem(2L);
					if(vConnect.getAutomation() != null) {
						VShape vSource = vConnect.getToSheet();
						if(vSource.getAutomation() != null) {
							val = vSource.getUniqueID(VisUniqueIDArgs.visGetOrMakeGUID);
						}
	    	    		
	    	    	}
				}
	    	}
	    	return val;
	    }

	    public String getPropertyName() {
	    	return LineTargetUniqueID.getName();
	    }
	    
	    public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
	    	return getValue(auto, context);
	    }
	}

	// AutomationHandle
	public static class AutomationHandle extends VProperty {
	    public static final String NAME = "AutomationHandle";
	    
	    public AutomationHandle() {
	    }
	    
	    public static String getName() {
	    	return NAME;
	    }
	    
		/**
		 * Returns the string form of the OleAutomation wrapper itself, or the empty string for
		 * null; no call reaches Visio.
		 */
		public static String getValue(OleAutomation auto, DataProcessingContext context) {
	    	String val = "";
	    	if(auto != null) {
	    		val = auto.toString();
	    	}
	    	return val;
	    }

	    public String getPropertyName() {
	    	return AutomationHandle.getName();
	    }
	    
	    public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
	    	return getValue(auto, context);
	    }
	}

	/**
	 * Represents height of the MicroSoft Visio shape's master.
	 *
	 */
    public static class MasterHeight extends VProperty {
        public static final String NAME = "masterHeight";

        @Override
        public boolean isDisplayProperty() {
            return true;
        }

        public MasterHeight() {
        }
        
        public static String getName() {
            return LOGICAL_PROPERTY_MASTER_HEIGHT;
        }
        
        /**
         * Height of the master shape in pixels as a string; a shape with no master gives the empty
         * string, because getHeight returns that for a null dispatch.
         */
        public static String getValue(
                OleAutomation auto, DataProcessingContext context) {
        	VShape master = GetMasterShape(auto);
        	return master.getHeight();
        }
        
        public String getPropertyName() {
            return MasterHeight.getName();
        }
        
        public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
            return getValue(auto, context);
        }
    }

    //Height
	/**
	 * Represents height of the MicroSoft Visio shape.
	 *
	 */
    public static class Height extends VProperty {
        public static final String NAME = "height";

        @Override
        public boolean isDisplayProperty() {
            return true;
        }

        public Height() {
        }
        
        public static String getName() {
            return PROPERTY_HEIGHT;
        }
        
        /**
         * Delegates to getHeight, so the value is the Height cell converted from inches to pixels,
         * or the empty string when the cell is absent.
         */
        public static String getValue(
                OleAutomation auto, DataProcessingContext context) {
        	return getHeight(auto);
        }
        
        public String getPropertyName() {
            return Height.getName();
        }

        public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
            return getValue(auto, context);
        }
    }
    
	/**
	 * Represents width of the MicroSoft Visio Annotation shape, taken from the shape's height.
	 *
	 */
    public static class AnnotationWidth extends Height {    	
        public AnnotationWidth() {
        }
        
        /**
         * Hides Height.getName with the width key. getValue and getPropertyValue are inherited
         * from Height, so this class reports the shape's height in pixels under the key "width".
         */
        public static String getName() {
            return PROPERTY_WIDTH;
        }
        
        /**
         * Only the key is overridden; the value still comes from Height.getPropertyValue.
         */
        public String getPropertyName() {
            return AnnotationWidth.getName();
        }
    }
    
	/**
	 * Represents height of the MicroSoft Visio Annotation shape, taken from the shape's width.
	 *
	 */
    public static class AnnotationHeight extends Width {
        
        public AnnotationHeight() {
        }
        
        /**
         * Mirror of AnnotationWidth: the key is "height", while getValue and getPropertyValue come
         * from Width, so the reported value is the Width cell in pixels.
         */
        public static String getName() {
            return PROPERTY_HEIGHT;
        }
        
        public String getPropertyName() {
            return AnnotationHeight.getName();
        }
    }

	/**
	 * Represents width of the MicroSoft Visio shape's master.
	 *
	 */
    public static class MasterWidth extends VProperty {
        public static final String NAME = "masterWidth";

        @Override
        public boolean isDisplayProperty() {
            return true;
        }

        public MasterWidth() {
        }
        
        public static String getName() {
            return LOGICAL_PROPERTY_MASTER_WIDTH;
        }
        
        /**
         * Width of the master shape in pixels, or the empty string when there is no master, by the
         * same path as MasterHeight.
         */
        public static String getValue(
                OleAutomation auto, DataProcessingContext context) {
        	VShape master = GetMasterShape(auto);
        	return master.getWidth();
        }
        
        public String getPropertyName() {
            return MasterWidth.getName();
        }
        
        public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
            return getValue(auto, context);
        }
    }
	
	/**
	 * Represents width of the MicroSoft Visio shape.
	 *
	 */
    public static class Width extends VProperty {
        public static final String NAME = "width";

        @Override
        public boolean isDisplayProperty() {
            return true;
        }

        public Width() {
        }
        
        public static String getName() {
            return PROPERTY_WIDTH;
        }
        
        /**
         * Delegates to getWidth: the Width cell in inches converted to pixels, or the empty string
         * when the cell is absent.
         */
        public static String getValue(
                OleAutomation auto, DataProcessingContext context) {
        	return getWidth(auto);
        }
        
        public String getPropertyName() {
            return Width.getName();
        }

        public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
            return getValue(auto, context);
        }
    }

    /**
     * Represents x-coordinate center position of a MicroSoft Visio shape.
     *
     */
    public static class PinX extends VProperty {
        public static final String NAME = "PinX";

        @Override
        public boolean isDisplayProperty() {
            return true;
        }

        public PinX() {
        }
        
        public static String getName() {
            return NAME;
        }
        
        /**
         * Reads the PinX cell, whose locale-independent name equals NAME, as a result string in
         * inches; a missing cell gives the empty string. XCoordinate and AnnotationXCoordinate
         * read the same cell as a number instead.
         */
        public static String getValue(
                OleAutomation auto, DataProcessingContext context) {
            String val = "";
            VCell cell = null;

            cell = GetCellsU(auto, NAME);
            if (cell.getAutomation() != null) {
                final short UNITS_CODE = VisUnitCodes.visInches;
                val = cell.getResultStr(UNITS_CODE);
            }
            return val;
        }

        public String getPropertyName() {
            return getName();
        }
        
        public String getPropertyValue(OleAutomation auto,
                DataProcessingContext context) {
            return getValue(auto, context);
        }
    }
    
    /**
     * Represents y-coordinate center position of a MicroSoft Visio shape.
     *
     */
    public static class PinY extends VProperty {
        public static final String NAME = "PinY";

        @Override
        public boolean isDisplayProperty() {
            return true;
        }

        public PinY() {
        }
        
        public static String getName() {
            return NAME;
        }
        
        /**
         * Same as PinX.getValue for the PinY cell; the y-coordinate classes look this cell up
         * through PinY.getName.
         */
        public static String getValue(
                OleAutomation auto, DataProcessingContext context) {
            String val = "";
            VCell cell = null;

            cell = GetCellsU(auto, NAME);
            if (cell.getAutomation() != null) {
                final short UNITS_CODE = VisUnitCodes.visInches;
                val = cell.getResultStr(UNITS_CODE);
            }
            return val;
        }

        public String getPropertyName() {
            return getName();
        }
        
        public String getPropertyValue(OleAutomation auto,
                DataProcessingContext context) {
            return getValue(auto, context);
        }
    }
    
    /**
     * Represents horizontal position of a pin relative to a shape's x-coordinate.
     *
     */
    public static class LocPinX extends VProperty {
        public static final String NAME = "LocPinX";

        @Override
        public boolean isDisplayProperty() {
            return true;
        }

        public LocPinX() {
        }
        
        public static String getName() {
            return NAME;
        }
        
        /**
         * Reads the LocPinX cell as a result string in inches, or the empty string if it is
         * absent; XCoordinate reads it numerically as the offset subtracted from PinX.
         */
        public static String getValue(
                OleAutomation auto, DataProcessingContext context) {
            String val = "";
            VCell cell = null;

            cell = GetCellsU(auto, NAME);
            if (cell.getAutomation() != null) {
                final short UNITS_CODE = VisUnitCodes.visInches;
                val = cell.getResultStr(UNITS_CODE);
            }
            return val;
        }

        public String getPropertyName() {
            return getName();
        }
        
        public String getPropertyValue(OleAutomation auto,
                DataProcessingContext context) {
            return getValue(auto, context);
        }
    }
    
    /**
     * Represents vertical position of a pin relative to a shape's y-coordinate. 
     *
     */
    public static class LocPinY extends VProperty {
        public static final String NAME = "LocPinY";

        @Override
        public boolean isDisplayProperty() {
            return true;
        }

        public LocPinY() {
        }
        
        public static String getName() {
            return NAME;
        }
        
        /**
         * Reads the LocPinY cell as a result string in inches, or the empty string if it is
         * absent; YCoordinate and HolderOrFunctionalBandYCoordinate read it numerically.
         */
        public static String getValue(
                OleAutomation auto, DataProcessingContext context) {
            String val = "";
            VCell cell = null;

            cell = GetCellsU(auto, NAME);
            if (cell.getAutomation() != null) {
                final short UNITS_CODE = VisUnitCodes.visInches;
                val = cell.getResultStr(UNITS_CODE);
            }
            return val;
        }

        public String getPropertyName() {
            return getName();
        }
        
        public String getPropertyValue(OleAutomation auto,
                DataProcessingContext context) {
            return getValue(auto, context);
        }
    }

    //xCoordinate
	/**
	 * Represents x coordinate of a MicroSoft Visio shape.
	 *
	 */
    public static class XCoordinate extends VProperty {
        public static final String NAME = "xCoordinate";

        @Override
        public boolean isDisplayProperty() {
            return true;
        }

        public XCoordinate() {
        }
        
        public static String getName() {
            return PROPERTY_X_COORDINATE;
        }
        
        /**
         * Computes PinX minus LocPinX in inches and converts the difference to pixels; for example
         * PinX 3.0 and LocPinX 0.5 give 2.5 inches before conversion. Without a PinX cell the
         * result stays "0"; without a LocPinX cell the offset stays 0, so PinX alone is converted.
         */
        public static String getValue(
                OleAutomation auto, DataProcessingContext context) {
			double dPinX = 0.0d;
			double dLocPinX = 0.0d;
			short unitsCode = 0;
			String val = "0";

            VCell cellPinX = GetCellsU(auto, PinX.getName());
			if (cellPinX.getAutomation() != null) {
				unitsCode = VisUnitCodes.visInches;
				dPinX = cellPinX.getResult(unitsCode);
				
				// LocPinX is requested only after PinX exists, reusing the inches unit code set
				// just above.
				VCell cellLocPinX = GetCellsU(auto, LocPinX.getName());
				if (cellLocPinX.getAutomation() != null) {
					dLocPinX = cellLocPinX.getResult(unitsCode);
				}

    			double x = dPinX - dLocPinX;
    	        int pixels = convertInchToScreenPixels(x);
    			
    			val = String.valueOf(pixels);
			}

			return val;
        }
        
        public String getPropertyName() {
            return XCoordinate.getName();
        }
        
        public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
            return getValue(auto, context);
        }
    }

	//yCoordinate
	/**
	 * Represents y coordinate of a MicroSoft Visio shape.
	 *
	 */
    public static class YCoordinate extends VProperty {
        public static final String NAME = "yCoordinate";

        @Override
        public boolean isDisplayProperty() {
            return true;
        }

        public YCoordinate() {
        }
        
        public static String getName() {
            return PROPERTY_Y_COORDINATE;
        }
        
        /**
         * Computes the negated PinY minus LocPinY in inches and converts it to pixels; for example
         * PinY 4.0 and LocPinY 0.5 give -4.0 - 0.5 = -4.5 inches. The variables named for X hold
         * the Y cells here. Without a PinY cell the result is "0" and the page is not updated;
         * without a LocPinY cell the offset is 0.
         */
        public static String getValue(
                OleAutomation auto, DataProcessingContext context) {
			double dPinX = 0.0d;
			double dLocPinX = 0.0d;
			short unitsCode = 0;
			String val = "0";

            VCell cellPinX = GetCellsU(auto, PinY.getName());
			if (cellPinX.getAutomation() != null) {
				unitsCode = VisUnitCodes.visInches;
				dPinX = cellPinX.getResult(unitsCode);
				
				VCell cellLocPinX = GetCellsU(auto, LocPinY.getName());
				if (cellLocPinX.getAutomation() != null) {
					dLocPinX = cellLocPinX.getResult(unitsCode);
				}

				double y = (-1)*dPinX - (1)*dLocPinX;
				int pixels = convertInchToScreenPixels(y);
                val = String.valueOf(pixels);
                
                // Pass the y-coordinate on to the current page
                if(context != null) {
                	PageProcessor pp = context.getCurrentPage();
                	if(pp != null) {
                		pp.setTopmostYCoordinate(pixels);
                	}
                }
			}

			return val;
        }
        
        public String getPropertyName() {
            return YCoordinate.getName();
        }
        
        public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
            return getValue(auto, context);
        }
    }
	
	/**
	 * Represents y coordinate of a MicroSoft Visio shape.
	 *
	 */
    public static class HolderOrFunctionalBandYCoordinate extends VProperty {
        public static final String NAME = "yCoordinate";

        @Override
        public boolean isDisplayProperty() {
            return true;
        }

        public HolderOrFunctionalBandYCoordinate() {
        }
        
        public static String getName() {
            return PROPERTY_Y_COORDINATE;
        }
        
        /**
         * Same computation as YCoordinate.getValue, then adds the shape's height in pixels unless
         * getIntegerHeight reports -1 for a missing Height cell. For example, if -4.5 inches
         * converts to p pixels and a 1.0-inch height to h pixels, the result is p + h. The
         * adjusted value is also what reaches the page.
         */
        public static String getValue(
                OleAutomation auto, DataProcessingContext context) {
			double dPinX = 0.0d;
			double dLocPinX = 0.0d;
			short unitsCode = 0;
			String val = "0";

            VCell cellPinX = GetCellsU(auto, PinY.getName());
			if (cellPinX.getAutomation() != null) {
				unitsCode = VisUnitCodes.visInches;
				dPinX = cellPinX.getResult(unitsCode);
				
				VCell cellLocPinX = GetCellsU(auto, LocPinY.getName());
				if (cellLocPinX.getAutomation() != null) {
					dLocPinX = cellLocPinX.getResult(unitsCode);
				}

				double y = (-1)*dPinX - (1)*dLocPinX;
				int pixels = convertInchToScreenPixels(y);

				// Get height of the shape
				int height = VShape.getIntegerHeight(auto);
				// -1 is getIntegerHeight's value for a null shape or absent Height cell, in which
				// case the unadjusted pixels are kept.
				if(height != -1) {
					pixels += height;
				}

				val = String.valueOf(pixels);
                
                // Pass the y-coordinate on to the current page
                if(context != null) {
                	PageProcessor pp = context.getCurrentPage();
                	if(pp != null) {
                		pp.setTopmostYCoordinate(pixels);
                	}
                }
			}

			return val;
        }
        
        public String getPropertyName() {
            return HolderOrFunctionalBandYCoordinate.getName();
        }
        
        public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
            return getValue(auto, context);
        }
    }

	//Annotation xCoordinate
	/**
	 * Represents x-coordinate of a MicroSoft Visio Annotation shape.
	 *
	 */
    public static class AnnotationXCoordinate extends VProperty {
        public static final String NAME = "xCoordinate";

        @Override
        public boolean isDisplayProperty() {
            return true;
        }

        public AnnotationXCoordinate() {
        }
        
        public static String getName() {
            return PROPERTY_X_COORDINATE;
        }
        
        /**
         * Converts PinX alone, with no LocPinX offset, so the value is the pin position itself;
         * for example PinX 3.0 converts 3.0 inches. Without a PinX cell the result is "0".
         */
        public static String getValue(
                OleAutomation auto, DataProcessingContext context) {
			double dPinX = 0.0d;
			short unitsCode = 0;
			String val = "0";

            VCell cellPinX = GetCellsU(auto, PinX.getName());
			if (cellPinX.getAutomation() != null) {
				unitsCode = VisUnitCodes.visInches;
				dPinX = cellPinX.getResult(unitsCode);
				
    	        int pixels = convertInchToScreenPixels(dPinX);
    			
    			val = String.valueOf(pixels);
			}

			return val;
        }
        
        public String getPropertyName() {
            return AnnotationXCoordinate.getName();
        }
        
        public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
            return getValue(auto, context);
        }
    }

	//Annotation yCoordinate
	/**
	 * Represents y-coordinate of a MicroSoft Visio Annotation shape.
	 *
	 */
    public static class AnnotationYCoordinate extends VProperty {
        public static final String NAME = "yCoordinate";

        @Override
        public boolean isDisplayProperty() {
            return true;
        }

        public AnnotationYCoordinate() {
        }
        
        public static String getName() {
            return PROPERTY_Y_COORDINATE;
        }
        
        /**
         * Negates PinY and subtracts half of the Width cell, which is held in a variable named for
         * height; for example PinY 4.0 and Width 2.0 give -4.0 - 1.0 = -5.0 inches before
         * conversion. A missing Width cell leaves the offset at 0, a missing PinY cell leaves "0",
         * and each computed value is also passed to the current page.
         */
        public static String getValue(
                OleAutomation auto, DataProcessingContext context) {
			double dPinX = 0.0d;
			double dHeight = 0.0d;
			short unitsCode = 0;
			String val = "0";

            VCell cellPinX = GetCellsU(auto, PinY.getName());
			if (cellPinX.getAutomation() != null) {
				unitsCode = VisUnitCodes.visInches;
				dPinX = cellPinX.getResult(unitsCode);
				
				VCell cellWidth = GetCellsU(auto, CELL_WIDTH);
				if(cellWidth.getAutomation() != null) {
					dHeight = cellWidth.getResult(unitsCode);
				}
				
				double y = (-1)*dPinX - dHeight/2;
				int pixels = convertInchToScreenPixels(y);
                val = String.valueOf(pixels);
                
                // Pass the y-coordinate on to the current page
                if(context != null) {
                	PageProcessor pp = context.getCurrentPage();
                	if(pp != null) {
                		pp.setTopmostYCoordinate(pixels);
                	}
                }
			}

			return val;
        }
        
        public String getPropertyName() {
            return AnnotationYCoordinate.getName();
        }
        
        public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
            return getValue(auto, context);
        }
    }
    
    /**
     * Represents font type of Annotation text.
     *
     */
	public static class CharFont extends VProperty {
	    public static final String NAME = "Char.Font";
	    
	    public CharFont() {
	    }

	    @Override
	    public boolean isDisplayProperty() {
	    	return true;
	    }
	    
	    public static String getName() {
	    	return LOGICAL_PROPERTY_CHAR_FONT;
	    }
	    
		/**
		 * Reads row 0 of the Character section, takes that row's Char.Font cell as a result string
		 * and converts it with the shape's document. A missing section, row or cell leaves the
		 * empty string.
		 */
		public static String getValue(
				OleAutomation auto, DataProcessingContext context) {
			String val = "";
			
			final short CHARACTER_SECTION = VisSectionIndices.visSectionCharacter;
			VSection section = VShape.getSection(auto, CHARACTER_SECTION);
			if(section.getAutomation() != null) {
				final short FIRST_ROW = 0;
				VRow row = section.getRow(FIRST_ROW);
				if(row.getAutomation() != null) {
					// getCellU is given NAME, so NAME must stay the locale-independent cell name;
					// the other Char classes below rely on the same rule.
					VCell cell = row.getCellU(NAME);
					if(cell.getAutomation() != null) {
						final short UNITS_CODE = VisUnitCodes.visInches;
						val = cell.getResultStr(UNITS_CODE);
						VDocument vDoc = getDocument(auto);
                        val = convertVisioFontToEAStudioFont(vDoc, val);
					}
				}
			}
			return val;
	    }

	    public String getPropertyName() {
	    	return CharFont.getName();
	    }
	    
	    public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
	        return getValue(auto, context);
	    }
	}

    /**
     * Represents font size of Annotation text.
     *
     */
	public static class CharSize extends VProperty {
	    public static final String NAME = "Char.Size";
	    
	    public CharSize() {
	    }

	    @Override
	    public boolean isDisplayProperty() {
	    	return true;
	    }
	    
	    public static String getName() {
	    	return LOGICAL_PROPERTY_CHAR_SIZE;
	    }
	    
		/**
		 * Reads Char.Size from the first Character row in points rather than inches, then adds 0.1
		 * before the int cast; for example 10.95 becomes 11 and 10.85 becomes 10. Any missing
		 * section, row or cell gives the empty string.
		 */
		public static String getValue(
				OleAutomation auto, DataProcessingContext context) {
			String val = "";
			
			final short CHARACTER_SECTION = VisSectionIndices.visSectionCharacter;
			VSection section = VShape.getSection(auto, CHARACTER_SECTION);
			if(section.getAutomation() != null) {
				final short FIRST_ROW = 0;
				VRow row = section.getRow(FIRST_ROW);
				if(row.getAutomation() != null) {
					VCell cell = row.getCellU(NAME);
					if(cell.getAutomation() != null) {
						final short UNITS_CODE = VisUnitCodes.visPoints;
						double dResultVal = cell.getResult(UNITS_CODE);
						// Truncate to an integer, allowing a small floating-point shortfall
						int resultVal = (int)(dResultVal + 0.1);
						val = String.valueOf(resultVal);
					}
				}
			}
			return val;
	    }

	    public String getPropertyName() {
	    	return CharSize.getName();
	    }
	    
	    public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
	        return getValue(auto, context);
	    }
	}
	
    /**
     * Represents font style of Annotation text.
     *
     */
	public static class CharStyle extends VProperty {
	    public static final String NAME = "Char.Style";
	    
	    public CharStyle() {
	    }

	    @Override
	    public boolean isDisplayProperty() {
	    	return true;
	    }
	    
	    public static String getName() {
	    	return LOGICAL_PROPERTY_CHAR_STYLE;
	    }
	    
		/**
		 * Returns the Char.Style cell of the first Character row as Visio's result string without
		 * conversion; a missing section, row or cell gives the empty string.
		 */
		public static String getValue(
				OleAutomation auto, DataProcessingContext context) {
			String val = "";
			
			final short CHARACTER_SECTION = VisSectionIndices.visSectionCharacter;
			VSection section = VShape.getSection(auto, CHARACTER_SECTION);
			if(section.getAutomation() != null) {
				final short FIRST_ROW = 0;
				VRow row = section.getRow(FIRST_ROW);
				if(row.getAutomation() != null) {
					VCell cell = row.getCellU(NAME);
					if(cell.getAutomation() != null) {
						final short UNITS_CODE = VisUnitCodes.visInches;
						val = cell.getResultStr(UNITS_CODE);
					}
				}
			}
			return val;
	    }
		
	    public String getPropertyName() {
	    	return CharStyle.getName();
	    }
	    
	    public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
	        return getValue(auto, context);
	    }
	}
	
    /**
     * Represents strikethrough style of Annotation text.
     *
     */
	public static class CharStrikethru extends VProperty {
	    public static final String NAME = "Char.Strikethru";
	    
	    public CharStrikethru() {
	    }

	    @Override
	    public boolean isDisplayProperty() {
	    	return true;
	    }
	    
	    public static String getName() {
	    	return LOGICAL_PROPERTY_CHAR_STRIKETHRU;
	    }
	    
		/**
		 * Returns the Char.Strikethru cell of the first Character row as Visio's result string
		 * without conversion, or the empty string when any step is missing.
		 */
		public static String getValue(
				OleAutomation auto, DataProcessingContext context) {
			String val = "";
			
			final short CHARACTER_SECTION = VisSectionIndices.visSectionCharacter;
			VSection section = VShape.getSection(auto, CHARACTER_SECTION);
			if(section.getAutomation() != null) {
				final short FIRST_ROW = 0;
				VRow row = section.getRow(FIRST_ROW);
				if(row.getAutomation() != null) {
					VCell cell = row.getCellU(NAME);
					if(cell.getAutomation() != null) {
						final short UNITS_CODE = VisUnitCodes.visInches;
						val = cell.getResultStr(UNITS_CODE);
					}
				}
			}
			return val;
	    }
		
	    public String getPropertyName() {
	    	return CharStrikethru.getName();
	    }
	    
	    public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
	        return getValue(auto, context);
	    }
	}

    /**
     * Represents color of Annotation text.
     *
     */
	public static class CharColor extends VProperty {
	    public static final String NAME = "Char.Color";
	    
	    public CharColor() {
	    }
	    
	    public static String getName() {
	    	return LOGICAL_PROPERTY_CHAR_COLOR;
	    }

	    @Override
	    public boolean isDisplayProperty() {
	    	return true;
	    }
	    
		/**
		 * Like CharFont, but the first row's Char.Color result string is converted as a color with
		 * the shape's document.
		 */
		public static String getValue(OleAutomation auto, DataProcessingContext context) {
			String val = "";
			
			final short CHARACTER_SECTION = VisSectionIndices.visSectionCharacter;
			VSection section = VShape.getSection(auto, CHARACTER_SECTION);
			if(section.getAutomation() != null) {
				final short FIRST_ROW = 0;
				VRow row = section.getRow(FIRST_ROW);
				if(row.getAutomation() != null) {
					VCell cell = row.getCellU(NAME);
					if(cell.getAutomation() != null) {
						final short UNITS_CODE = VisUnitCodes.visInches;
						val = cell.getResultStr(UNITS_CODE);
						VDocument vDoc = getDocument(auto);
						val = convertVisioColorToEAStudioColor(vDoc, val);
					}
				}
			}
			return val;
	    }

	    public String getPropertyName() {
	    	return CharColor.getName();
	    }
	    
	    public String getPropertyValue(OleAutomation auto, DataProcessingContext context) {
	        return getValue(auto, context);
	    }
	}

	// Methods
	public VShape(OleAutomation automation) {
		// Stores the dispatch through setAutomation; a null dispatch is accepted, and the width,
		// height and fill accessors then return empty strings.
		setAutomation(automation);
	}

	/**
	 * Invokes the Document property and wraps the returned dispatch. For a null shape, or a result
	 * that getAutomation cannot turn into a dispatch, the VDocument wraps null, so callers check
	 * getAutomation rather than the wrapper.
	 */
	public static VDocument getDocument(OleAutomation automation) {
    	VDocument result = null;
		OleAutomation autoDocument = null;
		if(automation != null) {
        	final String property = PROPERTY_DOCUMENT;
        	// The member's DISPID is resolved by name before each invoke; rgdispid[0] is the ID of
        	// the single name requested.
        	int[] rgdispid = automation.getIDsOfNames (new String[] {property});
    		final int dispIdMember = rgdispid[0];
    		Variant pVarResult = automation.invoke (dispIdMember);
    		try {
    			autoDocument = pVarResult.getAutomation();
    		} catch(SWTException ex) {
    			autoDocument = null;
    		}
    		// The variant is disposed once its dispatch has been taken, on both the success and
    		// exception paths.
    		if(pVarResult != null) {
    			pVarResult.dispose();
    		}
		}
		result = new VDocument(autoDocument);
    	return result;
    }

	// Microsoft Visio automation interface Master object get method
	public static VMaster GetMaster(OleAutomation automation) {
    	VMaster result = null;
		OleAutomation autoMaster = null;
		if(automation != null) {
			final String property = "Master";
        	int[] rgdispid = automation.getIDsOfNames (new String[] {property});
    		final int dispIdMember = rgdispid[0];
    		Variant pVarResult = automation.invoke (dispIdMember);
    		try {
    			autoMaster = pVarResult.getAutomation();
    		} catch(SWTException ex) {
    			autoMaster = null;
    		}
    		if(pVarResult != null) {
    			pVarResult.dispose();
    		}
		}
		result = new VMaster(autoMaster);
    	return result;
    }

	// Microsoft Visio automation interface Master object get method
	public VMaster GetMaster() {
    	return GetMaster(mAutomation);
    }
	
	// Microsoft Visio automation interface MasterShape object get method
	public static VShape GetMasterShape(OleAutomation automation) {
    	VShape result = null;
		OleAutomation autoMaster = null;
		if(automation != null) {
			final String property = "MasterShape";
        	int[] rgdispid = automation.getIDsOfNames (new String[] {property});
    		final int dispIdMember = rgdispid[0];
    		Variant pVarResult = automation.invoke (dispIdMember);
    		try {
    			autoMaster = pVarResult.getAutomation();
    		} catch(SWTException ex) {
    			autoMaster = null;
    		}
    		if(pVarResult != null) {
    			pVarResult.dispose();
    		}
		}
		
		result = new VShape(autoMaster);
    	return result;
    }

	// Microsoft Visio automation interface MasterShape object get method
	public VShape GetMasterShape() {
    	// Instance form passes this shape's dispatch to the static lookup.
    	return GetMasterShape(getAutomation());
    }
	
	// Microsoft Visio automation interface Connects object get method
	public static VConnects GetConnects(OleAutomation automation) {
    	VConnects result = null;
		OleAutomation autoResult = null;
		if(automation != null) {
			final String property = PROPERTY_CONNECTS;
        	int[] rgdispid = automation.getIDsOfNames (new String[] {property});
    		final int dispIdMember = rgdispid[0];
    		Variant pVarResult = automation.invoke (dispIdMember);
    		try {
    			if(pVarResult != null) {
    				autoResult = pVarResult.getAutomation();
    			}
    		} catch(SWTException ex) {
    			autoResult = null;
    		}
    		if(pVarResult != null) {
    			pVarResult.dispose();
    		}
		}
		result = new VConnects(autoResult);
    	return result;
    }

	// Microsoft Visio automation interface Section object get method
	public static VSection getSection(OleAutomation automation, short index) {
    	VSection result = null;
		OleAutomation autoSection = null;
		if(automation != null && index >= 0) {
			final String property = "Section";
        	int[] rgdispid = automation.getIDsOfNames (new String[] {property});
    		final int dispIdMember = rgdispid[0];
    		Variant[] rgvarg = new Variant[1];
    		rgvarg[0] = new Variant(index);
    		Variant pVarResult = automation.invoke (dispIdMember, rgvarg);
    		try {
    			autoSection = pVarResult.getAutomation();
    		} catch(SWTException ex) {
    			autoSection = null;
    		}
    		if(pVarResult != null) {
    			pVarResult.dispose();
    		}
		}
		result = new VSection(autoSection);
    	return result;
    }

	// Microsoft Visio automation interface Section object get method
	public VSection GetSection(short index) {
		assert(mAutomation != null);
    	VSection result = null;
		OleAutomation autoSection = null;
		if(mAutomation != null) {
			final String property = "Section";
        	int[] rgdispid = mAutomation.getIDsOfNames (new String[] {property});
    		final int dispIdMember = rgdispid[0];
    		Variant[] rgvarg = new Variant[1];
    		rgvarg[0] = new Variant(index);
    		Variant pVarResult = mAutomation.invoke (dispIdMember, rgvarg);
    		try {
    			autoSection = pVarResult.getAutomation();
    		} catch(SWTException ex) {
    			autoSection = null;
    		}
    		if(pVarResult != null) {
    			pVarResult.dispose();
    		}
		}
		result = new VSection(autoSection);
    	return result;
    }

	/**
	 * Reads the Text property through VObject.getStringProperty; Name, LineSource and LineTarget
	 * obtain their text here.
	 */
	public static String GetText(OleAutomation automation) {
    	return VObject.getStringProperty(automation, PROPERTY_TEXT);
    }
	
	public String GetText() {
    	return GetText(getAutomation());
    }
	
	// Microsoft Visio automation interface Cell object get method
	public static VCell GetCellsU(OleAutomation automation, String localeIndependentCellName) {
    	VCell result = null;
		OleAutomation resultDispatch = null;
		if(automation != null && !StringUtilities.isNullOrEmpty(localeIndependentCellName)) {
        	final String property = "CellsU";
        	int[] rgdispid = automation.getIDsOfNames (new String[] {property});
    		final int dispIdMember = rgdispid[0];
    		Variant[] rgvarg = new Variant[1];
    		// The cell name is passed as the single string argument to CellsU.
    		rgvarg[0] = new Variant(localeIndependentCellName);
    		Variant pVarResult = automation.invoke (dispIdMember, rgvarg);
    		try {
    			if(pVarResult != null) {
    				resultDispatch = pVarResult.getAutomation();
    			}
    		} catch(SWTException ex) {
    			resultDispatch = null;
    		}
    		if(pVarResult != null) {
    			pVarResult.dispose();
    		}
		}
		
		result = new VCell(resultDispatch);
    	return result;
    }
	
	// Microsoft Visio automation interface UniqueID property get method
	public static String getUniqueID(OleAutomation automation, short fUniqueID) {
		String result = "";
		if(automation == null) {
			assert(false);
			return result;
		}
		if(fUniqueID != 0 && fUniqueID != 1 && fUniqueID != 2) {
			assert(false);
			return result;
		}

    	int[] rgdispid = automation.getIDsOfNames(new String[] {PROPERTY_UNIQUE_ID});
		final int dispIdMember = rgdispid[0];
		Variant[] rgvarg = new Variant[1];
		rgvarg[0] = new Variant(fUniqueID);
		Variant pVarResult = automation.invoke (dispIdMember, rgvarg);
		try {
			if(pVarResult != null) {
				result = pVarResult.getString();
			}
		} catch(SWTException ex) {
		}

		return result;
	}
	
	// Microsoft Visio automation interface UniqueID property get method
	public String getUniqueID(short fUniqueID) {
    	// Instance form used by LineSourceUniqueID and LineTargetUniqueID on the connected shape.
    	return VShape.getUniqueID(getAutomation(), fUniqueID);
    }

	// Returns width of shape as string
	public static String getWidth(OleAutomation automation) {
		String result = "";
		if(automation != null) {
			VCell cell = GetCellsU(automation, CELL_WIDTH);
			if(cell.getAutomation() != null) {
				final short UNITS_CODE = VisUnitCodes.visInches;
				double val = cell.getResult(UNITS_CODE);
		        int pixels = convertInchToScreenPixels(val);
				result = String.valueOf(pixels);
			}
		}
    	return result;
    }
	
	// Returns width of shape as string
	public String getWidth() {
    	return getWidth(getAutomation());
    }

	// Returns fill color of shape as string
	public static String getFillColor(OleAutomation automation) {
		String result = "";
		String cellName;
        VCell cell = null;
		
        final String NO_PATTERN = "0";
        final String SOLID_PATTERN = "1";
        String fillPattern = "";
        VCell cellPattern = GetCellsU(automation, CELL_FILL_PATTERN);
        if (cellPattern.getAutomation() != null) {
            final short UNITS_CODE = VisUnitCodes.visInches;
            fillPattern = cellPattern.getResultStr(UNITS_CODE);
        }
        
        // FillForegnd property is used only if NO_PATTERN or SOLID_PATTERN is defined;
        // otherwise FillBkgnd property is used
        if (!StringUtilities.isNullOrEmpty(fillPattern)
                && (fillPattern.equals(NO_PATTERN) || fillPattern
                        .equals(SOLID_PATTERN))) {
            cellName = CELL_FILL_FOREGND;
        } else {
            cellName = CELL_FILL_BKGND;
        }
        
        cell = GetCellsU(automation, cellName);
        if (cell.getAutomation() != null) {
            final short UNITS_CODE = VisUnitCodes.visInches;
            result = cell.getResultStr(UNITS_CODE);
            VDocument vDoc = getDocument(automation);
            result = convertVisioColorToEAStudioColor(vDoc, result);
        }
		
    	return result;
    }
	
	// Returns fill color of shape as string
	public String getFillColor() {
    	return getFillColor(getAutomation());
    }

	// Returns height of shape in pixels
	public static int getIntegerHeight(OleAutomation automation) {
		int pixels = -1;
		
		if(automation != null) {
			VCell cell = GetCellsU(automation, CELL_HEIGHT);
			if (cell.getAutomation() != null) {
				final short UNITS_CODE = VisUnitCodes.visInches;
				double dVal = cell.getResult(UNITS_CODE);
		        pixels = convertInchToScreenPixels(dVal);
			}
		}
		
    	return pixels;
    }
	
	// Returns height of shape in pixels
	public static String getHeight(OleAutomation automation) {
		String result = "";
		
		if(automation != null) {
			VCell cell = GetCellsU(automation, CELL_HEIGHT);
			if (cell.getAutomation() != null) {
				final short UNITS_CODE = VisUnitCodes.visInches;
				double dVal = cell.getResult(UNITS_CODE);
		        int pixels = convertInchToScreenPixels(dVal);
				result = String.valueOf(pixels);
			}
		}
		
    	return result;
    }
	
	// Returns height of shape in pixels
	public String getHeight() {
    	return getHeight(getAutomation());
    }
}
