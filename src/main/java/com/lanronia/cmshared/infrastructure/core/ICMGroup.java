/*
 * Marker contract that extends the CM root type without adding any members.
 */
package com.lanronia.cmshared.infrastructure.core;

public interface ICMGroup extends ICMRootType
{
}
