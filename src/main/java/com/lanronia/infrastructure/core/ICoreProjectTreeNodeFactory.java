/*
 * Empty marker interface that declares no methods, so any class can implement it.
 */
package com.lanronia.infrastructure.core;

public interface ICoreProjectTreeNodeFactory {

}
