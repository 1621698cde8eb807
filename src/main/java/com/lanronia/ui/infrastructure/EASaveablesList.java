package com.lanronia.ui.infrastructure;

import org.eclipse.ui.internal.SaveablesList;

/**
 * The studio's list of the saveable models of the open parts, registered with the workbench as its
 * saveables lifecycle listener.
 */
public class EASaveablesList extends SaveablesList
{
}
