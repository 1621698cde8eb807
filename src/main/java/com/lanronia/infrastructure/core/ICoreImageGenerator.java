/*
 * Marker interface with no methods; ApplicationPlugin returns null for it by default.
 */
package com.lanronia.infrastructure.core;

public interface ICoreImageGenerator {

}
