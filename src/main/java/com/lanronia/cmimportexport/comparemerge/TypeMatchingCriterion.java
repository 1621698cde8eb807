/*
 * Gives each way of matching objects in a compare/merge a fixed human-readable description and a
 * shared object that carries it. Each nested class implements IMatchingCriterion with a getName
 * that returns one private description string. Each public static field holds one instance of one
 * such class, created once when the class is initialized. The criteria come in two parallel sets
 * of twelve: one matches by Name or Definition, and the other matches the same kinds of object by
 * GUID. Nothing in this class reassigns any field after initialization, so callers can use the
 * public fields as ready-made criteria.
 */
package com.lanronia.cmimportexport.comparemerge;

import com.lanronia.comparemerge.core.IMatchingCriterion;

/**
 * The matching criterion singleton.
 * 
 * For each matching criterion there is a description string, a IMatchingCriterion object and a
 * sub-class that implements IMatchingCriterion.
 */

public class TypeMatchingCriterion
{
	/**
	 * Resources.
	 */
	
	private static String STR_CM_SUBJECT_AREA_BY_NAME = 
		"Match CMSubjectArea objects by Name";
	/**
	 * These description strings are private and assigned only in their declarations, so each
	 * getName returns the same text on every call; for example, CMBusinessEntityByName.getName()
	 * always yields "Match CMBusinessEntity objects by Name".
	 */
	private static String STR_CM_BUSINESS_ENTITY_BY_NAME =
		"Match CMBusinessEntity objects by Name";
	private static String STR_CM_BUSINESS_ATTRIBUTE_BY_NAME =
		"Match CMBusinessAttribute objects by Name";
	private static String STR_CM_INTERACTION_BY_DEFINITION =
		"Match CMInteraction objects by Definition";
	private static String STR_CM_RELATIONSHIP_BY_DEFINITION =
		"Match CMRelationship objects by Definition";
	private static String STR_DIAGRAM_GM_BY_NAME =
		"Match DiagramGM objects by Name";
	private static String STR_CM_BUSINESS_ENTITY_GM_BY_DEFINITION =
		"Match CMBusinessEntity GM objects by Definition";
	private static String STR_CM_SUBJECT_AREA_GM_BY_DEFINITION =
		"Match CMSubjectArea GM objects by Definition";
	private static String STR_CM_BUSINESS_ATTRIBUTE_GM_BY_DEFINITION =
		"Match CMBusinessAttribute objects GM by Definition";
	private static String STR_CM_INTERACTION_GM_BY_DEFINITION =
		"Match Interaction GM objects by Definition";
	private static String STR_CM_RELATIONSHIP_GM_BY_DEFINITION =
		"Match Relationship GM objects by Definition";
	private static String STR_MAPPING_BY_DEFINITION =
		"Match Mapping objects by Definition";
	
	/**
	 * The GUID strings mirror the strings above one for one: each of the twelve kinds matched
	 * there by Name or by Definition gets a GUID variant here.
	 */
	private static String STR_CM_SUBJECT_AREA_BY_GUID = 
		"Match CMSubjectArea objects by GUID";
	private static String STR_CM_BUSINESS_ENTITY_BY_GUID =
		"Match CMBusinessEntity objects by GUID";
	private static String STR_CM_BUSINESS_ATTRIBUTE_BY_GUID =
		"Match CMBusinessAttribute objects by GUID";
	private static String STR_CM_INTERACTION_BY_GUID =
		"Match CMInteraction objects by GUID";
	private static String STR_CM_RELATIONSHIP_BY_GUID =
		"Match CMRelationship objects by GUID";
	private static String STR_DIAGRAM_GM_BY_GUID =
		"Match DiagramGM objects by GUID";
	private static String STR_CM_BUSINESS_ENTITY_GM_BY_GUID =
		"Match CMBusinessEntity GM objects by GUID";
	private static String STR_CM_SUBJECT_AREA_GM_BY_GUID =
		"Match CMSubjectArea GM objects by GUID";
	private static String STR_CM_BUSINESS_ATTRIBUTE_GM_BY_GUID =
		"Match CMBusinessAttribute objects GM by GUID";
	private static String STR_CM_INTERACTION_GM_BY_GUID =
		"Match Interaction GM objects by GUID";
	private static String STR_CM_RELATIONSHIP_GM_BY_GUID =
		"Match Relationship GM objects by GUID";
	private static String STR_MAPPING_BY_GUID =
		"Match Mapping objects by GUID";

