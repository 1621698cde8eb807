package com.lanronia.ui.infrastructure.gef.editparts;

/**
 * Any diagram element that implements this interface will be hidden in the community edition version.
 */
public interface CommunityEditionHiddenPart
{
}
