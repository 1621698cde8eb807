/*
 * Table type; column handling comes from Container.
 */
package com.lanronia.edo.infrastructure.core;

public class Table extends Container implements ITable {


}
