/*
 * Declares a class that has no fields or methods of its own.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

public class SaveAllAction
{
}
