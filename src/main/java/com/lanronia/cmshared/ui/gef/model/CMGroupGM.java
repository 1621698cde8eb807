/*
 * Group graphical model for CM diagrams that adds nothing to GroupGM.
 */
package com.lanronia.cmshared.ui.gef.model;

import com.lanronia.ui.infrastructure.gef.model.GroupGM;

public class CMGroupGM extends GroupGM
{

}
