package com.lanronia.infrastructure.support;

import java.util.List;

import org.eclipse.jface.action.IAction;

/**
 * An action builder can be used to create new actions. There are multiple ways to
 * create actions:
 * <ul>
 * <li>
   To produce the general set of actions see {@link #getActions()}.
 * </li>
 * <li>
   To produce actions for elements of a particular type see {@link #getActionsForType(String)}.
 * </li>
 * <li>
   To produce actions for a particular folder see {@link #getActionsForFolder(String)}.
 * </li>
 * </ul>
 */
public interface IActionBuilder {
    /**
     * Returns the set of actions to display.
     */
    public List<IAction> getActions();

    /**
     * Returns the set of actions to display when performing actions for a particular
     * type of element.
     * @param elementType the element type
     */
    public List<IAction> getActionsForType(String elementType);

    /**
     * Returns the set of actions to display for a particular folder.
     * @param folder the folder
     */
    public List<IAction> getActionsForFolder(String folder);

}
