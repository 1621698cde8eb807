/*
 * Entity attribute type, adding nothing to IContainerItem.
 */
package com.lanronia.edo.infrastructure.core;

public interface IAttribute extends IContainerItem {


}