    // matching criteria instances
	public static IMatchingCriterion CM_SUBJECT_AREA_BY_NAME = new CMSubjectAreaByName();
	/**
	 * Each field is built once during class initialization, so every caller reading it gets the
	 * same instance. No class here overrides equals, so identity is what tells criteria apart: a
	 * second new CMBusinessEntityByName() would not equal CM_BUSINESS_ENTITY_BY_NAME under
	 * Object.equals.
	 */
	public static IMatchingCriterion CM_BUSINESS_ENTITY_BY_NAME = new CMBusinessEntityByName();
	public static IMatchingCriterion CM_BUSINESS_ATTRIBUTE_BY_NAME = new CMBusinessAttributeByName();
	public static IMatchingCriterion CM_INTERACTION_BY_DEFINITION = new CMInteractionByDefinition();
	public static IMatchingCriterion CM_RELATIONSHIP_BY_DEFINITION = new CMRelationshipByDefinition();
	public static IMatchingCriterion CM_SUBJECT_AREA_GM_BY_DEFINITION = new CMSubjectAreaGMByDefinition();
    public static IMatchingCriterion CM_BUSINESS_ENTITY_GM_BY_DEFINITION = new CMBusinessEntityGMByDefinition();
    public static IMatchingCriterion CM_BUSINESS_ATTRIBUTE_GM_BY_DEFINITION = new CMBusinessAttributeGMByDefinition();
    public static IMatchingCriterion CM_INTERACTION_GM_BY_DEFINITION = new CMInteractionGMByDefinition();
    public static IMatchingCriterion CM_RELATIONSHIP_GM_BY_DEFINITION = new CMRelationshipGMByDefinition();
	public static IMatchingCriterion DIAGRAM_GM_BY_NAME = new DiagramGMByName();
	public static IMatchingCriterion MATCH_MAPPING_BY_DEFINITION = new MappingByDefinition();
	
    /**
     * The GUID instances follow the same pattern, and their field names match their classes except
     * MATCH_MAPPING_BY_GUID, which keeps the MATCH_ prefix used by MATCH_MAPPING_BY_DEFINITION.
     */
    public static IMatchingCriterion CM_SUBJECT_AREA_BY_GUID = new CMSubjectAreaByGUID();
    public static IMatchingCriterion CM_BUSINESS_ENTITY_BY_GUID = new CMBusinessEntityByGUID();
    public static IMatchingCriterion CM_BUSINESS_ATTRIBUTE_BY_GUID = new CMBusinessAttributeByGUID();
    public static IMatchingCriterion CM_INTERACTION_BY_GUID = new CMInteractionByGUID();
    public static IMatchingCriterion CM_RELATIONSHIP_BY_GUID = new CMRelationshipByGUID();
    public static IMatchingCriterion CM_SUBJECT_AREA_GM_BY_GUID = new CMSubjectAreaGMByGUID();
    public static IMatchingCriterion CM_BUSINESS_ENTITY_GM_BY_GUID = new CMBusinessEntityGMByGUID();
    public static IMatchingCriterion CM_BUSINESS_ATTRIBUTE_GM_BY_GUID = new CMBusinessAttributeGMByGUID();
    public static IMatchingCriterion CM_INTERACTION_GM_BY_GUID = new CMInteractionGMByGUID();
    public static IMatchingCriterion CM_RELATIONSHIP_GM_BY_GUID = new CMRelationshipGMByGUID();
    public static IMatchingCriterion DIAGRAM_GM_BY_GUID = new DiagramGMByGUID();
    public static IMatchingCriterion MATCH_MAPPING_BY_GUID = new MappingByGUID();

	/*
	 * IMatchingCriterion Implementations 
	 */
	public static class CMSubjectAreaByName implements IMatchingCriterion
	{
		/**
		 * getName reads the static string at call time, so the instance itself holds no state and
		 * all instances of a class return the same text.
		 */
		public String getName() { return STR_CM_SUBJECT_AREA_BY_NAME; }
	}

	/**
	 * Every class below has the same shape: no fields, only the default constructor, and a single
	 * getName returning one description. Adding a criterion means adding a string, a class of this
	 * shape and a public instance field.
	 */
	public static class CMBusinessEntityByName implements IMatchingCriterion
	{
		public String getName() { return STR_CM_BUSINESS_ENTITY_BY_NAME; }
	}

	public static class CMBusinessAttributeByName implements IMatchingCriterion
	{
		public String getName() { return STR_CM_BUSINESS_ATTRIBUTE_BY_NAME; }
	}

