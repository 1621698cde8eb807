/*
 * Names each kind of object a compare/merge works on, from the Project down to mappings, through
 * thirteen shared IObjectType instances. Each nested class has a getName that returns one private
 * name string. Each public static field holds one instance of one class, created once at class
 * initialization, so the fields give a single shared instance per kind.
 */
package com.lanronia.cmimportexport.comparemerge;

import com.lanronia.comparemerge.core.IObjectType;

/**
 * The merge object type singleton. Contains 
 * the descriptive names of the merge objects, as well as the IObjectType implementations.
 */

public class TypeMergeObject
{
	/*
	 * Resources
	 */
	private static String STR_PROJECT = 
			"Project";
	/**
	 * Each name is the bare kind identifier with no spaces, unlike the sentence-style descriptions
	 * in TypeMatchingCriterion. These strings are private and assigned only here, so getName
	 * always returns the same text.
	 */
	private static String STR_CM_SUBJECT_AREA 
			= "CMSubjectArea";
	private static String STR_CM_BUSINESS_ENTITY
			= "CMBusinessEntity";
	private static String STR_CM_BUSINESS_ATTRIBUTE
			= "CMBusinessAttribute";
	private static String STR_CM_INTERACTION 
			= "CMInteraction";
	private static String STR_CM_RELATIONSHIP 
			= "CMRelationship";
	private static String STR_DIAGRAM_GM = 
			"DiagramGM";
	private static String STR_CM_SUBJECT_AREA_GM = 
			"CMSubjectAreaGM";
	private static String STR_CM_BUSINESS_ENTITY_GM = 
			"CMBusinessEntityGM";
	private static String STR_CM_BUSINESS_ATTRIBUTE_GM = 
			"CMBusinessAttributeGM";
	private static String STR_CM_INTERACTION_GM = 
			"CMInteractionGM";
	private static String STR_CM_RELATIONSHIP_GM = 
			"CMRelationshipGM";
	private static String STR_MAPPING = 
			"Mapping";

	/**
	 * There are thirteen instances in all. Project has no counterpart among the matching criteria,
	 * while the other twelve name the same kinds that TypeMatchingCriterion matches by Name,
	 * Definition or GUID.
	 */
	public static IObjectType PROJECT = new Project();
	public static IObjectType CM_SUBJECT_AREA = new CMSubjectArea();
	public static IObjectType CM_BUSINESS_ENTITY = new CMBusinessEntity();
	public static IObjectType CM_BUSINESS_ATTRIBUTE = new CMBusinessAttribute();
	public static IObjectType CM_INTERACTION = new CMInteraction();
	public static IObjectType CM_RELATIONSHIP = new CMRelationship();
	public static IObjectType DIAGRAM_GM = new DiagramGM();
	public static IObjectType CM_SUBJECT_AREA_GM = new CMSubjectAreaGMType();
    public static IObjectType CM_BUSINESS_ENTITY_GM = new CMBusinessEntityGMType();
    public static IObjectType CM_BUSINESS_ATTRIBUTE_GM = new CMBusinessAttributeGMType();
    public static IObjectType CM_INTERACTION_GM = new CMInteractionGM();
    public static IObjectType CM_RELATIONSHIP_GM = new CMRelationshipGM();
    public static IObjectType MAPPING = new Mapping();
	
	/**
	 * Project object.
	 */
	public static class Project implements IObjectType
	{
		/**
		 * As with the criteria, no class here overrides equals, so a new Project() is a different
		 * object from PROJECT under Object.equals, although both return "Project" from getName.
		 */
		public String getName() { return STR_PROJECT; }
	}
	
    /**
     * CMSubjectArea object.
     */
    public static class CMSubjectArea implements IObjectType
    {
        public String getName() { return STR_CM_SUBJECT_AREA; }
    }
    
    /**
     * CMBusinessEntity object.
     */
    public static class CMBusinessEntity implements IObjectType
    {
        public String getName() { return STR_CM_BUSINESS_ENTITY; }
    }

    /**
     * CMBusinessAttribute object.
     */
    public static class CMBusinessAttribute implements IObjectType
    {
        public String getName() { return STR_CM_BUSINESS_ATTRIBUTE; }
    }
    
    /**
     * CMInteraction object.
     */
    public static class CMInteraction implements IObjectType
    {
        public String getName() { return STR_CM_INTERACTION; }
    }

    /**
     * CMRelationship object.
     */
    public static class CMRelationship implements IObjectType
    {
        public String getName() { return STR_CM_RELATIONSHIP; }
    }

    /**
     * DiagramGM object.
     */
    public static class DiagramGM implements IObjectType
    {
        public String getName() { return STR_DIAGRAM_GM; }
    }

    /**
     * CMSubjectAreaGM object.
     */
    public static class CMSubjectAreaGMType implements IObjectType
    {
        /**
         * The class name carries a Type suffix but getName drops it: CMSubjectAreaGMType returns
         * "CMSubjectAreaGM", and the same holds for the business entity and attribute GM types
         * below, so a class's simple name cannot stand in for its getName.
         */
        public String getName() { return STR_CM_SUBJECT_AREA_GM; }
    }   

    /**
     * CMBusinessEntityGM object.
     */
    public static class CMBusinessEntityGMType implements IObjectType
    {
        public String getName() { return STR_CM_BUSINESS_ENTITY_GM; }
    }
    
    /**
     * CMBusinessAttributeGM object.
     */
    public static class CMBusinessAttributeGMType implements IObjectType
    {
        public String getName() { return STR_CM_BUSINESS_ATTRIBUTE_GM; }
    }
    
    /**
     * CMInteractionGM object.
     */
    public static class CMInteractionGM implements IObjectType
    {
        public String getName() { return STR_CM_INTERACTION_GM; }
    }
    
    /**
     * CMRelationshipGM object.
     */
    public static class CMRelationshipGM implements IObjectType
    {
        public String getName() { return STR_CM_RELATIONSHIP_GM; }
    }
    
    /**
     * Mapping object.
     */
    public static class Mapping implements IObjectType
    {
        /**
         * Mapping is the last kind and corresponds to the Mapping criteria matched by Definition
         * or by GUID.
         */
        public String getName() { return STR_MAPPING; }
    }
}
