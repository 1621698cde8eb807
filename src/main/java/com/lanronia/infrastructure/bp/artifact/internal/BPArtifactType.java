package com.lanronia.infrastructure.bp.artifact.internal;

/** OMG specific artifact types.  Allows designer to treat this artifacts specially, if needed. */
public enum BPArtifactType {

	/**
	 * An {@link BPArtifactType} representing data in the process.
	 * 
	 * @see BPDataObject
	 */
	DataObject,
	/**
	 * An {@link BPArtifactType} representing a visual representation for the purpose of documentation or categorization of activities.
	 * 
	 * @see BPGroup
	 */
	Group,
	/**
	 * An {@link BPArtifactType} representing a visual representation of a comment in the process.
	 * 
	 * @see BPTextAnnotation
	 */
	Annotation
}
