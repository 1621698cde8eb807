/*
 * Declares no methods or constants, so implementing it adds nothing for a class to supply.
 */
package com.lanronia.comparemerge.core;

public
interface IMergeProperty
{

}
