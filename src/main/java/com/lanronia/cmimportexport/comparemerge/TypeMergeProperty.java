/*
 * Defines a fixed set of property kinds for compare-and-merge. Each kind is a stateless nested
 * class implementing IPropertyType, and its getName returns one of the private string fields
 * declared first. The outer class keeps one shared instance of each kind in a public static field,
 * created when TypeMergeProperty is first initialized. Callers take a kind from those fields and
 * read its text through getName. No method here takes input or changes state, and no call order is
 * required.
 */
package com.lanronia.cmimportexport.comparemerge;

import com.lanronia.comparemerge.core.IPropertyType;

public class TypeMergeProperty {
	/**
	 * Label strings returned by the nested classes' getName methods, one per kind. No two are
	 * equal, so getName tells every kind apart. Their spelling and case vary, for example "Name",
	 * "Source XMIID", "cmconnectionsource" and "sequenceNumber". getName hands them back exactly
	 * as written, so any case-sensitive comparison against these names must use this text.
	 */
	private static String STR_NAME = "Name";
	/**
	 * The description kind reports "Documentation", not "Description", so code matching on getName
	 * for DESCRIPTION must use this word.
	 */
	private static String STR_DESCRIPTION = "Documentation";
	private static String STR_NOTES = "Notes";
	/**
	 * Mixed case "Xmiid" here, while the source and target variants below use upper-case "XMIID"
	 * after a word and a space. The three names therefore differ by more than a prefix.
	 */
	private static String STR_XMIID = "Xmiid";
	private static String STR_SOURCE_XMIID = "Source XMIID";
	private static String STR_TARGET_XMIID = "Target XMIID";
	/**
	 * The connection source and target names are lower case with no spaces, unlike display-style
	 * names such as "Font Color" just below.
	 */
	private static String STR_CM_CONNECTION_SOURCE = "cmconnectionsource";
	private static String STR_CM_CONNECTION_TARGET = "cmconnectiontarget";
	private static String STR_CM_FONT_COLOR = "Font Color";
	private static String STR_CM_FILL_COLOR = "Fill Color";
	private static String STR_CM_LINE_COLOR = "Line Color";
	private static String STR_CM_ALIGNMENT = "Alignment";
	private static String STR_CM_FONT = "Font";
	private static String STR_CM_LOCATION = "Location";
	private static String STR_CM_SIZE = "Size";
	private static String STR_CM_JUSTIFICATION = "Justification";
	/**
	 * The relationship type kind reports "CM Relationship reltype". Its capitalization differs
	 * from "CM Relationship Existence" further down.
	 */
	private static String STR_CM_RELATIONSHIP_RELTYPE = "CM Relationship reltype";
	private static String STR_SEQUENCE_NUMBER = "sequenceNumber";
	private static String STR_DATATYPE = "datatype";
	private static String STR_OPTIONALITY = "optionality";
	private static String STR_BOUND_BINDABLE = "boundBindable";
	private static String STR_COLLAPSED_SIZE = "collapsedsize";
	private static String STR_EXPANDED_SIZE = "expandedsize";
	private static String STR_INVERSE_VERB_PHRASE = "inverseVerbPhrase";
	private static String STR_VERB_PHRASE = "verbPhrase";
	private static String STR_CM_RELATIONSHIP_EXISTENCE = "CM Relationship Existence";
	private static String STR_ROUTER = "router";
	private static String STR_DIAGRAM_KIND = "diagramKind";
	private static String STR_EXPANSION_STATE = "expansionState";
	private static String STR_EXPANDER_VISIBLE = "expanderVisible";
	private static String STR_SHOW_ATTRIBUTES = "showAttributes";
	private static String STR_LINESTYLE = "lineStyle";
	/**
	 * "uniqueIdentifier" starts lower case, while "UniqueIdentifierVisible" starts upper case. A
	 * case-sensitive prefix test on the first will not match the second, but a case-insensitive
	 * one will.
	 */
	private static String STR_UNIQUEIDENTIFIER = "uniqueIdentifier";
	private static String STR_GUID = "GUID";
    private static String STR_WIDTH = "width";
    private static String STR_SCALE = "scale";
    private static String STR_UNIQUEIDENTIFIERVISIBLE = "UniqueIdentifierVisible";
    private static String STR_OWNERSHIP = "ownership";

