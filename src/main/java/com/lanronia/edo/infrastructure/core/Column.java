/*
 * Column type for tables and views; behaviour comes from ContainerItem.
 */
package com.lanronia.edo.infrastructure.core;

public class Column extends ContainerItem implements IColumn {


}
