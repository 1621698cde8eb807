/*
 * Supplies element types by inheriting CMElementTypeProvider unchanged, adding no members.
 */
package com.lanronia.cdm.infrastructure.core;

import com.lanronia.cmshared.infrastructure.core.CMElementTypeProvider;

public class CDMElementTypeProvider extends CMElementTypeProvider
{

}