	/**
	 * Shared instances, one per nested class, built during static initialization. The nested
	 * classes do not override equals or hashCode, so two separately created instances of the same
	 * kind are unequal and hash as different map keys. Using these fields gives a kind the same
	 * identity everywhere.
	 */
	public static IPropertyType GUID = new TypeMergeProperty.GUID();
	public static IPropertyType UNIQUEIDENTIFIER = new TypeMergeProperty.UNIQUEIDENTIFIER();
	public static IPropertyType NAME = new TypeMergeProperty.Name();
	public static IPropertyType DESCRIPTION = new TypeMergeProperty.Description();
	public static IPropertyType NOTES = new TypeMergeProperty.Notes();
	public static IPropertyType XMIID = new TypeMergeProperty.Xmiid();
	public static IPropertyType SOURCE_XMIID = new TypeMergeProperty.SourceXMIID();
	public static IPropertyType TARGET_XMIID = new TypeMergeProperty.TargetXMIID();
	public static IPropertyType CM_CONNECTION_SOURCE = new TypeMergeProperty.CMConnectionSource();
	public static IPropertyType CM_CONNECTION_TARGET = new TypeMergeProperty.CMConnectionTarget();
	public static IPropertyType LOCATION = new TypeMergeProperty.CMLocation();
	public static IPropertyType FONT_COLOR = new TypeMergeProperty.CMFontColor();
	public static IPropertyType FILL_COLOR = new TypeMergeProperty.CMFillColor();
	public static IPropertyType LINE_COLOR = new TypeMergeProperty.CMLineColor();
	public static IPropertyType SIZE = new TypeMergeProperty.CMSize();
	public static IPropertyType FONT = new TypeMergeProperty.CMFont();
	public static IPropertyType ALIGNMENT = new TypeMergeProperty.CMAlignment();
	public static IPropertyType JUSTIFICATION = new TypeMergeProperty.CMJustification();
	/**
	 * CM_RELATIONSHIP_TYPE holds a CMRelationshipType, whose getName reads the RELTYPE string
	 * field.
	 */
	public static IPropertyType CM_RELATIONSHIP_TYPE = new TypeMergeProperty.CMRelationshipType();
	public static IPropertyType SEQUENCE_NUMBER = new TypeMergeProperty.SequenceNumber();
	public static IPropertyType DATATYPE = new TypeMergeProperty.DataType();
	public static IPropertyType OPTIONALITY = new TypeMergeProperty.Optionality();
	public static IPropertyType BOUND_BINDABLE = new TypeMergeProperty.BoundBindable();
	/**
	 * COLLAPSEDSIZE and EXPANDEDSIZE are separate kinds from SIZE, each with its own lower-case
	 * name.
	 */
	public static IPropertyType COLLAPSEDSIZE = new TypeMergeProperty.CollapsedSize();
	public static IPropertyType EXPANDEDSIZE = new TypeMergeProperty.ExpandedSize();
	public static IPropertyType INVERSE_VERB_PHRASE = new TypeMergeProperty.InverseVerbPhrase();
	public static IPropertyType VERB_PHRASE = new TypeMergeProperty.VerbPhrase();
	public static IPropertyType CM_RELATIONSHIP_EXISTENCE = new TypeMergeProperty.CMRelationshipExistence();
	public static IPropertyType ROUTER = new TypeMergeProperty.Router();
	public static IPropertyType DIAGRAMKIND = new TypeMergeProperty.DiagramKind();
	public static IPropertyType EXPANSIONSTATE = new TypeMergeProperty.ExpansionState();
	public static IPropertyType OWNERSHIP = new TypeMergeProperty.Ownership();
	public static IPropertyType EXPANDERVISIBLE = new TypeMergeProperty.ExpanderVisible();
	public static IPropertyType SHOWATTRIBUTES = new TypeMergeProperty.ShowAttributes();
	public static IPropertyType LINESTYLE = new TypeMergeProperty.LineStyle();
	public static IPropertyType UNIQUEIDENTIFIERVISIBLE = new TypeMergeProperty.UNIQUEIDENTIFIERVISIBLE();
	public static IPropertyType WIDTH = new TypeMergeProperty.Width();
	public static IPropertyType SCALE = new TypeMergeProperty.Scale();
	
