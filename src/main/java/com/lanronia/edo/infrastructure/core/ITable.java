/*
 * Table variant of IContainer, with no members of its own.
 */
package com.lanronia.edo.infrastructure.core;

public interface ITable extends IContainer {


}
