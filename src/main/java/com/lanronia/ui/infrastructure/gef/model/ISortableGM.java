package com.lanronia.ui.infrastructure.gef.model;

/**
 * Marker for the DiagramGM objects that are potential candidates for sorting. It extends {@link Comparable}
 * to establish the sort order; the interface is just a marker and does not declare any methods.
 */
public interface ISortableGM<T extends BaseGM> extends Comparable<T> {}
