package com.lanronia.commons.text;

import java.util.List;

/**
 * An ordered list of strings, such as the names of the user objects of one type.
 */
public interface IStrings extends List<String>
{
}
