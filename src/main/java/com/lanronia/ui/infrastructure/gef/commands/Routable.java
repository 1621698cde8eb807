/*
 * Declares a two-valued flag, ROUTE or NONROUTE, for commands in this package.
 */
package com.lanronia.ui.infrastructure.gef.commands;

public enum Routable { ROUTE, NONROUTE }
