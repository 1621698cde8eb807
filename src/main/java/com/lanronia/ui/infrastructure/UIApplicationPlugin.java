package com.lanronia.ui.infrastructure;

import com.lanronia.infrastructure.core.ApplicationPlugin;
import com.lanronia.infrastructure.core.ITypeExpander;
import com.lanronia.ui.infrastructure.application.IFormatPreferenceProvider;
import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;
import com.lanronia.ui.infrastructure.application.UITypeExpander;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;
import com.lanronia.ui.infrastructure.views.model.NewWorkspaceAction;

/**
 * Plug-in Class (with UI framework support) that represents the Activator for
 * the application.
 */
public abstract class UIApplicationPlugin extends ApplicationPlugin implements
		IUIApplicationPlugin
{

	public static final String ID = "com.lanronia.ui.infrastructure";

	/** The type expander */
	protected ITypeExpander m_TypeExpander;

	/** The image generator */
	protected IImageGenerator m_ImageGenerator;

	/**
	 * Gets the type expander that is to be used for resolve elements to their
	 * compatible matches. By default, it returns an instance of
	 * {@link com.lanronia.ui.infrastructure.application.UITypeExpander}
	 */
	public ITypeExpander getElementTypeExpander()
	{
		// Created on first use and then reused. A subclass can assign the protected field
		// beforehand to supply its own expander.
		if (m_TypeExpander == null)
		{
			m_TypeExpander = new UITypeExpander();
		}
		return m_TypeExpander;
	}

	/** {@inheritDoc} by default, it returns
	 * {@link ImageGenerator} */
	@Override
	public IImageGenerator getImageGenerator()
	{
		// Same lazy pattern as the type expander: ImageGenerator is created only while the field
		// is still null.
		if (m_ImageGenerator == null)
		{
			m_ImageGenerator = new ImageGenerator();
		}
		return m_ImageGenerator;
	}

	/**
	 * Callers must handle null, which means no format preferences.
	 */
	@Override
	public IFormatPreferenceProvider getFormatPreferenceConfig()
	{
		// no format preferences available by default
		return null;
	}

	/**
	 * Unlike the expander and image generator, a new action is created on every call.
	 */
	@Override
	public NewWorkspaceAction getWorkspaceAction()
	{
		return new NewWorkspaceAction();
	}

}