	/**
	 * This class shares its name with the field GUID. Java resolves TypeMergeProperty.GUID in an
	 * expression to the field, because a variable obscures a type of the same name. In a type
	 * position such as new TypeMergeProperty.GUID() it names this class.
	 */
	public static class GUID implements IPropertyType {
		/**
		 * Constructors in these classes only call super(), so building the shared instances never
		 * reads the string fields. Each getName reads its field when called.
		 */
		public GUID() {
			super();
		}

		/**
		 * Returns the shared string field itself, so every instance of this class gives the same
		 * String object.
		 */
		public String getName() {
			return TypeMergeProperty.STR_GUID;
		}
	}
	
    /**
     * Like GUID, this class has the same name as its field, so the qualified name in an expression
     * means the field UNIQUEIDENTIFIER, not this type.
     */
    public static class UNIQUEIDENTIFIER implements IPropertyType {
        public UNIQUEIDENTIFIER() {
            super();
        }

        public String getName() {
            return TypeMergeProperty.STR_UNIQUEIDENTIFIER;
        }
    }
	
	/**
	 * Each class from here on follows the same shape. It has a no-argument constructor and a
	 * getName that returns one STR_ field, and it holds no state of its own.
	 */
	public static class Name implements IPropertyType {
		public Name() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_NAME;
		}
	}

	public static class Description implements IPropertyType {
		public Description() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_DESCRIPTION;
		}
	}

	public static class Notes implements IPropertyType {
		public Notes() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_NOTES;
		}
	}

	/**
	 * Reports the mixed-case "Xmiid". The two classes that follow report the upper-case source and
	 * target forms.
	 */
	public static class Xmiid implements IPropertyType {
		public Xmiid() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_XMIID;
		}
	}

	public static class SourceXMIID implements IPropertyType {
		public SourceXMIID() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_SOURCE_XMIID;
		}
	}

	public static class TargetXMIID implements IPropertyType {
		public TargetXMIID() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_TARGET_XMIID;
		}
	}

	public static class CMConnectionSource implements IPropertyType {
		public CMConnectionSource() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_CM_CONNECTION_SOURCE;
		}
	}

	public static class CMConnectionTarget implements IPropertyType {
		public CMConnectionTarget() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_CM_CONNECTION_TARGET;
		}
	}
	
	/**
	 * Reports "Size". The collapsed and expanded sizes are separate classes with their own names.
	 */
	public static class CMSize implements IPropertyType {
		public CMSize() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_CM_SIZE;
		}
	}

	public static class CMFont implements IPropertyType {
		public CMFont() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_CM_FONT;
		}
	}

	public static class CMAlignment implements IPropertyType {
		public CMAlignment() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_CM_ALIGNMENT;
		}
	}

	public static class CMLineColor implements IPropertyType {
		public CMLineColor() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_CM_LINE_COLOR;
		}
	}

	public static class CMFillColor implements IPropertyType {
		public CMFillColor() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_CM_FILL_COLOR;
		}
	}

	public static class CMFontColor implements IPropertyType {
		public CMFontColor() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_CM_FONT_COLOR;
		}
	}

	/**
	 * Reports "Location". It is held in the field LOCATION, which is declared before the colour
	 * fields although this class comes after them.
	 */
	public static class CMLocation implements IPropertyType {
		public CMLocation() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_CM_LOCATION;
		}
	}
	
	public static class CMJustification implements IPropertyType {
		public CMJustification() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_CM_JUSTIFICATION;
		}
	}

	/**
	 * Reports "CM Relationship reltype". It is the type counterpart to CMRelationshipExistence
	 * below.
	 */
	public static class CMRelationshipType implements IPropertyType {
		public CMRelationshipType() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_CM_RELATIONSHIP_RELTYPE;
		}
	}
	
	public static class SequenceNumber implements IPropertyType {
		public SequenceNumber() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_SEQUENCE_NUMBER;
		}
	}
	
	/**
	 * Reports the lower-case "datatype". The class name is DataType, so the case of the class name
	 * does not carry over to getName.
	 */
	public static class DataType implements IPropertyType {
		public DataType() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_DATATYPE;
		}
	}
	
	public static class Optionality implements IPropertyType {
		public Optionality() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_OPTIONALITY;
		}
	}
	
	public static class BoundBindable implements IPropertyType {
		public BoundBindable() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_BOUND_BINDABLE;
		}
	}
	
	/**
	 * Reports "collapsedsize", all lower case, unlike the camel-cased names such as
	 * "sequenceNumber" near it.
	 */
	public static class CollapsedSize implements IPropertyType {
		public CollapsedSize() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_COLLAPSED_SIZE;
		}
	}
	
	public static class ExpandedSize implements IPropertyType {
		public ExpandedSize() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_EXPANDED_SIZE;
		}
	}
	
	/**
	 * Reports "inverseVerbPhrase". It is a separate kind from VerbPhrase, and neither name is a
	 * case-sensitive prefix of the other.
	 */
	public static class InverseVerbPhrase implements IPropertyType {
		public InverseVerbPhrase() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_INVERSE_VERB_PHRASE;
		}
	}
	
	public static class VerbPhrase implements IPropertyType {
		public VerbPhrase() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_VERB_PHRASE;
		}
	}
	
	/**
	 * Reports "CM Relationship Existence", with spaces and capitals in the same style as the
	 * relationship type kind.
	 */
	public static class CMRelationshipExistence implements IPropertyType {
		public CMRelationshipExistence() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_CM_RELATIONSHIP_EXISTENCE;
		}
	}
	
	public static class Router implements IPropertyType {
		public Router() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_ROUTER;
		}
	}
	
	public static class DiagramKind implements IPropertyType {
		public DiagramKind() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_DIAGRAM_KIND;
		}
	}
	
	public static class ExpansionState implements IPropertyType {
		public ExpansionState() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_EXPANSION_STATE;
		}
	}
	
    /**
     * Reports "ownership". Its field OWNERSHIP sits between EXPANSIONSTATE and EXPANDERVISIBLE,
     * although this class is declared after ExpansionState.
     */
    public static class Ownership implements IPropertyType {
        public Ownership() {
            super();
        }
     
        public String getName() {
            return TypeMergeProperty.STR_OWNERSHIP;
        }
    }

	/**
	 * Reports "expanderVisible", a separate kind from ExpansionState and its "expansionState"
	 * name.
	 */
	public static class ExpanderVisible implements IPropertyType {
		public ExpanderVisible() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_EXPANDER_VISIBLE;
		}
	}
	
	public static class ShowAttributes implements IPropertyType {
		public ShowAttributes() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_SHOW_ATTRIBUTES;
		}
	}
	
	/**
	 * Reports "lineStyle". LineColor is a separate kind with the name "Line Color".
	 */
	public static class LineStyle implements IPropertyType {
		public LineStyle() {
			super();
		}

		public String getName() {
			return TypeMergeProperty.STR_LINESTYLE;
		}
	}
	
    /**
     * Reports the lower-case "width". Its field WIDTH is declared near the end of the instance
     * list.
     */
    public static class Width implements IPropertyType {
        public Width() {
            super();
        }

        public String getName() {
            return TypeMergeProperty.STR_WIDTH;
        }
    }
    
    /**
     * Reports the lower-case "scale". This instance is the last one built during static
     * initialization.
     */
    public static class Scale implements IPropertyType {
        public Scale() {
            super();
        }

        public String getName() {
            return TypeMergeProperty.STR_SCALE;
        }
    }
    
    /**
     * Same obscuring rule as GUID: TypeMergeProperty.UNIQUEIDENTIFIERVISIBLE in an expression
     * means the field, while new TypeMergeProperty.UNIQUEIDENTIFIERVISIBLE() names this class.
     */
    public static class UNIQUEIDENTIFIERVISIBLE implements IPropertyType {
        public UNIQUEIDENTIFIERVISIBLE() {
            super();
        }

        /**
         * Returns "UniqueIdentifierVisible", the only name here that is camel case with an
         * upper-case first letter.
         */
        public String getName() {
            return TypeMergeProperty.STR_UNIQUEIDENTIFIERVISIBLE;
        }
    }
}
