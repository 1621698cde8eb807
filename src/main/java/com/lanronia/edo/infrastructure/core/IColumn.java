/*
 * Column type, adding nothing to IContainerItem.
 */
package com.lanronia.edo.infrastructure.core;

public interface IColumn extends IContainerItem {


}
