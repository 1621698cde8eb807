package com.lanronia.ui.infrastructure.actions;

/**
 * This is just a marker interface for CDFS actions.
 */
public interface IShowCDFSAction
{

}
