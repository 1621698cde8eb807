package com.lanronia.infrastructure.support;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Adaptable data for a property dialog.
 */
public interface IUMFPropertyDialogData extends IAdaptable {

}
