package com.lanronia.infrastructure.generativeframework;

/**
 * Manages the templates of the generative framework.
 */
public interface ITemplateManager
{
}
