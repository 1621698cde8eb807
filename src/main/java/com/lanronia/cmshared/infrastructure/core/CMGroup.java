/*
 * A group element whose behaviour is wholly inherited from CMRootType.
 */
package com.lanronia.cmshared.infrastructure.core;

public class CMGroup extends CMRootType implements ICMGroup
{

}
