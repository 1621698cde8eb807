/*
 * Entity attribute type; all of its behaviour comes from ContainerItem.
 */
package com.lanronia.edo.infrastructure.core;

public class Attribute extends ContainerItem implements IAttribute {


}
