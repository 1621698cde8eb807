/*
 * Comment interface marking an element as an annotation.
 */
package com.lanronia.general.infrastructure.shapes.core;

import com.lanronia.infrastructure.core.metamodel.structure.IComment;

public interface IAnnotation extends IComment {

}
