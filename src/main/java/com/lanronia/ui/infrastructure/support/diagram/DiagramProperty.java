package com.lanronia.ui.infrastructure.support.diagram;

/**
 * This enum indicates what properties of a diagram were modified.
 *
 * <pre>
 * Example:
 * fireDiagramPropertyChanged(proxy, DiagramProperty.NAME, oldName, newName);
 * </pre>
 *
 */
public enum DiagramProperty {
   /** name of diagram */
   NAME,

   /** author */
   AUTHOR,

   /** documentation */
   DOCUMENTATION,

   /** name of expression language used */
   EXPRESSIONLANGUAGE,

   /** name of language used */
   LANGUAGE,

   /** name of query language used */
   QUERYLANGUAGE,

   /** version number of diagram */
   VERSION,

   /** new filename (rename) */
   FILENAME,

   /** Text case, such as uppercase or lowercase */
   TEXT_CASE,

   /** User defined display text */
   NOTE,

   /** Diagram File Version number */
   FILEVERSION,
}
