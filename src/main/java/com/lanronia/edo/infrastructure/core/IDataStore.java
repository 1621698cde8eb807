/*
 * Store variant of IDataSource, with no members of its own.
 */
package com.lanronia.edo.infrastructure.core;

public interface IDataStore extends IDataSource {


}
