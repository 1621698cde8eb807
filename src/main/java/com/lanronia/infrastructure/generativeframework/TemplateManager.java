package com.lanronia.infrastructure.generativeframework;

/**
 * The core product's template manager.
 */
public class TemplateManager implements ITemplateManager
{
}
