package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.ui.infrastructure.gef.model.GroupGM;

/**
 * This class represents a group figure.
 */
public class BPGroupGM extends GroupGM
{
}
