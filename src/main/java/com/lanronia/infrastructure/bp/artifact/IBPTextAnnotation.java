package com.lanronia.infrastructure.bp.artifact;

import com.lanronia.infrastructure.core.metamodel.structure.IComment;

/**
 * Represents a text comment viewable in a diagram canvas
 * 
 */
public interface IBPTextAnnotation extends IBPArtifact, IComment {
}