	public static class CMInteractionByDefinition implements IMatchingCriterion
	{
		public String getName() { return STR_CM_INTERACTION_BY_DEFINITION; }
	}

	public static class CMRelationshipByDefinition implements IMatchingCriterion
	{
		public String getName() { return STR_CM_RELATIONSHIP_BY_DEFINITION; }
	}

	/**
	 * The GM variants are separate classes from the plain CM ones, so CM_SUBJECT_AREA_BY_NAME and
	 * CM_SUBJECT_AREA_GM_BY_DEFINITION are distinct criteria with distinct descriptions.
	 */
	public static class CMSubjectAreaGMByDefinition implements IMatchingCriterion
	{
		public String getName() { return STR_CM_SUBJECT_AREA_GM_BY_DEFINITION; }
	}

	public static class CMBusinessEntityGMByDefinition implements IMatchingCriterion
	{
		public String getName() { return STR_CM_BUSINESS_ENTITY_GM_BY_DEFINITION; }
	}

	public static class CMBusinessAttributeGMByDefinition implements IMatchingCriterion
	{
		public String getName() { return STR_CM_BUSINESS_ATTRIBUTE_GM_BY_DEFINITION; }
	}

	public static class CMInteractionGMByDefinition implements IMatchingCriterion
	{
		public String getName() { return STR_CM_INTERACTION_GM_BY_DEFINITION; }
	}

	public static class CMRelationshipGMByDefinition implements IMatchingCriterion
	{
		public String getName() { return STR_CM_RELATIONSHIP_GM_BY_DEFINITION; }
	}

	/**
	 * DiagramGMByName is the only criterion in the first set whose kind ends in GM yet matches by
	 * Name rather than by Definition.
	 */
	public static class DiagramGMByName implements IMatchingCriterion
	{
		public String getName() { return STR_DIAGRAM_GM_BY_NAME; }
	}

	public static class MappingByDefinition implements IMatchingCriterion
	{
		public String getName() { return STR_MAPPING_BY_DEFINITION; }
	}

	/**
	 * From here the classes repeat the first set in the same order, with GUID in place of Name or
	 * Definition, and each returns its matching STR_..._BY_GUID string.
	 */
	public static class CMSubjectAreaByGUID implements IMatchingCriterion
	{
		public String getName() { return STR_CM_SUBJECT_AREA_BY_GUID; }
	}

	public static class CMBusinessEntityByGUID implements IMatchingCriterion
	{
		public String getName() { return STR_CM_BUSINESS_ENTITY_BY_GUID; }
	}

	public static class CMBusinessAttributeByGUID implements IMatchingCriterion
	{
		public String getName() { return STR_CM_BUSINESS_ATTRIBUTE_BY_GUID; }
	}

	public static class CMInteractionByGUID implements IMatchingCriterion
	{
		public String getName() { return STR_CM_INTERACTION_BY_GUID; }
	}

	public static class CMRelationshipByGUID implements IMatchingCriterion
	{
		public String getName() { return STR_CM_RELATIONSHIP_BY_GUID; }
	}

	public static class CMSubjectAreaGMByGUID implements IMatchingCriterion
	{
		public String getName() { return STR_CM_SUBJECT_AREA_GM_BY_GUID; }
	}

	public static class CMBusinessEntityGMByGUID implements IMatchingCriterion
	{
		public String getName() { return STR_CM_BUSINESS_ENTITY_GM_BY_GUID; }
	}

	public static class CMBusinessAttributeGMByGUID implements IMatchingCriterion
	{
		public String getName() { return STR_CM_BUSINESS_ATTRIBUTE_GM_BY_GUID; }
	}

	public static class CMInteractionGMByGUID implements IMatchingCriterion
	{
		public String getName() { return STR_CM_INTERACTION_GM_BY_GUID; }
	}

	public static class CMRelationshipGMByGUID implements IMatchingCriterion
	{
		public String getName() { return STR_CM_RELATIONSHIP_GM_BY_GUID; }
	}

	public static class DiagramGMByGUID implements IMatchingCriterion
	{
		public String getName() { return STR_DIAGRAM_GM_BY_GUID; }
	}

	/**
	 * MappingByGUID closes the GUID set, giving twelve GUID criteria to pair with the twelve Name
	 * or Definition criteria above.
	 */
	public static class MappingByGUID implements IMatchingCriterion
	{
		public String getName() { return STR_MAPPING_BY_GUID; }
	}
}
